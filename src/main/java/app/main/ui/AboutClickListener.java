/*
 * Shows a Material about dialog on click. It loads the about_text string and replaces its
 * [[version]], [[build]] and [[githash]] placeholders with fixed literals. The dialog has one
 * close button, which dismisses it through DismissDialogListener.
 */
package app.main.ui;

import android.content.Context;
import android.view.View;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.talrivio.R;

public final class AboutClickListener implements View.OnClickListener {
    public final Context context;
    @Override
    public final void onClick(android.view.View v) {
    Context context = this.context;
    String string = context.getResources().getString(R.string.about_text);
    // Fill the version placeholders of the about text
    String text = string.replace("[[version]]", "3.8.13-reseller").replace("[[build]]", "1000084")
            .replace("[[githash]]", "76c624b1");
    MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(context);
    builder.setTitle(R.string.title_about);
    builder.setMessage(text);
    builder.setNegativeButton(R.string.close, new DismissDialogListener());
    builder.show();
}
    public AboutClickListener(Context c) {
    context = c;
}
}
