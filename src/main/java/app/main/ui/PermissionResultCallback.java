/*
 * Handles the result map of a multi-permission request. If fine location is granted, it enqueues
 * GpsFineEnabler. Otherwise, if coarse location is granted, it enqueues GpsFineDisabler. If
 * neither is granted, nothing is queued.
 */
package app.main.ui;

import androidx.activity.result.ActivityResultCallback;

import com.talrivio.fragments.main.MainFragment;

import app.guard.ServiceControllerViewModel;

import java.util.Map;

/**
 * Reads the location permission result map for a MainFragment target.
 */
public final class PermissionResultCallback implements ActivityResultCallback<Map<String, Boolean>> {
    public final int type;
    public final Object target;
    @Override
    public void onActivityResult(Map<String, Boolean> p0) {
    MainFragment fragment = (MainFragment) target;
    Map map = (Map) p0;
    // A permission missing from the map falls back to FALSE, so it counts as not granted.
    Boolean notGranted = Boolean.FALSE;
    // Fine location is checked first, so when both are granted only GpsFineEnabler is queued. For
    // example, {fine: false, coarse: true} skips this branch and queues GpsFineDisabler.
    if ((Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", notGranted)) {
        ServiceControllerViewModel viewModel = fragment.getControllerViewModel();
        MainFragment.GpsFineEnabler event = MainFragment.GpsFineEnabler.INSTANCE;
        viewModel.getRequests().enqueue(event);
        return;
    }
    if ((Boolean) map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", notGranted)) {
        ServiceControllerViewModel viewModel = fragment.getControllerViewModel();
        MainFragment.GpsFineDisabler event = MainFragment.GpsFineDisabler.INSTANCE;
        viewModel.getRequests().enqueue(event);
    }
}
    public PermissionResultCallback(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
