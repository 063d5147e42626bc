package net.caldetra.mea.util;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.caldetra.mea.controll.Controller;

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

    /** True when the text holds more than whitespace and is not the text "null". */
    public static boolean hasContent(String text) {
        return text != null && !text.trim().isEmpty() && !text.equals("null");
    }

    /** HTML content as styled text, e.g. "Anna <strong>Berg</strong>" with a bold last name. */
    public static Spanned prepareContent(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }

    public static String str(int resourceId, Context context) {
        return context.getString(resourceId);
    }

    public static void hideKeyboard(View view, Activity activity) {
        if (view != null && activity != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** True while one of the app's screens is shown. */
    public static boolean isInForeground(Context context) {
        return Controller.getInstance().isInForeground();
    }

    /** The angle in degrees on the circle 0..359, e.g. -90 gives 270 and 450 gives 90. */
    public static int getRotationOnCircle(int degrees) {
        return ((degrees % 360) + 360) % 360;
    }
}
