package com.talrivio.fragments.enter_pin

import android.content.Context
import android.view.inputmethod.InputMethodManager
import com.talrivio.screens.enter_pin.EnterPinActivity

internal class ShowKeyboardAction(private val fragment: EnterPinFragment) : () -> Unit {

    override fun invoke() {
        val activity = fragment.activity
        if (activity is EnterPinActivity && activity.animationPending) {
            fragment.pinEditText?.requestFocus()
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
                ?.showSoftInput(fragment.pinEditText, InputMethodManager.SHOW_IMPLICIT)
        }
    }
}
