package app.main.ui;

import android.view.View;

import com.talrivio.R;

/**
 * Type 0 navigates to the settings destination, with the target as i1.h_2. Any other value expects
 * a StopVpnCard.
 */
public final class SettingsClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    i1.h_2 navController = (i1.h_2) target;
                    navController.l(R.id.settings_fragment, null, null);
                    return;
                }
            default:
                {
                    ((StopVpnCard) target).primaryAction.b();
                    return;
                }
        }
}
    public SettingsClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
