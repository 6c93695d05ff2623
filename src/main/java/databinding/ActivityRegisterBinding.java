package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrivio.R;

/**
 * View binding of res/layout/activity_register.xml, as the build tools would generate it, for the
 * views that screens.registration.registration.RegisterActivity binds (the layout also holds the
 * old web registration's views, which that copy finds by id).
 */
public final class ActivityRegisterBinding {
    private final View rootView;
    public final LinearLayout introduction;
    public final Button introDone;
    public final LinearLayout failedLayout;
    public final TextView failureText;
    public final Button retry;
    public final View loadingLayout;
    public final View registration;
    public final WebView regWebview;

    private ActivityRegisterBinding(View rootView) {
        this.rootView = rootView;
        introduction = rootView.findViewById(R.id.introduction);
        introDone = rootView.findViewById(R.id.intro_done);
        failedLayout = rootView.findViewById(R.id.failed_layout);
        failureText = rootView.findViewById(R.id.failure_text);
        retry = rootView.findViewById(R.id.retry);
        loadingLayout = rootView.findViewById(R.id.loading_layout);
        registration = rootView.findViewById(R.id.registration);
        regWebview = rootView.findViewById(R.id.reg_webview);
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityRegisterBinding inflate(LayoutInflater inflater) {
        return new ActivityRegisterBinding(inflater.inflate(R.layout.activity_register, null, false));
    }
}
