package app.main.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrivio.fragments.main.MainFragment;

/**
 * The target class depends on the entry point. a() needs a MainFragment, accept() a
 * RefreshResultCallback, and b() a gestures f_2 listener.
 */
public final class MainRefreshListener implements SwipeRefreshLayout.f_2, io.sentry.z1_2, e9.a_2 {
    public final Object target;
    @Override
    public void a() {
    MainFragment fragment = (MainFragment) target;
    // The cached state is dropped before the status model refreshes.
    fragment.cachedState = null;
    fragment.getStatusModel().refresh(fragment.getViewModel());
}
    @Override
    public void accept(Object p0) {
    ((RefreshResultCallback) target).h(p0);
}
    @Override
    public void b(io.sentry.g0_2 p0) {
    io.sentry.android.core.internal.gestures.f_2 listener = (io.sentry.android.core.internal.gestures.f_2) target;
    p0.j(new io.sentry.android.core.internal.gestures.e_2(listener, p0));
}
    public MainRefreshListener(Object obj) {
    this.target = obj;
}
}
