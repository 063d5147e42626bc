/*
 * Holds one application-wide instance, set by init and read by getInstance, which returns null
 * until init has run. It compares the device's current Wi-Fi network with the SSID stored under
 * "wlan_ssid" in GlobalPreferences, and shows an AlertDialog naming that network and its password.
 * Callers use checkConditions to decide whether to call showWlanPopup. Both methods read the
 * preferences afresh on each call, so a changed setting counts from the next call.
 */
package net.caldetra.mea.controll.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;

/**
 * The conference WLAN of the configuration: tells whether the device is off it and offers it in a
 * popup.
 */
public class MeaConferenceWlanManager {
    private static MeaConferenceWlanManager sInstance;

    private final Context mContext;

    private MeaConferenceWlanManager(Context context) {
        mContext = context;
    }

    public static void init(Context context) {
        // The application context is kept instead of the caller's, so the singleton does not keep
        // an activity alive.
        sInstance = new MeaConferenceWlanManager(context.getApplicationContext());
    }

    public static MeaConferenceWlanManager getInstance() {
        return sInstance;
    }

    /** True when the popup is enabled, a conference WLAN is configured and the device is not on it. */
    public boolean checkConditions() {
        String ssid = GlobalPreferences.getInstance().getString("wlan_ssid");
        if (!GlobalPreferences.getInstance().getWlanPopUpEnabled() || ssid.isEmpty()) {
            return false;
        }
        WifiInfo info = ((WifiManager) mContext.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo();
        // WifiInfo.getSSID returns a valid UTF-8 name wrapped in double quotes, so the stored name
        // gets quotes before the comparison; e.g. stored conf-net matches "conf-net" with its
        // quotes. A null WifiInfo counts as not connected, so the popup is offered.
        return info == null || !("\"" + ssid + "\"").equals(info.getSSID());
    }

    public void showWlanPopup(Activity activity, DialogInterface.OnClickListener okListener, String okText,
                              DialogInterface.OnClickListener connectListener, String connectText,
                              DialogInterface.OnCancelListener cancelListener) {
        GlobalPreferences preferences = GlobalPreferences.getInstance();
        // The dialog is built on the given activity, not on the stored application context,
        // because an AlertDialog needs an activity window. cancelListener runs only when the
        // dialog is cancelled, not when one of its two buttons closes it.
        new AlertDialog.Builder(activity)
                .setTitle(R.string.wlanPopUpTitle)
                .setMessage(activity.getString(R.string.wlanPopUpMessage, preferences.getString("wlan_ssid"), preferences.getString("wlan_password")))
                .setPositiveButton(okText, okListener)
                .setNeutralButton(connectText, connectListener)
                .setOnCancelListener(cancelListener)
                .show();
    }
}
