/*
 * Dispatches a view click to one of three actions picked by the integer kind, casting the stored
 * target to the type that branch expects. Kind 0 builds and shows a numeric PIN dialog for a
 * SettingsFragment, wiring both the Enter key and the positive button to one shared PinSubmitTask.
 * Kind 1 queues a LaunchIntentAction on an EnterPinFragment's view model, and any other kind runs
 * a GpsTrackingOffContent's enable action.
 */
package settings;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.talrivio.R;
import com.talrivio.fragments.SettingsFragment;
import com.talrivio.fragments.enter_pin.EnterPinFragment;
import com.talrivio.fragments.enter_pin.LaunchIntentAction;

import kotlin.jvm.internal.Ref;
import app.main.ui.GpsTrackingOffContent;

// Click handler shared by several views; kind selects the action
public final class ActionClickListener implements View.OnClickListener {
    /**
     * Only 0 and 1 have their own branches; every other value, negative ones included, falls to
     * the GPS branch.
     */
    public final int kind;
    /**
     * Its runtime type must match the cast in the branch that kind selects, or the click throws
     * ClassCastException.
     */
    public final Object target;

    public ActionClickListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                SettingsFragment fragment = (SettingsFragment) target;
                Context context = fragment.getActivity();
                // A fragment with no activity has no context to build a dialog from, so the click
                // is dropped.
                if (context == null) {
                    return;
                } else {
                    // PinSubmitTask is built before the dialog exists and gets it only through
                    // this ref, which stays null until show returns.
                    Ref.ObjectRef dialogRef = new Ref.ObjectRef<>();
                    Ref.BooleanRef flag = new Ref.BooleanRef();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle(R.string.set_pin);
                    EditText input = new EditText(context);
                    // One task serves both the Enter key and the OK button, so both paths submit
                    // the same way.
                    PinSubmitTask submitTaskListener = new PinSubmitTask(fragment, flag, dialogRef, input);
                    NoOpRunnable cancelRunnable = new NoOpRunnable();

                    // The keyboard offers digits.
                    input.setInputType(InputType.TYPE_CLASS_NUMBER);
                    input.setOnKeyListener(new EnterKeyListener(submitTaskListener));

                    builder.setView(input);
                    builder.setPositiveButton(R.string.ok, new OkClickListener(submitTaskListener));

                    // The two-argument constructor sets mode 0, so this listener does nothing on
                    // Cancel itself.
                    builder.setNegativeButton(R.string.cancel, new ConditionalDismissListener(fragment, cancelRunnable));
                    builder.setOnDismissListener(new EmptyDismissListener());

                    // Storing the shown dialog is what later lets PinSubmitTask hide it.
                    dialogRef.element = builder.show();
                }
                return;
            case 1:
                EnterPinFragment fragment2 = (EnterPinFragment) target;
                fragment2.getViewModel().getRequests().enqueue(new LaunchIntentAction(fragment2));
                return;
            default:
                GpsTrackingOffContent gpsTrackingOffContent = (GpsTrackingOffContent) target;
                gpsTrackingOffContent.getEnableAction().invoke();
        }
    }
}
