/*
 * Picks the click behaviour by type and casts the Object target to match. Type 0 runs an
 * ActionPanelView's primaryAction. Type 1 clears the EditText held by an r5.f_2 delegate and then
 * calls its p method. Any other value queues an AccessibilityCheck on the EnableServicesActivity's
 * view model.
 */
package app.main.ui;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.talrivio.screens.registration.enable_services.EnableServicesActivity;

import app.guard.ServiceControllerViewModel;

public final class EditTextClearClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;
    @Override
    public final void onClick(android.view.View v) {
    switch (type) {
            case 0:
                {
                    ((ActionPanelView) target).primaryAction.b();
                    return;
                }
            case 1:
                {
                    r5.f_2 delegate = (r5.f_2) target;
                    EditText editText = delegate.i;
                    // When field i is null the click does nothing, and p is not called.
                    if (editText != null) {
                        Editable text = editText.getText();
                        // clear empties the existing Editable in place rather than replacing it.
                        if (text != null) {
                            text.clear();
                        }
                        // p runs after the field is handled, even when getText gave null and
                        // nothing was cleared.
                        delegate.p();
                    }
                    return;
                }
            default:
                {
                    EnableServicesActivity activity = (EnableServicesActivity) target;
                    ServiceControllerViewModel viewModel = activity.getViewModel();
                    EnableServicesActivity.AccessibilityCheck check = new EnableServicesActivity.AccessibilityCheck(activity);
                    // The check is only enqueued on the requests queue; nothing runs during the
                    // click itself.
                    viewModel.getRequests().enqueue(check);
                    return;
                }
        }
}
    public EditTextClearClickListener(int t, Object obj) {
    this.type = t;
    this.target = obj;
}
}
