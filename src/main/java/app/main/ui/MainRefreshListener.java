/*
 * On refresh, sets the fragment's UI state to null first, then asks the main fragment view model
 * to fetch status, passing it the controller view model.
 */
package app.main.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.talrivio.fragments.main.MainFragment;

/**
 * Pull to refresh on the dashboard: the target is the MainFragment.
 */
public final class MainRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final Object target;
    @Override
    public void onRefresh() {
    // The target is kept as Object, so a non-MainFragment target fails here with
    // ClassCastException.
    MainFragment fragment = (MainFragment) target;
    fragment.setUiState(null);
    fragment.getMainFragmentViewModel().fetchStatus(fragment.getControllerViewModel());
}
    public MainRefreshListener(Object obj) {
    this.target = obj;
}
}
