package app.main.ui;

import android.content.Context;
import android.view.View;

import com.talrivio.R;

/**
 * Shows the about dialog with version, build and hash filled into the about text.
 */
public final class AboutClickListener implements View.OnClickListener {
    public final Context context;
    @Override
    public final void onClick(android.view.View v) {
    Context context = this.context;
    String string = context.getResources().getString(R.string.about_text);
    // Fill the version placeholders of the about text
    String text = ma.k_2.r(ma.k_2.r(ma.k_2.r(string, "[[version]]", "3.8.13-reseller"), "[[build]]", "1000084"),
            "[[githash]]", "76c624b1");
    z4.b_2 builder = new z4.b_2(context);
    builder.g(R.string.title_about);
    builder.a.f = text;
    // The close button only dismisses the dialog.
    builder.e(R.string.close, new DismissDialogListener());
    builder.c();
}
    public AboutClickListener(Context c) {
    context = c;
}
}
