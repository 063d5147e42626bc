package net.caldetra.mea.controll;

import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.ProfileResponse;

/**
 * Holds the login of the current member for the running app.
 */
public class SessionController {
    private static final SessionController sInstance = new SessionController();

    private ProfileResponse mLoginData;

    public static SessionController getInstance() {
        return sInstance;
    }

    public ProfileResponse getLoginData() {
        return mLoginData;
    }

    /** Keeps the login, and its session identifier in the current user's preferences; null logs out. */
    public void setLoginData(ProfileResponse loginData) {
        mLoginData = loginData;
        MeaUserManager.getInstance().getCurrentUserPreferences()
                .setSessionIdentifier(loginData != null && loginData.getIdentifier() != null ? loginData.getIdentifier() : "");
    }

    public boolean isLoggedIn() {
        return mLoginData != null && mLoginData.getIdentifier() != null && mLoginData.getProfile() != null;
    }
}
