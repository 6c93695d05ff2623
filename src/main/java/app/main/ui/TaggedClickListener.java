/*
 * Picks one of four click behaviours by type, each casting the Object target. Type 0 navigates a
 * NavController to the screentime destination. Type 1 invokes a no-argument Kotlin function. Type
 * 2 enqueues a ScreentimeRefreshHandler on the fragment's blocking view model. Any other value
 * enqueues an AppRowServiceRetryHandler for an app row. Types 2 and above hand their work to a
 * request queue instead of acting at once.
 */
package app.main.ui;

import android.view.View;

import com.talrivio.R;
import com.talrivio.fragments.screentime.ScreentimeFragment;
import com.talrivio.screens.app_selection.AppSelectionActivity;

import app.guard.ServiceControllerViewModel;

public final class TaggedClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    androidx.navigation.NavController navController = (androidx.navigation.NavController) target;
                    // Null arguments and null options mean the destination's defaults are used.
                    // navigate throws IllegalArgumentException if the current graph does not know
                    // this id.
                    navController.navigate(R.id.screentime_fragment, null, null);
                    return;
                }
            case 1:
                {
                    ((kotlin.jvm.functions.Function0<?>) target).invoke();
                    return;
                }
            case 2:
                {
                    ScreentimeFragment fragment = (ScreentimeFragment) target;
                    ServiceControllerViewModel viewModel = fragment.getBlockingViewModel();
                    ScreentimeFragment.ScreentimeRefreshHandler handler = new ScreentimeFragment.ScreentimeRefreshHandler(fragment);
                    // The handler is given the fragment itself, and the request is only queued
                    // here.
                    viewModel.getRequests().enqueue(handler);
                    return;
                }
            default:
                {
                    AppSelectionActivity.AppViewHolder holder = (AppSelectionActivity.AppViewHolder) target;
                    // The view model comes from the activity that the holder returns, while the
                    // handler is given the holder itself.
                    AppSelectionActivity activity = holder.getActivity();
                    ServiceControllerViewModel viewModel = activity.getVpnViewModel();
                    AppSelectionActivity.AppRowServiceRetryHandler handler =
                            new AppSelectionActivity.AppRowServiceRetryHandler(holder);
                    viewModel.getRequests().enqueue(handler);
                    return;
                }
        }
}
    public TaggedClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
