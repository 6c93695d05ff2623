/*
 * Forwards every click to the function from DisableButtonView.getAction, which is fetched again on
 * each click.
 */
package app.main.ui;

import android.view.View;

public final class DisableButtonClickListener implements View.OnClickListener {
    public final DisableButtonView view;
    @Override
    public final void onClick(android.view.View v) {
    view.getAction().invoke();
}
    public DisableButtonClickListener(DisableButtonView view) {
    this.view = view;
}
}
