package settings;

import android.widget.CompoundButton;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talrivio.fragments.SettingsFragment;

import functions.BiCallback;
import app.guard.Setting;
import runtime.Checks;

// Fired when changes to a checkbox are detected.
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final MaterialCheckBox checkbox;
    public final SettingsFragment fragment;
    public final Setting provider;
    public final BiCallback callback;

    public CheckedChangeListener(MaterialCheckBox checkbox, SettingsFragment fragment, Setting provider, BiCallback callback) {
        this.checkbox = checkbox;
        this.fragment = fragment;
        this.provider = provider;
        this.callback = callback;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        MaterialCheckBox checkbox = this.checkbox;
        Checks.checkNotNull("$checkbox", checkbox);
        this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.SettingToggleAction(this.provider, checkbox.isChecked(), this.callback));
    }
}
