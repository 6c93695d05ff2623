package settings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talrivio.fragments.SettingsFragment;

import java.util.Map;

import results.ResultCallback;
import runtime.Checks;

// Invoked after permission request
public final class LocationPermissionCallback implements ResultCallback {
    public final SettingsFragment fragment;

    public LocationPermissionCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPermissionsResult(Object obj) {
        Map<String, Boolean> map = (Map<String, Boolean>) obj;
        Checks.checkNotNull("permissions", map);
        // A permission missing from the result map counts as denied.
        if (map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE)) {
            this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.FineLocationAction(this.fragment));
            return;
        }
        if (map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", Boolean.FALSE)) {
            this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.CoarseLocationAction(this.fragment));
            return;
        }
        MaterialCheckBox materialCheckBox = this.fragment.locationTrackingFine;
        if (materialCheckBox == null) {
            // An unassigned checkbox ends in an exception rather than being skipped silently.
            Checks.throwUninitialized("locationTrackingFine");
            throw null;
        }
        materialCheckBox.setChecked(false);
    }
}
