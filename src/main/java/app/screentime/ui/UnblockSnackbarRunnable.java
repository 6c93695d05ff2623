/*
 * Refreshes a TimerView, then shows a long Snackbar saying the app is unblocked, with an "Open
 * <label>" action, if the view has a non-empty label and the timer display shows the timer
 * running. Autostop is cleared either way.
 */
package app.screentime.ui;

import com.google.android.material.snackbar.Snackbar;
import com.talrivio.R;

import app.main.ui.LinearLayoutClickListener;

import helpers.TimerDisplay;

import java.util.Objects;

public final class UnblockSnackbarRunnable implements Runnable {
    public final TimerView owner;
    public final TimerDisplay timerDisplay;

    public UnblockSnackbarRunnable(TimerView owner, TimerDisplay timerDisplay) {
        this.owner = owner;
        this.timerDisplay = timerDisplay;
    }

    @Override
    public final void run() {
        int none = TimerView.NONE;
        TimerView owner = this.owner;
        owner.refresh();

        CharSequence text = owner.label;

        if (!Objects.equals(text, "") && this.timerDisplay.getRunning()) {
            // For a label "Clock", the action reads "Open Clock".
            String actionText = "Open " + text;

            CharSequence message = owner.getResources().getText(R.string.app_unblocked);
            Snackbar bar = Snackbar.make(owner, message, Snackbar.LENGTH_LONG);
            bar.setAction(actionText, new LinearLayoutClickListener(owner, 1));

            bar.show();
        }

        owner.autostop = false;
    }
}
