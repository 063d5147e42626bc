package net.caldetra.mea.util;

import android.content.Context;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.Scanner;

/**
 * The app's texts, read from the localisation file in the assets. An unknown key returns the key.
 */
public class L {
    private static final String TAG = "L";
    private static JSONObject sTexts = new JSONObject();

    public static void init(Context context) {
        try (InputStream in = context.getAssets().open("localization.json")) {
            sTexts = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            Log.e(TAG, "Unable to read the localisation file: " + e.getMessage());
        }
    }

    public static String get(String key) {
        return sTexts.optString(key, key);
    }
}
