/*
 * On a dialog button click, queues an ItemSelectAction on the fragment's view model. The action
 * carries the shared selection ref, the item labels, the PrefKey and the dialog itself, so it can
 * read the choice and close the dialog.
 */
package settings;

import android.content.DialogInterface;

import com.talrivio.fragments.SettingsFragment;

import app.guard.PrefKey;
import app.guard.ServiceControllerViewModel;
import kotlin.jvm.internal.Ref;

public final class ItemSelectListener implements DialogInterface.OnClickListener {
    public final SettingsFragment fragment;
    public final Ref.IntRef selection;
    public final String[] items;
    public final PrefKey callback;

    public ItemSelectListener(SettingsFragment fragment, Ref.IntRef selection, String[] items, PrefKey callback) {
        this.fragment = fragment;
        this.selection = selection;
        this.items = items;
        this.callback = callback;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ServiceControllerViewModel viewModel = fragment.getViewModel();
        // The clicked button index i is not passed on; the choice reaches the action only through
        // the selection ref.
        ItemSelectAction task = new ItemSelectAction(selection, items, callback, dialogInterface);
        viewModel.getRequests().enqueue(task);
    }
}
