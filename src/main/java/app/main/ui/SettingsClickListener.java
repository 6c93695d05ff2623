package app.main.ui;

import android.view.View;

import androidx.navigation.NavController;

import com.talrivio.R;

/**
 * Type 0 navigates to the settings destination, with the target as a NavController. Any other value expects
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
                    NavController navController = (NavController) target;
                    navController.navigate(R.id.settings_fragment, null, null);
                    return;
                }
            default:
                {
                    ((StopVpnCard) target).getVpnListener().invoke();
                    return;
                }
        }
}
    public SettingsClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
