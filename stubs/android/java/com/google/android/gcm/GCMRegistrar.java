package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the GCM client library's registrar (not served). register plays the GCM service:
 * it issues a registration id and delivers it to the app as the REGISTRATION intent.
 */
public final class GCMRegistrar {
    private static final String PREFERENCES = "com.google.android.gcm";
    private static final String PROPERTY_REG_ID = "regId";

    private GCMRegistrar() {
    }

    public static void checkDevice(Context context) {
        if (android.os.Build.VERSION.SDK_INT < 8) {
            throw new UnsupportedOperationException("Device must be at least API Level 8");
        }
    }

    /** Fails unless the manifest routes the GCM service's messages to a receiver of the app. */
    public static void checkManifest(Context context) {
        Intent intent = new Intent(GCMConstants.INTENT_FROM_GCM_MESSAGE).setPackage(context.getPackageName());
        List<ResolveInfo> receivers = context.getPackageManager().queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
        if (receivers.isEmpty()) {
            throw new IllegalStateException("No receiver for " + GCMConstants.INTENT_FROM_GCM_MESSAGE);
        }
    }

    /** The stored registration id, "" when the app is not registered. */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(PROPERTY_REG_ID, "");
    }

    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
    }

    public static void register(Context context, String... senderIds) {
        Intent registration = new Intent(GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK);
        registration.setPackage(context.getPackageName());
        registration.putExtra(GCMConstants.EXTRA_REGISTRATION_ID, "reg-" + UUID.randomUUID());
        context.sendBroadcast(registration);
    }

    public static void onDestroy(Context context) {
        // the stand-in keeps no connection or receiver to release
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
