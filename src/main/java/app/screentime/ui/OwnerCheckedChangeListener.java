/*
 * Forwards a switch's checked state into the owning TimerView's autostopLiveData so observers see
 * the new value. If that LiveData is null, the change is dropped.
 */
package app.screentime.ui;

import android.widget.CompoundButton;

import androidx.lifecycle.MutableLiveData;

public final class OwnerCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final TimerView owner;

    public OwnerCheckedChangeListener(TimerView owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        TimerView owner = this.owner;

        MutableLiveData<Boolean> liveData = owner.autostopLiveData;
        if (liveData != null) { liveData.setValue(isChecked); }
    }
}
