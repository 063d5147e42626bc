package net.caldetra.mea.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Small helpers shared by the app's screens and data classes.
 */
public class Utils {
    private static final String TAG = "Utils";

    /** The entries of oldList that newList no longer holds, e.g. the keys to delete after a sync. */
    public static List<String> getDifferencesListString(List<String> oldList, List<String> newList, String name) {
        List<String> differences = new ArrayList<String>(oldList);
        differences.removeAll(newList);
        Log.d(TAG, name + ": " + differences.size() + " entries no longer present");
        return differences;
    }

    /** Joins the entries with commas, e.g. ["3", "7"] gives "3,7"; null gives "". */
    public static String listToString(List<String> list) {
        if (list == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (String entry : list) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(entry);
        }
        return builder.toString();
    }
}
