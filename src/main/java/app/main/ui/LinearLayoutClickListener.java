package app.main.ui;

import android.view.View;
import android.widget.LinearLayout;

import app.screentime.ui.TimerView;

/**
 * Type 0 runs the status view's secondary action. Any other value expects a TimerView whose
 * clickAction opens the target app.
 */
public final class LinearLayoutClickListener implements View.OnClickListener {
    public final int type;
    public final LinearLayout target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((GpsTrackingStatusView) target).getTrackingActions().invoke();
                    return;
                }
            default:
                {
                    ((TimerView) target).clickAction.invoke();
                    return;
                }
        }
}
    public LinearLayoutClickListener(LinearLayout tag, int t) {
    this.type = t;
    this.target = tag;
}
}
