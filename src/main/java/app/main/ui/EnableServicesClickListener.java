/*
 * Type 0 invokes the enable listener of an EnableLocationCard. Any other type builds a
 * PinSetupCheck for the EnableServicesActivity and enqueues it on the requests of the view model
 * from getModel.
 */
package app.main.ui;

import android.view.KeyEvent;
import android.view.View;

import app.guard.ServiceControllerViewModel;

import com.talrivio.screens.registration.enable_services.EnableServicesActivity;

public final class EnableServicesClickListener implements View.OnClickListener {
    public final int type;
    /**
     * Views and activities both implement KeyEvent.Callback, so this one field can hold either
     * kind of target.
     */
    public final KeyEvent.Callback target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((EnableLocationCard) target).getEnableListener().invoke();
                    return;
                }
            default:
                {
                    EnableServicesActivity activity = (EnableServicesActivity) target;
                    ServiceControllerViewModel viewModel = activity.getModel();
                    EnableServicesActivity.PinSetupCheck check = new EnableServicesActivity.PinSetupCheck(activity);
                    // The check is only queued, so it runs when the requests queue processes it,
                    // not inside this click.
                    viewModel.getRequests().enqueue(check);
                    return;
                }
        }
}
    public EnableServicesClickListener(KeyEvent.Callback tag, int t) {
    this.type = t;
    this.target = tag;
}
}
