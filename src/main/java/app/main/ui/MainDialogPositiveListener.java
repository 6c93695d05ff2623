/*
 * On the positive button, builds a GpsTrackingEnableAction from the fragment and the clicked
 * dialog, then enqueues it on the requests of the fragment's controller view model. The dialog is
 * not dismissed here.
 */
package app.main.ui;

import android.content.DialogInterface;

import app.guard.ServiceControllerViewModel;

import com.talrivio.fragments.main.MainFragment;

public final class MainDialogPositiveListener implements DialogInterface.OnClickListener {
    public final MainFragment fragment;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    MainFragment fragment = this.fragment;
    ServiceControllerViewModel viewModel = fragment.getControllerViewModel();
    GpsTrackingEnableAction action = new GpsTrackingEnableAction(fragment, dialog);
    viewModel.getRequests().enqueue(action);
}
    public MainDialogPositiveListener(MainFragment fragment) {
    this.fragment = fragment;
}
}
