/*
 * Runs the shared PinSubmitTask when Enter is pressed in the view it listens to.
 */
package settings;

import android.view.KeyEvent;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class EnterKeyListener implements View.OnKeyListener {
    public final PinSubmitTask submitTask;

    public EnterKeyListener(PinSubmitTask submitTask) {
        this.submitTask = submitTask;
    }

    @Override
    public final boolean onKey(View view, int i, KeyEvent keyEvent) {
        Intrinsics.checkNotNullParameter(keyEvent, "keyEvent");
        // Submit on the key-down of Enter
        if (keyEvent.getAction() != 0 || i != 66) {
            // Other keys, and the key-up of Enter, go on to default handling such as digit entry.
            return false;
        }
        submitTask.run();
        // Returning true consumes the event, so the view does no further Enter handling.
        return true;
    }
}
