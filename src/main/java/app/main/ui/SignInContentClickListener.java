/*
 * Hands each click to the b method of the primaryAction held by the SignInContent given at
 * construction.
 */
package app.main.ui;

import android.view.View;

public final class SignInContentClickListener implements View.OnClickListener {
    public final SignInContent content;
    @Override
    public final void onClick(android.view.View v) {
    content.primaryAction.b();
}
    public SignInContentClickListener(SignInContent content) {
    this.content = content;
}
}
