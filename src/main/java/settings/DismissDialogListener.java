/*
 * On a dialog button click, dismisses the AlertDialog held in a shared ref rather than the dialog
 * interface passed in.
 */
package settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final Ref.ObjectRef dialogRef;

    public DismissDialogListener(Ref.ObjectRef dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Ref.ObjectRef dialogRef = this.dialogRef;
        Intrinsics.checkNotNullParameter(dialogRef, "$dialog");
        AlertDialog dialog = (AlertDialog) dialogRef.element;
        // The ref stays null until show has returned and stored the dialog, so a click before that
        // does nothing.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
