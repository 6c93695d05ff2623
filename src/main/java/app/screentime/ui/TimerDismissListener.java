/*
 * Dialog button handler that only closes the dialog, for the timer dialog.
 */
package app.screentime.ui;

import android.content.DialogInterface;

public final class TimerDismissListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
