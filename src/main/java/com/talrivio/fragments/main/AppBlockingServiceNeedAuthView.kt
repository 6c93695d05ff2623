/*
 * Supplies the content shown when app blocking needs sign-in: a description and one right-hand
 * button with a play icon, with no left button or custom view.
 */
package com.talrivio.fragments.main

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import com.talrivio.R

@SuppressLint("ViewConstructor")
class AppBlockingServiceNeedAuthView(
    context: Context,
    private val signIn: () -> Unit) : ServiceStatusDropdown(context) {
    override fun getCustomView(): View? = null

    override fun getButtonRightDescription(): ServiceStatusDropdownButton {
        // The click lambda only calls signIn, so whoever builds this view decides what signing in
        // does.
        return ServiceStatusDropdownButton(
            R.string.sign_in_button,
            R.drawable.play,
            { signIn() },
            true,
            false
        )
    }

    override fun getButtonLeftDescription(): ServiceStatusDropdownButton? = null

    override val text: Int
        get() = R.string.app_blocking_need_auth_description
}
