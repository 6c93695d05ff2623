/*
 * Receives the grant map from a multiple-permission request and picks a location mode. Fine access
 * queues a FineLocationAction; failing that, coarse access queues a CoarseLocationAction; with
 * neither, the fine-tracking checkbox is unchecked.
 */
package settings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.talrivio.fragments.SettingsFragment;

import androidx.activity.result.ActivityResultCallback;

import java.util.Map;

import kotlin.jvm.internal.Intrinsics;

// Invoked after permission request
public final class LocationPermissionCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final SettingsFragment fragment;

    public LocationPermissionCallback(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onActivityResult(Map<String, Boolean> map) {
        Intrinsics.checkNotNullParameter(map, "permissions");
        // Fine is checked first, so granting both queues only the fine action. A permission
        // missing from the map counts as denied.
        if (map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", Boolean.FALSE)) {
            this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.FineLocationAction(this.fragment));
            return;
        }
        if (map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", Boolean.FALSE)) {
            this.fragment.getViewModel().getRequests().enqueue(new SettingsFragment.CoarseLocationAction(this.fragment));
            return;
        }
        // The field is null if the fragment's views were never set up, and then
        // UninitializedPropertyAccessException is thrown instead of unchecking.
        MaterialCheckBox materialCheckBox = this.fragment.locationTrackingFine;
        if (materialCheckBox == null) {
            Intrinsics.throwUninitializedPropertyAccessException("locationTrackingFine");
            throw null;
        }
        materialCheckBox.setChecked(false);
    }
}
