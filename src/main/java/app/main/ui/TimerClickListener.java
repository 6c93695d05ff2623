/*
 * Type 0 invokes a PrivateDnsPanel's DNS controller. Any other type treats the target as a
 * TimerView and acts only on its first click. That click serializes timerSpec with the shared
 * Gson, turns the JSON into a TimerDisplay using the screentime timezone, and enqueues a
 * ServiceControllerAction that carries a PostRefreshAction for the same view.
 */
package app.main.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.guard.BlockingGson;
import app.guard.ServiceControllerViewModel;

import app.screentime.ui.PostRefreshAction;
import app.screentime.ui.ServiceControllerAction;
import app.screentime.ui.TimerView;

import helpers.Helpers;
import helpers.TimerDisplay;

public final class TimerClickListener implements View.OnClickListener {
    public final int type;
    public final LinearLayout target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((PrivateDnsPanel) target).getDnsController().invoke();
                    return;
                }
            default:
                {
                    TimerView timerView = (TimerView) target;
                    // Only request the timer once
                    if (!timerView.timerRequested) {
                        // The flag is set before any work is built, so a second tap while the
                        // request waits in the queue returns at once. Nothing in this listener
                        // resets it.
                        timerView.timerRequested = true;
                        // The spec is serialized to a JSON string before getTimerDisplay reads it,
                        // together with the timezone from the view's screentime rules.
                        TimerDisplay timerDisplay = Helpers.getTimerDisplay(BlockingGson.getGson().toJson(timerView.timerSpec),
                                timerView.blocking.screentimeRules.timezone);
                        PostRefreshAction refresh = new PostRefreshAction(timerView, timerDisplay);
                        ServiceControllerViewModel viewModel = timerView.viewModel;
                        // The same TimerDisplay goes into both objects, and the refresh is handed
                        // to the action rather than run here.
                        ServiceControllerAction action = new ServiceControllerAction(timerView, refresh, timerDisplay);
                        viewModel.getRequests().enqueue(action);
                    }
                    return;
                }
        }
}
    public TimerClickListener(LinearLayout tag, int t) {
    this.type = t;
    this.target = tag;
}
}
