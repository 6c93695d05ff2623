/*
 * Holds one status button's label, icon, click listener and display flags for
 * ServiceStatusView.bindButton.
 */
package app.main.ui

import android.content.Context
import android.view.View

class StatusButtonConfig(
    context: Context,
    textId: Int,
    val iconRes: Int,
    val onClick: View.OnClickListener,
    val highlighted: Boolean,
    val loading: Boolean,
    val enabled: Boolean,
) {
    /**
     * The label is resolved once, at construction, from textId.
     */
    val text: CharSequence = context.resources.getText(textId)
}
