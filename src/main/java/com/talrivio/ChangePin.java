/*
 * Runs a two-stage PIN change on a keypad screen: the user first enters the stored PIN, then a new
 * one, which replaces it. Digit buttons append to a hidden EditText, and ten dot images show how
 * many digits it holds. The Done control appears once at least four digits are typed. The stage is
 * kept in the "FirstTimeChangePin" preference together with the success field. While the flag is
 * true, a submission is checked against the stored PIN, and a match sets the flag to false. The
 * next submission is then saved as the new PIN, the flag goes back to true and the screen closes.
 */
package com.talrivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.talrivio.screens.MainActivity;
import com.talrivio.utils.CommonFunction;
import com.talrivio.utils.Constant;

public class ChangePin extends AppCompatActivity implements View.OnClickListener {
    EditText edt_password;
    ImageView img_clear, m1, m2, m3, m4, m5, m6, m7, m8, m9, m10;
    SharedPreferences spf;
    Toolbar mToolbar;
    TextView txt_heading;
    /**
     * Set to true only after the old PIN matched. Together with the flag being false, it sends the
     * next submission to the saving branch.
     */
    boolean success;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        // init assigns spf and mToolbar, so it has to run before the flag write and the toolbar
        // setup below.
        init();
        // Resetting the flag here means every opening starts at the old-PIN stage, whatever state
        // an earlier visit left behind.
        spf.edit().putBoolean("FirstTimeChangePin", true).commit();

        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_icon));
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#1155a9\"><b>Change Pin</b></font>"));

        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // Leaving by the toolbar arrow also resets the flag, so a half-finished change
                // does not carry into the second stage.
                spf.edit().putBoolean("FirstTimeChangePin", true).commit();
            }
        });
    }

    private void init() {
        spf = getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);
        mToolbar = (Toolbar) findViewById(R.id.toolbarPin);

        txt_heading = (TextView) findViewById(R.id.txt_heading);
        txt_heading.setText(getResources().getString(R.string.enterOldPin));

        edt_password = (EditText) findViewById(R.id.edt_password);
        edt_password.setText("");

        m1 = (ImageView) findViewById(R.id.img1);
        m2 = (ImageView) findViewById(R.id.img2);
        m3 = (ImageView) findViewById(R.id.img3);
        m4 = (ImageView) findViewById(R.id.img4);
        m5 = (ImageView) findViewById(R.id.img5);
        m6 = (ImageView) findViewById(R.id.img6);
        m7 = (ImageView) findViewById(R.id.img7);
        m8 = (ImageView) findViewById(R.id.img8);
        m9 = (ImageView) findViewById(R.id.img9);
        m10 = (ImageView) findViewById(R.id.img10);

        img_clear = (ImageView) findViewById(R.id.img_clear);
        img_clear.setOnClickListener(this);

        findViewById(R.id.btn_0).setOnClickListener(this);
        findViewById(R.id.btn_1).setOnClickListener(this);
        findViewById(R.id.btn_2).setOnClickListener(this);
        findViewById(R.id.btn_3).setOnClickListener(this);
        findViewById(R.id.btn_4).setOnClickListener(this);
        findViewById(R.id.btn_5).setOnClickListener(this);
        findViewById(R.id.btn_6).setOnClickListener(this);
        findViewById(R.id.btn_7).setOnClickListener(this);
        findViewById(R.id.btn_8).setOnClickListener(this);
        findViewById(R.id.btn_9).setOnClickListener(this);
        findViewById(R.id.btn_done).setOnClickListener(this);

        // Done stays hidden until Manage_click sees at least four digits.
        findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the first len dots and empties the rest; for example, len 3 fills m1 to m3 and empties
     * m4 to m10. A length of 0, or any length above 10, shows all ten dots empty.
     */
    private void setPassword(CharSequence s) {
        int len = s.length();

        if (len == 1) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round);
            m3.setImageResource(R.mipmap.pincode_round);
            m4.setImageResource(R.mipmap.pincode_round);
            m5.setImageResource(R.mipmap.pincode_round);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);

        } else if (len == 2) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round);
            m4.setImageResource(R.mipmap.pincode_round);
            m5.setImageResource(R.mipmap.pincode_round);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 3) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round);
            m5.setImageResource(R.mipmap.pincode_round);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 4) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 5) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 6) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round_full);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 7) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round_full);
            m7.setImageResource(R.mipmap.pincode_round_full);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 8) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round_full);
            m7.setImageResource(R.mipmap.pincode_round_full);
            m8.setImageResource(R.mipmap.pincode_round_full);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 9) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round_full);
            m7.setImageResource(R.mipmap.pincode_round_full);
            m8.setImageResource(R.mipmap.pincode_round_full);
            m9.setImageResource(R.mipmap.pincode_round_full);
            m10.setImageResource(R.mipmap.pincode_round);
        } else if (len == 10) {
            m1.setImageResource(R.mipmap.pincode_round_full);
            m2.setImageResource(R.mipmap.pincode_round_full);
            m3.setImageResource(R.mipmap.pincode_round_full);
            m4.setImageResource(R.mipmap.pincode_round_full);
            m5.setImageResource(R.mipmap.pincode_round_full);
            m6.setImageResource(R.mipmap.pincode_round_full);
            m7.setImageResource(R.mipmap.pincode_round_full);
            m8.setImageResource(R.mipmap.pincode_round_full);
            m9.setImageResource(R.mipmap.pincode_round_full);
            m10.setImageResource(R.mipmap.pincode_round_full);
        } else {
            m1.setImageResource(R.mipmap.pincode_round);
            m2.setImageResource(R.mipmap.pincode_round);
            m3.setImageResource(R.mipmap.pincode_round);
            m4.setImageResource(R.mipmap.pincode_round);
            m5.setImageResource(R.mipmap.pincode_round);
            m6.setImageResource(R.mipmap.pincode_round);
            m7.setImageResource(R.mipmap.pincode_round);
            m8.setImageResource(R.mipmap.pincode_round);
            m9.setImageResource(R.mipmap.pincode_round);
            m10.setImageResource(R.mipmap.pincode_round);

        }
    }

    @Override
    public void onClick(View v) {

        // Each digit button passes its digit to Manage_click, and Done passes "\n", which
        // Manage_click treats as a submission.
        if (v.getId() == R.id.btn_0) {
            Manage_click("0");
        } else if (v.getId() == R.id.btn_1) {
            Manage_click("1");
        } else if (v.getId() == R.id.btn_2) {
            Manage_click("2");
        } else if (v.getId() == R.id.btn_3) {
            Manage_click("3");
        } else if (v.getId() == R.id.btn_4) {
            Manage_click("4");
        } else if (v.getId() == R.id.btn_5) {
            Manage_click("5");
        } else if (v.getId() == R.id.btn_6) {
            Manage_click("6");
        } else if (v.getId() == R.id.btn_7) {
            Manage_click("7");
        } else if (v.getId() == R.id.btn_8) {
            Manage_click("8");
        } else if (v.getId() == R.id.btn_9) {
            Manage_click("9");
        } else if (v == img_clear) {
            // Removes the last digit and redraws the dots, so "1234" becomes "123". Below four
            // digits Done is hidden again; on an empty entry nothing is removed and Done only
            // stays hidden.
            String pass = edt_password.getText().toString();
            if (pass.length() > 0) {
                CommonFunction.vibrator(ChangePin.this);
                pass = pass.substring(0, pass.length() - 1);
                edt_password.setText("");
                edt_password.setText(pass);
                setPassword(pass);
            }
            if (pass.length() < 4) {
                findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
            }
            Log.e("TAG", "Password length " + edt_password.getText().length());
        } else if (v.getId() == R.id.btn_done) {
            Manage_click("\n");
        }
    }

    private void Manage_click(String name) {

        // A digit is appended while fewer than 9 are held, so a press at length 8 gives 9. A digit
        // pressed at length 9 falls through to the else branch and submits at once.
        if (edt_password.getText().toString().length() < 9 && !name.equals("\n")) {
            CommonFunction.vibrator(ChangePin.this);
            edt_password.append(name);
            setPassword(edt_password.getText().toString());
            Log.i("paswd_text----", "" + edt_password.getText().toString().length());

            // Reaching four digits shows Done, and it stays visible until clearing drops the entry
            // below four.
            if (edt_password.getText().toString().length() >= 4) {
                findViewById(R.id.frm_done).setVisibility(View.VISIBLE);
            }
        } else {
            // Whatever pressed here is appended before checking, less the "\n" from Done. The
            // checked and saved value holds only the digits, the tenth one when the limit was hit.
            CommonFunction.vibrator(ChangePin.this);
            edt_password.append(name.trim());
            setPassword(edt_password.getText().toString());
            String enteredPin = edt_password.getText().toString();
            // An empty string is returned when no PIN has been stored, and the comparison below
            // uses it as the old PIN.
            String OldPin = spf.getString(Constant.PIN, "");
            Intent ii=new Intent(ChangePin.this, MainActivity.class);
            // Read before this call changes the flag. After a match, the local copy stays true, so
            // the save block below is skipped on the same press.
            boolean firstTimeCheck = spf.getBoolean("FirstTimeChangePin", true);

            if (firstTimeCheck) {
                // On a match, the heading switches to the new-PIN prompt, the flag is set to false
                // and the entry is cleared for the next submission.
                if (enteredPin.toString().equalsIgnoreCase(OldPin.toString())) {
                    Toast.makeText(ChangePin.this, "Please enter new pin", Toast.LENGTH_SHORT).show();
                    txt_heading.setText(getResources().getString(R.string.enterNewPin));
                    success = true;

                    enteredPin.toString();
                    spf.edit().putBoolean("FirstTimeChangePin", false).commit();
                    edt_password.setText("");
                    setPassword("");

                } else {
                    // On a mismatch the screen stays at the old-PIN stage, the flag stays true and
                    // the entry is cleared so the user can try again.
                    success = false;
                    Toast.makeText(ChangePin.this, "You entered wrong pin!", Toast.LENGTH_SHORT).show();
                    txt_heading.setText(getResources().getString(R.string.enterOldPin));
                    spf.edit().putBoolean("FirstTimeChangePin", true).commit();
                    edt_password.setText("");
                    setPassword("");
                }
            }
            // Runs only on a press where the flag was already false when read and an earlier press
            // in this activity set success. For example, with "1234" stored, entering 1234 and
            // Done moves to stage two, then entering 5678 and Done saves "5678".
            if (success && firstTimeCheck == false) {
                String newPin = enteredPin.toString();
                Log.i("NewPin", "new pin saved");
                spf.edit().putString(Constant.PIN, newPin).commit();
                // Resetting the flag after saving means the next opening asks for the old PIN
                // again.
                spf.edit().putBoolean("FirstTimeChangePin", true).commit();
                finish();
                Toast.makeText(ChangePin.this, "Successfully pin changed", Toast.LENGTH_LONG).show();
            }
        }
    }

}
