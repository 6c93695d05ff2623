package settings;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import runtime.Checks;
import runtime.ObjectHolder;

public final class DismissDialogListener implements DialogInterface.OnClickListener {
    public final ObjectHolder dialogRef;

    public DismissDialogListener(ObjectHolder dialogRef) {
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ObjectHolder dialogRef = this.dialogRef;
        Checks.checkNotNull("$dialog", dialogRef);
        AlertDialog dialog = (AlertDialog) dialogRef.value;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
