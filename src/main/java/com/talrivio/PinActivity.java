/*
 * Runs a ten-dot PIN pad that creates a PIN on first use and checks it afterwards. Key presses
 * reach onClick, which hands each character to Manage_click; that method appends digits, redraws
 * the dots through setPassword and, on submit, compares the entry against values in the PREFS_NAME
 * preferences. A new user enters the PIN twice: the first entry is kept as TEMP_PIN, and a
 * matching second entry is saved as PIN before the screen moves to registration. An existing
 * user's correct PIN either returns result 100 with a flag in the temp-service preferences or
 * opens MainActivity, depending on the launch extras. onActivityResult handles the usage-access
 * and device-admin prompts, and the app-indexing client is connected from onStart to onStop.
 */
package com.talrivio;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.talrivio.receivers.AdminReceiver;
import com.talrivio.screens.MainActivity;
import com.talrivio.screens.registration.registration.RegisterActivity;
import com.talrivio.utils.CommonFunction;
import com.talrivio.utils.Constant;

public class PinActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * The ten dots in left-to-right order, filled by setPassword; img_clear deletes the last
     * digit.
     */
    ImageView m1, m2, m3, m4, m5, m6, m7, m8, m9, m10, img_clear;

    Toolbar mToolbar;
    EditText edt_password;
    TextView txt_heading;

    /**
     * Request code for the device-admin prompt; onActivityResult matches it to decide whether to
     * ask again or move on.
     */
    int DEVICE_ADMIN_REQUEST = 101;
    /**
     * Read from the launch intent in onCreate. CallFromHome and CallFromSetting choose what a
     * correct PIN does, and auto_luanch is forwarded to MainActivity as Auto_Launch.
     */
    boolean auto_luanch = false, CallFromHome = false, CallFromSetting = false;
    String CallFrom = "";

    /**
     * The intent that launched this screen; init assigns it last, and onCreate reads it only after
     * init has run.
     */
    Intent i;
    /**
     * Holds the PIN state shared across launches: isNewUser, isInConfirmProcess, TEMP_PIN and PIN.
     */
    SharedPreferences spf;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lockscreen);
        // init has to run first because it assigns the intent field checked just below.
        init();

        if (i != null)
        {
            auto_luanch = i.getBooleanExtra("Auto_Launch", false);
            CallFromHome = i.getBooleanExtra("CallFromHome", false);
            CallFromSetting = i.getBooleanExtra("CallFromSetting", false);
            // CallFrom stays an empty string when the extra is absent.
            if (i.getStringExtra("CallFrom") != null)
                CallFrom = i.getStringExtra("CallFrom");
        }

        // Built here so it already exists when onStart connects it, which the activity lifecycle
        // always runs after onCreate.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    private void init()
    {
        spf = getSharedPreferences(Constant.PREFS_NAME, Context.MODE_PRIVATE);

        txt_heading = (TextView) findViewById(R.id.txt_heading);

        // isNewUser defaults to true, so a first launch with no stored flag shows the create-PIN
        // heading.
        if (spf.getBoolean(Constant.isNewUser, true))
            txt_heading.setText(R.string.enterpassword);
        else
            txt_heading.setText(R.string.enteryourpassword);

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

        mToolbar = (Toolbar) findViewById(R.id.toolbarPin);
        mToolbar.setVisibility(View.GONE);

        img_clear = (ImageView) findViewById(R.id.img_clear);

        img_clear.setOnClickListener(this);
        // Every digit key and the done key share this listener; onClick tells them apart by view
        // id.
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
        // The done key stays hidden until four digits have been entered.
        findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
        i = getIntent();
    }

    /**
     * Fills the first length dots and empties the rest; length 3, for example, fills dots 1 to 3.
     * Length 0 or over 10 shows all dots empty.
     */
    private void setPassword(CharSequence s)
    {
        int length = s.length();
        // Each branch sets all ten dots, so dots left filled by a longer entry are emptied when
        // the clear key shortens it.
        if (length == 1)
        {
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
        } else if (length == 2)
        {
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
        } else if (length == 3)
        {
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
        } else if (length == 4)
        {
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
        } else if (length == 5)
        {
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
        } else if (length == 6)
        {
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
        } else if (length == 7)
        {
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
        } else if (length == 8)
        {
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
        } else if (length == 9)
        {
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
        } else if (length == 10)
        {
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
        } else
        {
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
    public void onClick(View v)
    {
        if (v.getId() == R.id.btn_0)
        {
            Manage_click("0");
        } else if (v.getId() == R.id.btn_1)
        {
            Manage_click("1");
        } else if (v.getId() == R.id.btn_2)
        {
            Manage_click("2");
        } else if (v.getId() == R.id.btn_3)
        {
            Manage_click("3");
        } else if (v.getId() == R.id.btn_4)
        {
            Manage_click("4");
        } else if (v.getId() == R.id.btn_5)
        {
            Manage_click("5");
        } else if (v.getId() == R.id.btn_6)
        {
            Manage_click("6");
        } else if (v.getId() == R.id.btn_7)
        {
            Manage_click("7");
        } else if (v.getId() == R.id.btn_8)
        {
            Manage_click("8");
        } else if (v.getId() == R.id.btn_9)
        {
            Manage_click("9");
        } else if (v == img_clear)
        {

            String password = edt_password.getText().toString();

            if (password.length() > 0)
            {
                CommonFunction.vibrator(this);
                password = password.substring(0, password.length() - 1);
                // Clearing the text before setting the shorter value replaces the whole entry
                // rather than editing it in place.
                edt_password.setText("");
                edt_password.setText(password);

                setPassword(password);
            }

            // Dropping below four digits hides the done key again; for example, clearing one digit
            // from 1234 leaves 123 and hides it.
            if (password.length() < 4)
            {
                findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
            }
            Log.e("TAG", "Password length " + edt_password.getText().toString().length());
        } else if (v.getId() == R.id.btn_done)
        {
            // The done key sends a newline, which Manage_click treats as a request to check the
            // entry.
            Manage_click("\n");
        }
    }

    /**
     * Appends a key, then either keeps collecting or checks the text. Digits are collected while
     * fewer than 9 characters are held, so a tenth digit or the done key submits. The done key's
     * "\n" is trimmed, so the checked entry holds only the digits.
     */
    private void Manage_click(String s)
    {
        // The append branch stops at 9 characters, so an entry never exceeds 10 digits: with 9
        // held, the next digit is appended and checked in the else branch.
        if ((edt_password.getText().toString().length() < 9 && !(s.equals("\n"))))
        {
            CommonFunction.vibrator(this);
            edt_password.append(s);
            setPassword(edt_password.getText().toString());

            Log.i("paswd_text----", "" + edt_password.getText().toString().length());
            // Four digits are the shortest entry for which the done key is offered.
            if (edt_password.getText().toString().length() >= 4)
            {
                findViewById(R.id.frm_done).setVisibility(View.VISIBLE);
            }
        } else
        {
            CommonFunction.vibrator(this);
            edt_password.append(s.trim());
            setPassword(edt_password.getText().toString());

            String enter_password = edt_password.getText().toString();
            // A missing saved PIN reads as an empty string, and both flags below default to true,
            // so a first submit is treated as the first entry of a new PIN.
            String saved_password = spf.getString(Constant.PIN, "");
            boolean isNewUser = spf.getBoolean(Constant.isNewUser, true);
            boolean isInConfirm = spf.getBoolean(Constant.isInConfirmProcess, true);

            // Built before the branches but used only when an existing user with neither call flag
            // enters the correct PIN.
            Intent i = new Intent(PinActivity.this, MainActivity.class);
            i.putExtra("Auto_Launch", auto_luanch);
            if (isNewUser)
            {
                if (isInConfirm)
                {
                    // The first entry is stored as TEMP_PIN, and isInConfirmProcess is set to
                    // false so the next submit is compared against it instead of being stored
                    // again.
                    spf.edit().putString(Constant.TEMP_PIN, enter_password).commit();
                    Toast.makeText(PinActivity.this, "Please re-enter pin", Toast.LENGTH_SHORT).show();
                    txt_heading.setText(getResources().getString(R.string.enter_confirm_pass));
                    spf.edit().putBoolean(Constant.isInConfirmProcess, false).commit();
                    edt_password.setText("");
                    setPassword("");
                    findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
                } else
                {
                    String temp_pin = "";
                    temp_pin = spf.getString(Constant.TEMP_PIN, "").toString();
                    // For entries made only of digits, equalsIgnoreCase behaves the same as
                    // equals.
                    if (enter_password.equalsIgnoreCase(temp_pin))
                    {
                        // commit writes synchronously, so both values are stored before
                        // RegisterActivity starts.
                        spf.edit().putBoolean(Constant.isNewUser, false).commit();
                        spf.edit().putString(Constant.PIN, enter_password).commit();
                        startActivity(new Intent(PinActivity.this, RegisterActivity.class));
                        // finish does not end this method, so the entry and dots are still cleared
                        // after it.
                        finish();
                        edt_password.setText("");
                        setPassword("");
                    } else
                    {
                        edt_password.setText("");
                        setPassword("");
                        Toast.makeText(PinActivity.this, "Pin does not matched", Toast.LENGTH_SHORT).show();
                        // On a mismatch both flags go back to true, so the next submit starts over
                        // as a first entry and overwrites TEMP_PIN.
                        spf.edit().putBoolean(Constant.isNewUser, true).commit();
                        spf.edit().putBoolean(Constant.isInConfirmProcess, true).commit();
                        findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
                        txt_heading.setText(getResources().getString(R.string.enterpassword));
                    }
                }
            } else
            {
                // Existing users are checked against the PIN saved at the end of the confirm step.
                if (enter_password.equalsIgnoreCase(saved_password.toString()))
                {
                    if (CallFromHome)
                    {
                        SharedPreferences preferences = this.getSharedPreferences(Constant.spf_temp_service, Context.MODE_PRIVATE);
                        boolean isvpnconnct = preferences.getBoolean(Constant.isVPNFind, false);
                        boolean isupdate = preferences.getBoolean("update", false);

                        // The isStopClicked flag is written to the temp-service preferences, and
                        // result 100 tells the caller that the PIN was accepted.
                        preferences.edit().putBoolean("isStopClicked", true).commit();
                        setResult(100);
                        finish();
                    } else if (CallFromSetting)
                    {
                        // From settings, a correct PIN sets isStopAdmin in the temp-service
                        // preferences and returns the same result 100.
                        getSharedPreferences(Constant.spf_temp_service, Context.MODE_PRIVATE).edit().putBoolean("isStopAdmin", true).commit();
                        setResult(100);
                        finish();
                    } else
                    {
                        // This i is the local MainActivity intent, not the launch intent field.
                        startActivity(i);
                        finish();
                    }
                } else
                {
                    // A wrong PIN clears the entry and stays on this screen, with no limit on the
                    // number of retries.
                    edt_password.setText("");
                    setPassword("");
                    Toast.makeText(PinActivity.this, "Wrong pin !", Toast.LENGTH_SHORT).show();
                    findViewById(R.id.frm_done).setVisibility(View.INVISIBLE);
                }
            }

        }
    }


    private boolean isAccessGranted()
    {
        try
        {
            PackageManager packageManager = getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
            int mode = 0;
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
            {
                AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, applicationInfo.uid, applicationInfo.packageName);
            }
            return (mode == AppOpsManager.MODE_ALLOWED);

        } catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Checks usage-stats access for this app's own uid. On versions up to KITKAT, mode stays 0,
     * which is the value of MODE_ALLOWED, so access is reported as granted.
     */
    private boolean hasPermission()
    {
        int mode = 0;
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.KITKAT)
        {
            AppOpsManager appOps = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    Process.myUid(), getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, android.content.Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // For code 105, usage-access settings reopen until access is granted; only then does
        // MainActivity start, with Auto_Launch false.
        if (requestCode == 105)
        {
            if (!hasPermission())
            {
                startActivityForResult(new android.content.Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS), 105);
            } else
            {
                android.content.Intent i = new android.content.Intent(PinActivity.this, MainActivity.class);
                i.putExtra("Auto_Launch", false);
                startActivity(i);
                finish();
            }
        }

        if (requestCode == DEVICE_ADMIN_REQUEST)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                android.content.Intent i = new android.content.Intent(PinActivity.this, MainActivity.class);
                i.putExtra("Auto_Launch", false);
                // setFlags replaces any existing flags with CLEAR_TOP, and addFlags then adds
                // NEW_TASK alongside it.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            } else if (resultCode == Activity.RESULT_CANCELED)
            {
                // Ask again for device admin rights until they are granted
                android.content.Intent i;
                // The prompt is shown again only while AdminReceiver is not an active admin, so a
                // cancel after admin was already granted does nothing.
                DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
                ComponentName cn = new ComponentName(this, AdminReceiver.class);
                if (!mDPM.isAdminActive(cn))
                {
                    i = new android.content.Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
                    i.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, cn);
                    i.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Click on Activate button to protect your application from uninstalling!");
                    startActivityForResult(i, DEVICE_ADMIN_REQUEST);
                }
            }
        }
    }

    private GoogleApiClient client;

    /**
     * Describes this screen as a completed view action; onStart and onStop each build it the same
     * way so start and end refer to matching actions.
     */
    public Action getIndexApiAction()
    {
        Thing object = new Thing.Builder().setName("Pin Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW).setObject(object).setActionStatus(Action.STATUS_TYPE_COMPLETED).build();
    }

    @Override
    public void onStart()
    {
        super.onStart();
        // The client is connected before the indexing start call that uses it.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop()
    {
        super.onStop();
        // The indexing end call comes before disconnect so it still runs on a connected client.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }

}
