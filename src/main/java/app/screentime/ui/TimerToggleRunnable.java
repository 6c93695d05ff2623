package app.screentime.ui;

import com.talrivio.R;
import com.talrivio.network_api.entities.devicesv2.SelfServiceToken;

import api.ApiClient;

import app.main.ui.MainErrorLambda;
import servicecontrol.ServiceController;

import a9.g_2;

import helpers.TimerDisplay;

import i5.h_2;
import i5.o_2;

import i9.b_2;

import p9.a_2;

/**
 * Toggles a timer. With no service connection it goes through the API. With a connection it starts
 * or stops the offline timer locally.
 */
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
        // This is a style resource, not an attribute. It is passed as the indicator's default
        // style.
        int textSizeAttr = R.style.Widget_Material3_CircularProgressIndicator_ExtraSmall;
        h_2 circularProgressIndicatorDrawable = new h_2(this.owner.getContext(), null,
                0, textSizeAttr);
        o_2<h_2> output = o_2.h(this.owner.getContext(),
                circularProgressIndicatorDrawable);
        // The button icon is swapped before either path runs. Nothing in this method restores it.
        this.owner.startStopButton.setIcon(output);
        if (!serviceController.isConnected()) {

            ApiClient apiClient = ApiClient.getInstance();

            SelfServiceToken token = this.owner.token;
            long timerId2 = this.owner.timerId;
            // The request asks for the opposite of the running state that was captured at
            // construction. It does not use a fresh read.
            boolean desiredState = !this.timerDisplay.getRunning();

            g_2<hc.a0_2<ya.a0_2>> toggleTimer = apiClient.service.toggleTimer(token.authHeader(), timerId2, token.deviceId, desiredState);

            // Success goes to ResponseCloseHandler, and errors go through TargetCallback to
            // MainErrorLambda.
            toggleTimer.e(a_2.a).b(a_2.a).c(new b_2<>(new
                    ResponseCloseHandler(this.callback, this.listener, this.owner)::handle,
                    new TargetCallback(new MainErrorLambda(1, this.callback))));

        } else if (!this.timerDisplay.getRunning()) {
            serviceController.startOfflineTimer(timerId);
        } else { // Stop
            serviceController.stopOfflineTimer(timerId);
        }
    }
}
