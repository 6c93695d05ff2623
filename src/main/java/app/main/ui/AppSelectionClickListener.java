/*
 * Routes a click by the type fixed at construction. Type 0 casts the target to EnableVpnButtonView
 * and invokes its host callback. Any other value casts it to AppSelectionActivity and calls
 * onActionClicked.
 */
package app.main.ui;

import android.view.KeyEvent;
import android.view.View;

import com.talrivio.screens.app_selection.AppSelectionActivity;

public final class AppSelectionClickListener implements View.OnClickListener {
    /**
     * If the target's class does not match this type, the click fails with ClassCastException.
     */
    public final int type;
    public final KeyEvent.Callback target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((EnableVpnButtonView) target).getHost().invoke();
                    return;
                }
            default:
                {
                    AppSelectionActivity activity = (AppSelectionActivity) target;
                    activity.onActionClicked();
                    return;
                }
        }
}
    public AppSelectionClickListener(KeyEvent.Callback tag, int t) {
    this.type = t;
    this.target = tag;
}
}
