package app.screentime.ui;

import android.widget.NumberPicker;

import com.talrivio.fragments.screentime.ScreentimeFragment;

import kotlin.jvm.internal.Ref;

import java.util.List;

public final class DurationValueChangeListener implements NumberPicker.OnValueChangeListener {
    public final Ref.IntRef duration;

    public DurationValueChangeListener(Ref.IntRef duration) {
        this.duration = duration;
    }

    /**
     * The picker value is an index into limitSeconds. The picker range must stay within the list
     * size, or get throws. For example, value 2 stores limitSeconds.get(2).
     * SetDeadlineClickListener reads a stored 0 as until midnight.
     */
    @Override
    public final void onValueChange(NumberPicker picker, int oldValue, int value) {
        Ref.IntRef duration = this.duration;

        List<Integer> limitSeconds = ScreentimeFragment.limitSeconds;
        duration.element = limitSeconds.get(value).intValue();
    }
}
