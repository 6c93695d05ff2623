/*
 * Runs the shared PinSubmitTask on a dialog button click, ignoring which dialog and which button
 * fired.
 */
package settings;

import android.content.DialogInterface;

public final class OkClickListener implements DialogInterface.OnClickListener {
    public final PinSubmitTask submitTask;

    public OkClickListener(PinSubmitTask submitTask) {
        this.submitTask = submitTask;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        submitTask.run();
    }
}
