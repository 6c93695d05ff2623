/*
 * Describes one dropdown button: string and drawable resource ids, a click handler, whether to use
 * the highlighted slot, and whether to show a spinner.
 */
package com.talrivio.fragments.main

import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class ServiceStatusDropdownButton(
    @StringRes
    val text: Int,

    @DrawableRes
    val icon: Int,

    val onClick: View.OnClickListener,

    val isHighlighted: Boolean,

    val isLoading: Boolean,
)
