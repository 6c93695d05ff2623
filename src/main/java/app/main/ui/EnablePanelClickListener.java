/*
 * Forwards each click to the function that RegistrationEnablePanel.getViewModel returns and
 * invokes it with no arguments.
 */
package app.main.ui;

import android.view.View;

public final class EnablePanelClickListener implements View.OnClickListener {
    public final RegistrationEnablePanel panel;
    @Override
    public final void onClick(android.view.View v) {
    panel.getViewModel().invoke();
}
    public EnablePanelClickListener(RegistrationEnablePanel panel) {
    this.panel = panel;
}
}
