/*
 * A started service that checks every five seconds whether a VPN is up, by looking for an active
 * network interface whose name starts with "tun", and records the result in the preferences named
 * by Constant.spf_temp_service. If none is found and the "isStopClicked" preference is not set, it
 * either starts VPNService directly when VPN permission has already been granted, or opens
 * MainActivity with an auto-launch extra when the "Count" preference is 0. onStartCommand replaces
 * any running loop with a new Handler and Runnable held in fields, and onDestroy removes the
 * pending callback. The constructor builds a ServiceConnection that stores the VPNService obtained
 * from its local binder and tracks isBound.
 */
package com.talrivio;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.VpnService;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.talrivio.screens.MainActivity;
import com.talrivio.services.VPNService;
import com.talrivio.utils.Constant;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CheckVpnService extends Service {
    VPNService mainVpnService;
    private ServiceConnection mainConnection;
    private final String TAG = "MainVpnService";
    boolean isBound = false;
    /**
     * Static, and read again from the "Count" preference at the start of each run; it decides
     * whether the activity may be launched.
     */
    static int count;
    Context mContext;

    Handler handler;
    Runnable runnable;
    /**
     * Delay in milliseconds, used both for the first run and for each repost.
     */
    int delay = 5000;

    SharedPreferences spf_temp_service;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public CheckVpnService() {
        mainConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className,
                                           IBinder binder) {
                // The cast requires the binder to be VPNService's MyLocalBinder; any other binder
                // type would throw ClassCastException.
                VPNService.MyLocalBinder mainBinder = (VPNService.MyLocalBinder) binder;
                mainVpnService = mainBinder.getService();
                isBound = true;
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
                isBound = false;
            }
        };
    }

    public void onCreate() {
        Log.i(TAG, "created");
    }

    public int onStartCommand(Intent intent, int flags, int startId) {

        spf_temp_service = getSharedPreferences(Constant.spf_temp_service, MODE_PRIVATE);

        // Each call cancels the previous loop, then creates a new handler and runnable that
        // reposts itself, so only one loop runs.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {

                count = spf_temp_service.getInt("Count", 0);
                Log.i("testing", "service is calling");

                boolean found = false;
                List<String> strings = new ArrayList<>();

                try {
                    // Any exception while listing interfaces is caught below and leaves found
                    // false, so that run behaves as if no VPN is up.
                    List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                    found = false;
                    for (NetworkInterface networkInterface : interfaces) {
                        if (networkInterface.isUp()) {
                            Log.d("tEST", networkInterface.getName() + " " + networkInterface.getInetAddresses()
                                    + " " + networkInterface.getDisplayName() + " " + networkInterface.getMTU());

                            Log.d("tEST", "--------------------------");

                            // a "tun" interface means a VPN is up
                            if (networkInterface.getName().startsWith("tun")) {
                                found = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("exception", e.toString());
                }

                // Defaults to false, so the restart logic runs unless that preference has been set
                // to true.
                boolean Stop_Click_check = spf_temp_service.getBoolean("isStopClicked", false);
                if (found == true) {
                    Log.i("test", "------------------------------vpn find-----------------");
                    // When a VPN is found, the auto-launch marker is cleared and nothing is
                    // started.
                    spf_temp_service.edit().putBoolean(Constant.isVPNFind, true).commit();
                    spf_temp_service.edit().putBoolean("Auto_Launch_SPF", false).commit();
                } else {
                    spf_temp_service.edit().putBoolean(Constant.isVPNFind, false).commit();

                    if (Stop_Click_check == false) {

                        // prepare returns null when the user has already consented to VPN use, so
                        // the service can be started directly. Otherwise it returns a consent
                        // intent, and this branch opens MainActivity instead.
                        Intent ii = VpnService.prepare(getBaseContext());
                        if (ii == null) {
                            Intent service = new Intent(getBaseContext(), VPNService.class);
                            getBaseContext().startService(service);

                        } else {
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            // setFlags replaces the two earlier addFlags calls, so the intent
                            // carries NEW_TASK and CLEAR_TASK. NEW_TASK is required when starting
                            // an activity from a service context.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                            spf_temp_service.edit().putBoolean("Auto_Launch_SPF", true).commit();
                            intent.putExtra("Auto_Launch", true);
                            // The preference and the extra are set whether or not Count is 0, but
                            // MainActivity is started only when it is 0.
                            if (count == 0) {
                                spf_temp_service.edit().putBoolean("Auto_Launch_SPF", true).commit();
                                intent.putExtra("Auto_Launch", true);
                                getApplicationContext().startActivity(intent);
                            }
                        }
                    }
                }
                // Reposting at the end keeps the check running until the service is destroyed.
                handler.postDelayed(runnable, delay);
            }
        };
        handler.postDelayed(runnable, delay);
        // START_STICKY lets the system restart the service after it is killed. onStartCommand does
        // not read its intent, so a restart with a null intent runs the same loop.
        return START_STICKY;
    }

    public boolean onUnbind(Intent intent) {
        Log.i(TAG, "unbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        // Removing the pending callback stops the self-reposting loop; without this, the runnable
        // would keep firing after the service is gone.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        super.onDestroy();
        Log.i("service", "service is destroying");
    }
}
