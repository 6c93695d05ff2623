/*
 * Passes each click straight to the b method of the secondaryAction held by GpsTrackingOffContent.
 */
package app.main.ui;

import android.view.View;

public final class OffContentClickListener implements View.OnClickListener {
    public final GpsTrackingOffContent content;
    @Override
    public final void onClick(android.view.View v) {
    content.secondaryAction.b();
}
    public OffContentClickListener(GpsTrackingOffContent content) {
    this.content = content;
}
}
