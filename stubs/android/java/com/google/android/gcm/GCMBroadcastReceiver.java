package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

/**
 * Stand-in for the GCM client library's receiver (not served): hands what the GCM service sends
 * (registration results, messages) to the app's GCMIntentService.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String service = getGCMIntentServiceClassName(context);
        if (service != null) {
            context.startService(new Intent(intent).setComponent(new ComponentName(context.getPackageName(), service)));
        }
    }

    /** The app's service named GCMIntentService. */
    protected String getGCMIntentServiceClassName(Context context) {
        try {
            ServiceInfo[] services = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            for (ServiceInfo service : services != null ? services : new ServiceInfo[0]) {
                if (service.name.endsWith(".GCMIntentService")) {
                    return service.name;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not installed: nothing to hand on to
        }
        return null;
    }
}
