package app.screentime.ui;

import android.content.DialogInterface;

import ea.a_2;

/**
 * If callback is null, the click does nothing. This listener never dismisses the dialog itself.
 */
public final class OkClickListener implements DialogInterface.OnClickListener {
    public final a_2 callback;

    public OkClickListener(a_2 callback) {
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        a_2 callback = this.callback;

        if (callback != null) { callback.b(); }
    }
}
