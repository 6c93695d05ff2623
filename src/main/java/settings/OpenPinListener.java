/*
 * On a dialog button click, queues a ValueConfirmAction on the fragment's view model. It hands
 * over the fragment, the shared dialog ref and the string value captured at construction.
 */
package settings;

import android.content.DialogInterface;

import com.talrivio.fragments.SettingsFragment;
import com.talrivio.fragments.ValueConfirmAction;

import kotlin.jvm.internal.Ref;

public final class OpenPinListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final String value;
    public final Ref.ObjectRef dialogRef;

    /**
     * Takes dialogRef before value, the reverse of the field order, so callers must pass them in
     * this order.
     */
    public OpenPinListener(SettingsFragment fragment, Ref.ObjectRef dialogRef, String value) {
        this.fragment = fragment;
        this.value = value;
        this.dialogRef = dialogRef;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        SettingsFragment fragment = this.fragment;
        // The clicked dialog and button index are not used; the action reaches the dialog only
        // through dialogRef.
        fragment.getViewModel().getRequests().enqueue(new ValueConfirmAction(fragment, dialogRef, this.value));
    }
}
