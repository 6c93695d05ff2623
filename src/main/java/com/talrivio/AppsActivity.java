/*
 * Lists the device's launchable apps so the user can flag which ones bypass the connection, and
 * saves those flags to shared preferences. onCreate sets up the toolbar and list, opens the
 * preferences, then calls displayInstalledApps. That method reads the saved comma-separated
 * package list, builds one InstalledApp per package with its flag set if the package is in that
 * list, sorts the entries by title and hands them to AppListAdapter. Both exit paths, the toolbar
 * arrow and the system back button, call save, then setResult(RESULT_OK), then finish.
 */
package com.talrivio;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.Toolbar;
import android.text.Html;
import android.view.View;

import com.talrivio.adapters.AppListAdapter;
import com.talrivio.utils.Constant;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AppsActivity extends AppCompatActivity {

    Toolbar mToolbar;
    RecyclerView _appList;
    SharedPreferences sharedpreferences;
    /**
     * The same list object is given to the adapter and later read by save, so save writes whatever
     * bypass values the entries hold when the user leaves.
     */
    ArrayList<InstalledApp> _installedApps;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apps);

        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(Html.fromHtml("<font color=\"#1155a9\"><b>Apps</b></font>"));
        mToolbar.setNavigationIcon(getResources().getDrawable(R.mipmap.back_icon));
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
                AppsActivity.this.setResult(RESULT_OK);
                AppsActivity.this.finish();
            }
        });

        _installedApps = new ArrayList<>();
        _appList = (RecyclerView)findViewById(R.id.appList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        _appList.setLayoutManager(linearLayoutManager);

        // Has to be assigned before displayInstalledApps on the next line, which reads the saved
        // list from it.
        sharedpreferences = getSharedPreferences(Constant.SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE);

        displayInstalledApps();
    }

    public void onBackPressed(){
        save();
        AppsActivity.this.setResult(RESULT_OK);
        AppsActivity.this.finish();
    }

    private void save(){
        SharedPreferences.Editor editor = sharedpreferences.edit();

        StringBuilder appList = new StringBuilder();

        // Keeps only flagged entries that have a package name and joins them with commas; with
        // apps A and C flagged the stored value is "A,C". With nothing flagged an empty string is
        // stored, which counts as a written value, so the default on load no longer applies.
        for(InstalledApp app : _installedApps){
            if(app.getBypass() && app.getPackageName() != null){
                if(appList.length() == 0){
                    appList.append(app.getPackageName());
                }else{
                    appList.append(",");
                    appList.append(app.getPackageName());
                }
            }
        }

        editor.putString(Constant.SHARED_PREFERENCES_KEY_DISALLOW, appList.toString());
        // commit writes synchronously, so the list is on disk before finish runs in the caller.
        editor.commit();
    }

    public void displayInstalledApps() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        final PackageManager pm = getPackageManager();
        List<ResolveInfo> installed = getPackageManager().queryIntentActivities(intent, 0);
        // The default package name is used only while the key has never been written.
        String[] bypass = sharedpreferences.getString(Constant.SHARED_PREFERENCES_KEY_DISALLOW, "com.android.vending").split(",");
        List<String> disallowedList = Arrays.asList(bypass);

        List<String> addedClasses = new ArrayList<String>();
        _installedApps.clear();

        for (ResolveInfo i : installed) {
            String appTitle = pm.getApplicationLabel(i.activityInfo.applicationInfo).toString();
            Drawable icon = pm.getApplicationIcon(i.activityInfo.applicationInfo);
            String packageName = i.activityInfo.packageName;

            // Exact string match against the split entries, so the saved names must hold no spaces
            // around the commas.
            boolean bypassConnection = disallowedList.contains(packageName);

            InstalledApp app = new InstalledApp(appTitle, packageName, icon, bypassConnection);

            // Skips the package com.talrivio, the same name as this code's Java package. It also
            // skips repeats, since one app can expose several launcher activities; the first one
            // found supplies the title and icon.
            if(packageName.equals("com.talrivio") || addedClasses.contains(packageName)){
                continue;
            }

            _installedApps.add(app);
            addedClasses.add(packageName);
        }

        Collections.sort(_installedApps, new AlphabeticalComparator());
        RecyclerView.Adapter adapter = new AppListAdapter(_installedApps, this);
        _appList.setAdapter(adapter);
    }

    public static class AlphabeticalComparator implements Comparator<InstalledApp> {

        @Override
        public int compare(InstalledApp first, InstalledApp second) {

            // Compares the upper-cased titles, so ordering ignores case; "apps" and "Apps" return
            // 0.
            if (first.getTitle().toUpperCase().equals(second.getTitle().toUpperCase()))
                return 0;
            else
                return first.getTitle().toUpperCase().compareTo(second.getTitle().toUpperCase());
        }

    }
}
