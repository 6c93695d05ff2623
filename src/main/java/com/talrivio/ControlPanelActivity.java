/*
 * Opens a web page for managing the device, signed in with details saved at registration. onCreate
 * reads the email, device id and password from the registration preferences, runs the password
 * through Encryption.decrypt, form-encodes the three values and posts them into the WebView, whose
 * client hides the progress bar once a page has loaded. Any exception in these steps is caught and
 * logged, which leaves the screen without a loaded page.
 */
package com.talrivio;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.talrivio.utils.Constant;
import com.talrivio.utils.Encryption;

import java.net.URLEncoder;

public class ControlPanelActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate from the layout; onPageFinished hides it and checks it for null first.
     */
    private ProgressBar progressBar = null;

    @Override
    /**
     * Load the information needed for posting to the server and posts it to the server
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_control_panel);

        try {
            //Get the email, device id and password from the SharedPreferences
            SharedPreferences preferences = this.getSharedPreferences(Constant.REGISTRATION_PREFERENCES, Context.MODE_PRIVATE);
            String email = preferences.getString(Constant.REGISTRATION_PREFERENCES_KEY_EMAIL, null);
            String udid = preferences.getString(Constant.REGISTRATION_PREFERENCES_KEY_UDID, null);
            String password = preferences.getString(Constant.REGISTRATION_PREFERENCES_KEY_PASSWORD, null);
            password = Encryption.decrypt(password);

            progressBar = (ProgressBar) findViewById(R.id.webViewProgress);
            final WebView webView = (WebView) findViewById(R.id.webView);
            final WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each load go to the network instead of reusing a cached copy of
            // the page.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false keeps every link inside this WebView instead of handing it
                    // to another app.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            });

            // Each value is URL-encoded as UTF-8, so a character such as & or = in the password
            // cannot split the form fields. A key missing from the preferences gives null, and
            // encoding null throws, which the catch below logs.
            String postData = String.format("email=%s&password=%s&deviceID=%s", URLEncoder.encode(email, "UTF-8"), URLEncoder.encode(password, "UTF-8"), URLEncoder.encode(udid, "UTF-8"));

            webView.postUrl("https://www.webfilter.example/api/1.0/androidManageDevices.php", postData.getBytes());
        } catch (Exception ex) {
            Log.d("ControlPanelActivity", ex.getMessage());
        }
    }
}
