/*
 * Handles a dialog button click: mode 0 does nothing, and any other mode dismisses the clicked
 * dialog.
 */
package settings;

import android.content.DialogInterface;

import com.talrivio.fragments.SettingsFragment;

public final class ConditionalDismissListener implements DialogInterface.OnClickListener {
    public final int mode;

    /**
     * Mode 1 makes every click dismiss the dialog.
     */
    public ConditionalDismissListener() {
        mode = 1;
    }

    /**
     * Neither argument is kept; this constructor only selects mode 0.
     */
    public ConditionalDismissListener(SettingsFragment fragment, NoOpRunnable noOpRunnable) {
        mode = 0;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                break;
            default:
                dialogInterface.dismiss();
        }
    }
}
