package app.main.ui;

import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talrivio.fragments.main.MainFragment;

/**
 * Dismisses the fragment's stored errorDialog, not the dialog clicked. Does nothing when none is
 * stored.
 */
public final class MainDialogCancelListener implements DialogInterface.OnClickListener {
    public final MainFragment fragment;
    @Override
    public final void onClick(DialogInterface dialog, int which) {
    MainFragment fragment = this.fragment;
    AlertDialog alert = fragment.getErrorDialog();
    if (alert != null) {
        alert.dismiss();
    }
}
    public MainDialogCancelListener(MainFragment fragment) {
    this.fragment = fragment;
}
}
