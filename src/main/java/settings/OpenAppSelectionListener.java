/*
 * On click, starts AppSelectionActivity from the fragment's activity, with a boolean extra set to
 * true.
 */
package settings;

import android.content.Intent;
import android.view.View;

import com.talrivio.fragments.SettingsFragment;
import com.talrivio.screens.app_selection.AppSelectionActivity;

// Opens the app selection activity, skipping the PIN prompt
public final class OpenAppSelectionListener implements View.OnClickListener {
    public final SettingsFragment fragment;

    public OpenAppSelectionListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment fragment = this.fragment;
        // requireActivity throws IllegalStateException when the fragment has no activity, unlike
        // the null check in ActionClickListener.
        fragment.startActivity(new Intent(fragment.requireActivity(), AppSelectionActivity.class)
                .putExtra("com.talrivio.skip_pin", true));
    }
}
