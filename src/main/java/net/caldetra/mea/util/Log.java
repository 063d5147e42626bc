package net.caldetra.mea.util;

/**
 * The app's log: writes to the platform log when logging is enabled.
 */
public class Log {

    public static boolean sEnabled = true;

    public static void d(String tag, String msg) {
        if (sEnabled) android.util.Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        if (sEnabled) android.util.Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (sEnabled) android.util.Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (sEnabled) android.util.Log.e(tag, msg);
    }
}
