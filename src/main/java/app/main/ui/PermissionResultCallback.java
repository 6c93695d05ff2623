package app.main.ui;

import com.talrivio.fragments.main.MainFragment;

import app.guard.ServiceControllerViewModel;

import java.util.Map;

/**
 * a() reads a permission result map for a MainFragment target. accept() routes by type, with 0 and
 * any unlisted value going to ValueCallback.
 */
public final class PermissionResultCallback implements e.b_2, e9.a_2 {
    public final int type;
    public final Object target;
    @Override
    public void a(Object p0) {
    MainFragment fragment = (MainFragment) target;
    Map map = (Map) p0;
    Boolean notGranted = Boolean.FALSE;
    // Fine location wins: when granted, only its event is sent and the coarse check is skipped. A
    // missing key counts as not granted.
    if ((Boolean) map.getOrDefault("android.permission.ACCESS_FINE_LOCATION", notGranted)) {
        ServiceControllerViewModel viewModel = fragment.getViewModel();
        MainFragment.FineLocationGranted event = MainFragment.FineLocationGranted.INSTANCE;
        viewModel.getRequests().enqueue(event);
        return;
    }
    if ((Boolean) map.getOrDefault("android.permission.ACCESS_COARSE_LOCATION", notGranted)) {
        ServiceControllerViewModel viewModel = fragment.getViewModel();
        MainFragment.CoarseLocationGranted event = MainFragment.CoarseLocationGranted.INSTANCE;
        viewModel.getRequests().enqueue(event);
    }
}
    @Override
    public void accept(Object t) {
    switch (type) {
            case 1:
                {
                    ((RegistrationEnableEnvironment.ResultHandler) target).h(t);
                    return;
                }
            case 2:
                {
                    ((StateUpdateCallback) target).h(t);
                    return;
                }
            default:
                {
                    ((com.talrivio.util.ValueCallback) target).h(t);
                    return;
                }
        }
}
    public PermissionResultCallback(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
