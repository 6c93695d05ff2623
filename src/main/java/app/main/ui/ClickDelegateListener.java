/*
 * Forwards each click to the b method of the primaryAction held by the GpsTrackingSignInView
 * passed in.
 */
package app.main.ui;

import android.view.View;

public final class ClickDelegateListener implements View.OnClickListener {
    public final GpsTrackingSignInView view;
    @Override
    public final void onClick(android.view.View v) {
    view.primaryAction.b();
}
    public ClickDelegateListener(GpsTrackingSignInView view) {
    this.view = view;
}
}
