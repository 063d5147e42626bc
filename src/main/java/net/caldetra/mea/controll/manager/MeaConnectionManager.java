/*
 * Application-wide singleton, created by init and null before it, that reports whether the device
 * has a connected network and opens the system Wi-Fi settings.
 */
package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

/**
 * The device's network state, and the way to the Wi-Fi settings.
 */
public class MeaConnectionManager {
    private static MeaConnectionManager sInstance;

    private final Context mContext;

    private MeaConnectionManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        sInstance = new MeaConnectionManager(context.getApplicationContext());
    }

    public static MeaConnectionManager getInstance() {
        return sInstance;
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // With no active network the info is null, giving false; a network that exists but is
        // still connecting also gives false.
        return info != null && info.isConnected();
    }

    public void openWifiNetworkSelector() {
        // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the application
        // context, not from an activity.
        mContext.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
