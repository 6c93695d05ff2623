/*
 * Turns a click on a settings checkbox into a SettingClickAction, which carries the Setting and
 * the checkbox and is queued on the fragment view model's requests.
 */
package settings;

import android.view.View;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talrivio.fragments.SettingsFragment;

import app.guard.Setting;
import kotlin.jvm.internal.Intrinsics;

// Listens for clicks on the checkbox and hands the work to the fragment's view model
public final class CheckboxClickListener implements View.OnClickListener {
    public final MaterialCheckBox checkbox;
    public final SettingsFragment fragment;
    public final Setting provider;

    public CheckboxClickListener(MaterialCheckBox checkbox, SettingsFragment fragment, Setting provider) {
        this.checkbox = checkbox;
        this.fragment = fragment;
        this.provider = provider;
    }

    @Override
    public final void onClick(View view) {
        MaterialCheckBox checkbox = this.checkbox;
        // The check throws if the captured checkbox is null, before any state is read.
        Intrinsics.checkNotNullParameter(checkbox, "$checkbox");
        // A disabled checkbox drops the click, so nothing is queued.
        if (!checkbox.isEnabled()) {
            return;
        }
        this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.SettingClickAction(this.provider, checkbox));
    }
}
