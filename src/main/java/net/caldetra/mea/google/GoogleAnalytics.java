package net.caldetra.mea.google;

import android.content.Context;

import net.caldetra.mea.util.Log;

/**
 * Stand-in for the analytics service: the screen views that the app reports are written to the
 * log, nothing is sent anywhere.
 */
public class GoogleAnalytics {
    private static final String TAG = "Analytics";
    private static final GoogleAnalytics sInstance = new GoogleAnalytics();

    public static GoogleAnalytics getInstance() {
        return sInstance;
    }

    public void trackScreen(String screenName, Context context) {
        Log.i(TAG, "Screen: " + screenName);
    }
}
