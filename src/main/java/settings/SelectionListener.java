/*
 * Writes the index of the clicked list item into a shared IntRef, so a later button handler can
 * read the choice.
 */
package settings;

import android.content.DialogInterface;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final Ref.IntRef selection;

    public SelectionListener(Ref.IntRef selected) {
        this.selection = selected;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        Ref.IntRef selected = this.selection;
        Intrinsics.checkNotNullParameter(selected, "$selected");
        // Each click overwrites the ref, so only the latest choice is kept.
        selected.element = i;
    }
}
