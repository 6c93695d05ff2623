/*
 * Submits the PIN typed into the dialog's field. It sets the shared flag, hides the dialog held in
 * the shared ref and, for non-empty text, queues a request that stores the text under PIN_VALUE
 * through the view model's controller.
 */
package settings;

import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talrivio.fragments.SettingsFragment;

import kotlin.Unit;
import kotlin.jvm.internal.Ref;

public final class PinSubmitTask implements Runnable {
    public final SettingsFragment fragment;
    public final Ref.BooleanRef flag;
    public final Ref.ObjectRef dialogRef;
    public final EditText input;

    public PinSubmitTask(SettingsFragment fragment, Ref.BooleanRef flag, Ref.ObjectRef dialogRef, EditText input) {
        this.fragment = fragment;
        this.flag = flag;
        this.dialogRef = dialogRef;
        this.input = input;
    }

    @Override
    public final void run() {
        // Set on every run, first of all, even when the text turns out empty.
        flag.element = true;

        AlertDialog dialog = (AlertDialog) dialogRef.element;
        if (dialog != null) {
            // Hide only makes the dialog invisible; it does not dismiss it.
            dialog.hide();
        }

        String text = input.getText().toString();
        // Empty input queues nothing, so no PIN_VALUE is written.
        if (text.length() != 0) {
            // The text is read at submit time, so the request stores that snapshot even if the
            // field changes later.
            fragment.getViewModel().getRequests().enqueue(controller -> {
                controller.setString("PIN_VALUE", text);
                return Unit.INSTANCE;
            });
        }
    }
}
