/*
 * Dialog button handler that runs an optional callback; with a null callback the click does
 * nothing. It never dismisses the dialog itself.
 */
package app.screentime.ui;

import android.content.DialogInterface;

import kotlin.jvm.functions.Function0;

public final class OkClickListener implements DialogInterface.OnClickListener {
    public final Function0<kotlin.Unit> callback;

    public OkClickListener(Function0<kotlin.Unit> callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Function0<kotlin.Unit> callback = this.callback;

        if (callback != null) { callback.invoke(); }
    }
}
