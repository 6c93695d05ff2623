/*
 * Shows a full-screen background image with a button and keeps the button at a fixed fraction of
 * the image's height. Each time the image's layout changes, the listener recomputes the button's
 * top margin from the image's current height, so the button follows the image across sizes and
 * rotations.
 */
package com.talrivio;

import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DangerAheadActivity extends AppCompatActivity {
    SharedPreferences prefsForTempService;
    boolean isBound = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_danger_ahead);
        final Button button = (Button) findViewById(R.id.button_get_started_with_safe_surfer);
        ImageView imageViewBackground = (ImageView)findViewById(R.id.image_background);

        imageViewBackground.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //Move down by 0.696 * view.getHeight()
                int buttonTop = 696 * view.getHeight() / 1000;
                // The cast needs the button's parent to be a RelativeLayout. For an image 1280
                // pixels high, integer math gives 696 * 1280 / 1000 = 890 pixels of top margin,
                // with the remainder dropped.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)button.getLayoutParams();
                layoutParams.setMargins(0, buttonTop, 0, 0);
                button.setLayoutParams(layoutParams);
            }
        });
    }
}
