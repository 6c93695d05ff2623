/*
 * Type 0 runs a GpsTrackingStatusView's primaryAction. Any other type switches the r5.x_2
 * delegate's EditText f between masked and plain text, keeps the cursor where it was, then calls
 * the delegate's p method.
 */
package app.main.ui;

import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

public final class PasswordToggleClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((GpsTrackingStatusView) target).primaryAction.b();
                    return;
                }
            default:
                {
                    r5.x_2 delegate = (r5.x_2) target;
                    EditText editText = delegate.f;
                    if (editText != null) {
                        // The selection end is read before the transformation changes so it can be
                        // put back afterwards.
                        int selectionEnd = editText.getSelectionEnd();
                        EditText current = delegate.f;
                        // Toggle between hidden and visible password text
                        if (current != null && current.getTransformationMethod() instanceof PasswordTransformationMethod) {
                            // A null transformation shows the text as typed.
                            delegate.f.setTransformationMethod(null);
                        } else {
                            // Reached when the current method is null or not a password mask, so
                            // an unmasked field becomes masked.
                            delegate.f.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        }
                        // getSelectionEnd gives -1 when there is no selection, so only a real
                        // position is restored. For example, a cursor at 5 stays at 5 after the
                        // toggle.
                        if (selectionEnd >= 0) {
                            delegate.f.setSelection(selectionEnd);
                        }
                        // p is called only when f was non-null.
                        delegate.p();
                    }
                    return;
                }
        }
}
    public PasswordToggleClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
