/*
 * Application-wide singleton, created by init, that wraps the private "mea_current_user" shared
 * preferences in one UserPreferences object and answers whether a profile belongs to a group.
 * Every call to getCurrentUserPreferences returns that same object, so all readers and writers
 * share one store.
 */
package net.caldetra.mea.controll.manager;

import android.content.Context;
import android.content.SharedPreferences;

import net.caldetra.mea.model.entity.login.Profile;

/**
 * Keeps the preferences of the current user, among them the session identifier of the last login.
 */
public class MeaUserManager {
    private static MeaUserManager sInstance;

    private final UserPreferences mCurrentUserPreferences;

    private MeaUserManager(Context context) {
        mCurrentUserPreferences = new UserPreferences(context.getSharedPreferences("mea_current_user", Context.MODE_PRIVATE));
    }

    public static void init(Context context) {
        sInstance = new MeaUserManager(context.getApplicationContext());
    }

    public static MeaUserManager getInstance() {
        return sInstance;
    }

    public UserPreferences getCurrentUserPreferences() {
        return mCurrentUserPreferences;
    }

    public boolean isInGroup(Profile profile, long groupId) {
        // A null profile or a null group list means not in the group. groupId is boxed to Long for
        // contains; e.g. groups [3, 7] and groupId 7 give true.
        return profile != null && profile.getGroups() != null && profile.getGroups().contains(groupId);
    }

    public static class UserPreferences {
        private final SharedPreferences mPreferences;

        UserPreferences(SharedPreferences preferences) {
            mPreferences = preferences;
        }

        /** "" when nobody is logged in. */
        public String getSessionIdentifier() {
            return mPreferences.getString("session_identifier", "");
        }

        public void setSessionIdentifier(String identifier) {
            // commit writes to disk before returning, on the calling thread, and a later
            // getSessionIdentifier sees the new value.
            mPreferences.edit().putString("session_identifier", identifier).commit();
        }
    }
}
