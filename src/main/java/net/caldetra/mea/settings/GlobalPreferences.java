/*
 * A process-wide holder of one SharedPreferences file. init must run before getInstance, which
 * returns null until then, and each call to init replaces the instance. saveConfiguration copies a
 * configuration JSON object into the file key by key, and the typed getters read the same keys
 * back with a default, so a key missing from the configuration falls back to that default. The
 * app-state setters write single keys with commit, which writes synchronously.
 */
package net.caldetra.mea.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * Keeps the configuration loaded from the CMS (feature flags, colours, menu, WLAN data) and the
 * app's own state (push token, first sync, config version, Bluetooth notice) in
 * SharedPreferences. Every getter has a default for the time before the first configuration.
 */
public class GlobalPreferences {
    private static final String PREFERENCES_NAME = "mea_global_preferences";

    private static GlobalPreferences sInstance;

    private final SharedPreferences mPreferences;

    private GlobalPreferences(Context context) {
        mPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public static void init(Context context) {
        // Keeping the application context means the singleton does not hold on to an Activity that
        // was passed in.
        sInstance = new GlobalPreferences(context.getApplicationContext());
    }

    public static GlobalPreferences getInstance() {
        return sInstance;
    }

    /**
     * Stores a configuration object: booleans as flags, arrays and objects as JSON text, every
     * other value as text.
     */
    public void saveConfiguration(JSONObject configuration) throws JSONException {
        SharedPreferences.Editor editor = mPreferences.edit();
        Iterator<String> keys = configuration.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = configuration.get(key);
            // Only booleans are kept as booleans. Numbers, arrays and objects are stored through
            // toString, so {"menu":[...]} becomes JSON text that getMenuItems parses again, and a
            // number comes back as text through getString.
            if (value instanceof Boolean) {
                editor.putBoolean(key, (Boolean) value);
            } else {
                editor.putString(key, value.toString());
            }
        }
        // Keys not in the object keep their stored values; the editor only adds or replaces
        // entries and never clears the file.
        editor.commit();
    }

    private boolean flag(String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    private int color(String key, String defaultValue) {
        // Both the stored text and the default go through Color.parseColor, so "#FFFFFF" gives
        // 0xFFFFFFFF. Stored text it cannot parse makes it throw IllegalArgumentException.
        return Color.parseColor(mPreferences.getString(key, defaultValue));
    }

    public String getString(String key) {
        // Returns the empty string for a key that was never stored.
        return mPreferences.getString(key, "");
    }

    /** The menu items of the configuration, each an object with "key" and "title". */
    public JSONArray getMenuItems() {
        try {
            // A missing menu parses as the empty array "[]", and stored text that is not a JSON
            // array also gives an empty array, so callers never get null.
            return new JSONArray(mPreferences.getString("menu", "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    // Feature flags

    public boolean getChatEnabled() {
        return flag("chat_enabled", false);
    }

    public boolean getMatchmakingEnabled() {
        return flag("matchmaking_enabled", false);
    }

    public boolean getUserProfilePictureEnabled() {
        // Unlike most flags here, this one defaults to true, so the feature shows until the
        // configuration turns it off.
        return flag("user_profile_picture_enabled", true);
    }

    public boolean getUserProfileCompanyEnabled() {
        return flag("user_profile_company_enabled", true);
    }

    public boolean getUserProfileEmailEnabled() {
        return flag("user_profile_email_enabled", false);
    }

    public boolean getSkipPasswordEnabled() {
        return flag("skip_password_enabled", false);
    }

    public boolean getWlanPopUpEnabled() {
        return flag("wlan_popup_enabled", false);
    }

    public boolean isBeaconEnabled() {
        return flag("beacon_enabled", false);
    }

    public boolean isMemberFavEnabled() {
        return flag("member_fav_enabled", true);
    }

    public boolean getGallerySharingEnabled() {
        return flag("gallery_sharing_enabled", false);
    }

    public boolean getParticipantsListReqSetup() {
        return flag("participants_list_req_setup", true);
    }

    // Colours

    public int getCorporateColor() {
        return color("color_corporate", "#1565C0");
    }

    public int getCorporateContrastColor() {
        return color("color_corporate_contrast", "#FFFFFF");
    }

    public int getBackgroundColor() {
        return color("color_background", "#FFFFFF");
    }

    public int getContentTextColor() {
        return color("color_content_text", "#212121");
    }

    public int getLighterContentTextColor() {
        return color("color_lighter_content_text", "#616161");
    }

    public int getListItemBackgroundColor() {
        return color("color_list_item_background", "#FAFAFA");
    }

    public int getListItemDividerColor() {
        return color("color_list_item_divider", "#DDDDDD");
    }

    public int getInputPlaceholderColor() {
        return color("color_input_placeholder", "#9E9E9E");
    }

    // App state

    public String getPushToken() {
        return mPreferences.getString("push_token", "");
    }

    public void setPushToken(String token) {
        mPreferences.edit().putString("push_token", token).commit();
    }

    public boolean isFirstSync() {
        // Defaults to true, so a fresh install reports its first sync until setFirstSync(false) is
        // stored.
        return flag("first_sync", true);
    }

    public void setFirstSync(boolean firstSync) {
        mPreferences.edit().putBoolean("first_sync", firstSync).commit();
    }

    public int getVersionConfig() {
        // -1 means no configuration version has been stored yet.
        return mPreferences.getInt("version_config", -1);
    }

    public void setVersionConfig(int version) {
        mPreferences.edit().putInt("version_config", version).commit();
    }

    public boolean showBluetoothNotification() {
        return flag("bluetooth_notification", true);
    }

    public void setBluetoothNotification(boolean show) {
        mPreferences.edit().putBoolean("bluetooth_notification", show).commit();
    }
}
