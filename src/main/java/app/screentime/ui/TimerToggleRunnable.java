/*
 * Starts or stops a timer from its TimerView. It first swaps the start/stop button icon for a
 * small indeterminate spinner, then picks one of two paths. Without a ServiceController
 * connection, it asks the API to toggle the timer, sending the opposite of the displayed running
 * state, and routes the response or error to handlers bound to the callback, listener and owner.
 * With a connection, it starts or stops the timer offline through the controller.
 */
package app.screentime.ui;

import com.talrivio.R;
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken;

import api.ApiClient;

import app.main.ui.MainErrorLambda;
import servicecontrol.ServiceController;

import helpers.TimerDisplay;

import com.google.android.material.progressindicator.CircularProgressIndicatorSpec;
import com.google.android.material.progressindicator.IndeterminateDrawable;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

import okhttp3.ResponseBody;
import retrofit2.Response;

public final class TimerToggleRunnable implements Runnable {
    public final TimerView owner;
    public final ServiceController serviceController;
    public final TimerDisplay timerDisplay;
    public final ShowStartStopErrorAction callback;
    public final PostRefreshAction listener;

    public TimerToggleRunnable(TimerView owner, ServiceController serviceController,
                               TimerDisplay timerDisplay, ShowStartStopErrorAction callback,
                               PostRefreshAction listener) {
        this.owner = owner;
        this.serviceController = serviceController;
        this.timerDisplay = timerDisplay;
        this.callback = callback;
        this.listener = listener;
    }

    @Override
    public final void run() {
        long timerId = this.owner.timerId;
        ServiceController serviceController = this.serviceController;
        // Despite the variable name, this is a style resource that sizes the spinner.
        int textSizeAttr = R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall;
        CircularProgressIndicatorSpec circularProgressIndicatorDrawable = new CircularProgressIndicatorSpec(this.owner.getContext(), null,
                0, textSizeAttr);
        IndeterminateDrawable<?> output = IndeterminateDrawable.createCircularDrawable(this.owner.getContext(),
                circularProgressIndicatorDrawable);
        this.owner.startStopButton.setIcon(output);
        if (!serviceController.isConnected()) {

            ApiClient apiClient = ApiClient.getInstance();

            SelfServiceToken token = this.owner.token;
            long timerId2 = this.owner.timerId;
            // The request asks for the opposite of what is shown: a display showing running true
            // sends false, which stops the timer.
            boolean desiredState = !this.timerDisplay.getRunning();

            Single<Response<ResponseBody>> toggleTimer = apiClient.service.toggleTimer(token.authHeader(), timerId2, token.deviceId, desiredState);

            // Both the request and its result handlers run on the IO scheduler, not on the main
            // thread.
            toggleTimer.subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new
                    ResponseCloseHandler(this.callback, this.listener, this.owner)::handle,
                    new MainErrorLambda(1, this.callback)::invoke);

        } else if (!this.timerDisplay.getRunning()) {
            // Connected and not running, so the timer is started locally by timerId.
            serviceController.startOfflineTimer(timerId);
        } else { // Stop
            serviceController.stopOfflineTimer(timerId);
        }
    }
}
