/*
 * Status panel with one right-side button labelled start_nudity_detection; a tap goes through
 * MainClickListener case 1, which invokes this panel's detection action.
 */
package app.main.ui

import android.annotation.SuppressLint
import android.content.Context
import android.view.View

import com.talrivio.R

@SuppressLint("ViewConstructor")
class NudityDetectionPanel (context: Context, val detection: MainFragmentAction): ServiceStatusView(context) {
    override val text: Int? get() = null

    override val customView: View? get() = null

    override val buttonLeft: StatusButtonConfig? get() = null

    /**
     * This is a getter, so each read builds a new config and listener.
     */
    override val buttonRight: StatusButtonConfig get() = StatusButtonConfig(
        context,
        R.string.start_nudity_detection,
        R.drawable.play,
        MainClickListener(1, this),
        true,
        false,
        true
    )
}
