package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;

import com.talrivio.R;

/**
 * View binding of res/layout/activity_enable_services.xml, as the build tools would generate it.
 */
public final class ActivityEnableServicesBinding {
    private final View rootView;
    public final CheckBox checkboxVpn;
    public final CheckBox checkboxPin;
    public final CheckBox checkboxAccessibility;

    private ActivityEnableServicesBinding(View rootView) {
        this.rootView = rootView;
        checkboxVpn = rootView.findViewById(R.id.checkbox_vpn);
        checkboxPin = rootView.findViewById(R.id.checkbox_pin);
        checkboxAccessibility = rootView.findViewById(R.id.checkbox_accessibility);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityEnableServicesBinding inflate(LayoutInflater inflater) {
        return new ActivityEnableServicesBinding(inflater.inflate(R.layout.activity_enable_services, null, false));
    }
}
