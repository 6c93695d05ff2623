package app.screentime.ui;

import android.view.View;

import com.talrivio.R;

import ea.q_2;

import z4.b_2;

/**
 * Timer info dialog. Admins also get Dismiss and Override, and Override goes through
 * TimerOverrideConfirmListener. Everyone else sees only the explanation.
 */
public final class TimerOverrideClickListener implements View.OnClickListener {
    public final boolean isAdmin;
    public final TimerView owner;
    public final q_2 callback;

    public TimerOverrideClickListener(boolean isAdmin, TimerView owner, q_2
            callback) {
        this.isAdmin = isAdmin;
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        if (this.isAdmin) {
            b_2 builder = new b_2(this.owner.getContext());
            builder.g(R.string.timer);
            builder.d(R.string.timer_explanation_admin);
            builder.e(R.string.dismiss, new TimerDismissListener());

            // The owner is passed so that its timerId and rules are read when the override is
            // confirmed.
            builder.f(R.string.override, new TimerOverrideConfirmListener(this.callback,
                    this.owner));
            builder.c();
            return;
        }

        b_2 builder = new b_2(this.owner.getContext());
        builder.g(R.string.timer);
        builder.d(R.string.timer_explanation);
        builder.c();
    }
}
