package app.main.ui;

import android.content.DialogInterface;

import com.talrivio.fragments.main.MainFragment;

/**
 * Clears vpnDialog whenever a dialog closes, so the fragment no longer holds a closed one.
 */
public final class MainDismissListener implements DialogInterface.OnDismissListener {
    public final MainFragment fragment;
    @Override
    public final void onDismiss(DialogInterface dialog) {
    MainFragment fragment = this.fragment;
    fragment.setVpnDialog(null);
}
    public MainDismissListener(MainFragment fragment) {
    this.fragment = fragment;
}
}
