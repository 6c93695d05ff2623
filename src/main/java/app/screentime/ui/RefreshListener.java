/*
 * On swipe-to-refresh, queues a SyncScreentimeHandler for the fragment on the blocking view
 * model's request queue, so the sync runs through that queue rather than directly here.
 */
package app.screentime.ui;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.guard.ServiceControllerViewModel;

import com.talrivio.fragments.screentime.ScreentimeFragment;

import java.util.List;

public final class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ScreentimeFragment fragment;

    public RefreshListener(ScreentimeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        List<Integer> list = ScreentimeFragment.limitSeconds;
        ScreentimeFragment screentimeFragment = this.fragment;
        ServiceControllerViewModel viewModel = screentimeFragment.getBlockingViewModel();
        // A new handler is built on each pull, bound to this fragment.
        ScreentimeFragment.SyncScreentimeHandler syncScreentimeHandler = new ScreentimeFragment.SyncScreentimeHandler(
                screentimeFragment);
        viewModel.getRequests().enqueue(syncScreentimeHandler);
    }
}
