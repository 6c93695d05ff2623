package settings;

import android.content.DialogInterface;

import runtime.Checks;
import runtime.IntHolder;

public final class SelectionListener implements DialogInterface.OnClickListener {
    public final IntHolder selection;

    public SelectionListener(IntHolder selected) {
        this.selection = selected;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        IntHolder selected = this.selection;
        Checks.checkNotNull("$selected", selected);
        selected.value = i;
    }
}
