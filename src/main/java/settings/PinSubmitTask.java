package settings;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talrivio.fragments.SettingsFragment;
import com.talrivio.screens.registration.registration.RegisterStateUpdateLambda;

import runtime.BooleanHolder;
import runtime.ObjectHolder;

/**
 * Shared by the Enter key and the OK button, so both submit identically.
 */
public final class PinSubmitTask implements Runnable {
    public final SettingsFragment fragment;
    public final BooleanHolder flag;
    public final ObjectHolder dialogRef;
    public final EditText input;

    public PinSubmitTask(SettingsFragment fragment, BooleanHolder flag, ObjectHolder dialogRef, EditText input) {
        this.fragment = fragment;
        this.flag = flag;
        this.dialogRef = dialogRef;
        this.input = input;
    }

    @Override
    public final void run() {
        // The flag is set first, on every submit, even an empty one.
        flag.value = true;

        AlertDialog dialog = (AlertDialog) dialogRef.value;
        if (dialog != null) {
            // The dialog is hidden, not dismissed.
            dialog.hide();
        }

        String text = input.getText().toString();
        // An empty entry only hides the dialog and dispatches nothing.
        if (text.length() != 0) {
            fragment.getViewModel().getRequests().enqueue(new RegisterStateUpdateLambda(1, text));
        }
    }
}
