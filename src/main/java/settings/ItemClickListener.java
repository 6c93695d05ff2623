/*
 * On click, queues an ItemClickAction on the fragment's view model. It passes along the fragment,
 * the item's position, its PrefKey and the count, all fixed when the listener was built.
 */
package settings;

import android.view.View;

import com.talrivio.fragments.SettingsFragment;

import app.guard.PrefKey;

public final class ItemClickListener implements View.OnClickListener {
    public final SettingsFragment fragment;
    public final int position;
    public final PrefKey item;
    public final int count;

    public ItemClickListener(SettingsFragment fragment, int position, PrefKey item, int count) {
        this.fragment = fragment;
        this.position = position;
        this.item = item;
        this.count = count;
    }

    @Override
    public final void onClick(View view) {
        SettingsFragment fragment = this.fragment;
        // The clicked view is not used; all the data comes from the constructor's values.
        fragment.getViewModel().getRequests().enqueue(new ItemClickAction(fragment, position, item, count));
    }
}
