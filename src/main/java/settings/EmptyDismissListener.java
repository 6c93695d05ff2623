/*
 * Dismiss listener that ignores the event, so closing the dialog triggers no extra work.
 */
package settings;

import android.content.DialogInterface;

public final class EmptyDismissListener implements DialogInterface.OnDismissListener {
    public EmptyDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
    }
}
