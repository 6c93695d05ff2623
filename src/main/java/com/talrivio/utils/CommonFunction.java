/*
 * Static helpers for Android screens: they persist registration, security-question, security-code
 * and lock values into one private SharedPreferences file named by Constant.PREFS_NAME, and check
 * device state. The save methods and getAuthenticationDetails share fixed key strings, so a key
 * renamed in one place must be renamed in the other. Each save call opens the file, writes its
 * keys and commits. Separate helpers vibrate, show a toast, test connectivity, show a no-internet
 * dialog and classify screen size.
 */
package com.talrivio.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Vibrator;
import androidx.appcompat.app.AlertDialog;
import android.widget.Toast;

public class CommonFunction {


    /**
     * Vibrates for 100 milliseconds through the system vibrator service.
     */
    public static void vibrator(Context context)
    {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(100);
    }

    /**
     * Writes the four registration strings under fixed keys; commit writes synchronously, so a
     * read made right after this call sees the new values.
     */
    public static void saveRegisterDetails(Activity activity,String firstname,String lastname,String email,String email2){

        SharedPreferences mPrefs = activity.getSharedPreferences(Constant.PREFS_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("FNAME", firstname);
        editor.putString("LNAME", lastname);
        editor.putString("EMAIL", email);
        editor.putString("EMAIL2", email2);
        editor.commit();
    }

    public static void showmsg(Activity activity, String text){
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();

    }


    /**
     * Stores three questions and three answers under the ques_n and ans_n keys that
     * getAuthenticationDetails reads back.
     */
    public static void saveAuthenticationDetails(Activity activity,String ques1,String ques2,String ques3,String ans1,String ans2,String ans3){
        SharedPreferences mPrefs = activity.getSharedPreferences(Constant.PREFS_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("ques_1", ques1);
        editor.putString("ques_2", ques2);
        editor.putString("ques_3", ques3);
        editor.putString("ans_1", ans1);
        editor.putString("ans_2", ans2);
        editor.putString("ans_3", ans3);
        editor.commit();
    }


    /**
     * Missing keys default to an empty string, so this returns true only when all six values are
     * non-empty. For example, three questions saved with just two answers gives false.
     */
    public static boolean getAuthenticationDetails(Activity activity)
    {
        SharedPreferences prefs  = activity.getSharedPreferences(Constant.PREFS_NAME,activity.MODE_PRIVATE);
        String ques_1   = prefs.getString("ques_1", "");
        String ques_2   = prefs.getString("ques_2", "");
        String ques_3   = prefs.getString("ques_3", "");
        String ans_1   = prefs.getString("ans_1","");
        String ans_2   = prefs.getString("ans_2","");
        String ans_3   = prefs.getString("ans_3","");
        if(ques_1.length()>0 && ques_2.length()>0 && ques_3.length()>0 && ans_1.length()> 0 && ans_2.length()> 0 && ans_3.length()>0){
             return  true;
        }else
        {
            return  false;
        }
    }


    /**
     * Saves the given value under the s_code key in the same preferences file.
     */
    public static void saveSecurtiyCodeDetails(Activity activity,String represent){
        SharedPreferences mPrefs = activity.getSharedPreferences(Constant.PREFS_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString("s_code", represent);
        editor.commit();
    }


    /**
     * Stores the lock flag under Constant.TAG_LOCK, replacing any earlier value.
     */
    public static void saveLockDetails(Activity activity,boolean islock){
        SharedPreferences mPrefs = activity.getSharedPreferences(Constant.PREFS_NAME, activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putBoolean(Constant.TAG_LOCK, islock);
        editor.commit();
    }




    /**
     * Returns true as soon as any reported network is in the CONNECTED state. A null manager, a
     * null array or no connected entry all fall through to false.
     */
    static public boolean isConnectingToInternet(Context _context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) _context.getSystemService(_context.CONNECTIVITY_SERVICE);
        if (connectivity != null)
        {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if(info!=null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED)
                    {
                        return true;
                    }
        }
        return false;
    }



    /**
     * Because setCancelable(false) is set, the back key and outside taps do not close the dialog;
     * only the positive button, which cancels it.
     */
    static public void alert_Internet(Context _context)
    {
        new AlertDialog.Builder(_context).setTitle("Alert").setMessage("Internet connection not available").setPositiveButton(android.R.string.yes,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();

                    }
                }).setCancelable(false).show();

    }

    /**
     * Masks the size bits of screenLayout and returns true when they equal 4 or
     * SCREENLAYOUT_SIZE_LARGE. Any other size value gives false.
     */
    public static boolean isTablet(Context context) {
        boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4);
        boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
        return (xlarge || large);
    }
}
