package app.screentime.ui

import android.content.Context
import android.widget.NumberPicker
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.talrivio.R
import com.talrivio.fragments.screentime.ScreentimeFragment
import kotlin.jvm.internal.Ref

/**
 * The override dialog: how long the override lasts (ScreentimeFragment.limitLabels), then OK adds
 * the deadline through [deadlineCallback] and runs [callback].
 */
class DeadlineDialogBuilder(
    private val context: Context,
    private val fragment: ScreentimeFragment?,
    private val callback: (() -> Unit)?,
    private val timezone: String,
    private val deadlineCallback: DeadlineCallback,
) : () -> Unit {
    override fun invoke() {
        val duration = Ref.IntRef()
        duration.element = ScreentimeFragment.limitSeconds[0]
        val picker = NumberPicker(context).apply {
            minValue = 0
            maxValue = ScreentimeFragment.limitLabels.size - 1
            displayedValues = ScreentimeFragment.limitLabels.toTypedArray()
            setOnValueChangedListener(DurationValueChangeListener(duration))
        }
        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.override)
            .setView(picker)
            .setNegativeButton(R.string.dismiss, DismissClickListener())
            .setPositiveButton(R.string.ok, SetDeadlineClickListener(duration, timezone, deadlineCallback, callback))
            .show()
    }
}
