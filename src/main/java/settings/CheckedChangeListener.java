/*
 * Each time the checkbox's checked state changes, queues a SettingToggleAction on the fragment's
 * view model with the Setting, the new state and the callback.
 */
package settings;

import android.widget.CompoundButton;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talrivio.fragments.SettingsFragment;

import app.guard.Setting;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;

// Fired when changes to a checkbox are detected.
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MaterialCheckBox checkbox;
    public final SettingsFragment fragment;
    public final Setting provider;
    /**
     * Never called here; it is only passed through inside the queued action.
     */
    public final Function2 callback;

    public CheckedChangeListener(MaterialCheckBox checkbox, SettingsFragment fragment, Setting provider, Function2 callback) {
        this.checkbox = checkbox;
        this.fragment = fragment;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MaterialCheckBox checkbox = this.checkbox;
        Intrinsics.checkNotNullParameter(checkbox, "$checkbox");
        // The state comes from the stored checkbox, not from the compoundButton or b arguments.
        this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.SettingToggleAction(this.provider, checkbox.isChecked(), this.callback));
    }
}
