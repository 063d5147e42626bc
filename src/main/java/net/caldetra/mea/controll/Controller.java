package net.caldetra.mea.controll;

import android.app.Application;
import android.view.Surface;

import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.view.activities.BasicActivity;

/**
 * Knows the running application and its current activity, and whether that activity is shown.
 */
public class Controller {
    private static final Controller sInstance = new Controller();

    private Application mApplication;
    private BasicActivity mCurrentActivity;
    private boolean mInForeground;

    public static Controller getInstance() {
        return sInstance;
    }

    public void init(Application application) {
        mApplication = application;
    }

    public Application getCurrentApplication() {
        return mApplication;
    }

    public BasicActivity getCurrentActivity() {
        return mCurrentActivity;
    }

    /** Takes the activity as the current one and reads the display's density and natural rotation. */
    public void saveDisplayAttributes(BasicActivity activity) {
        mCurrentActivity = activity;
        mInForeground = true;
        AppSettings.density = activity.getResources().getDisplayMetrics().density;
        int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
        AppSettings.defaultRotation = rotation == Surface.ROTATION_90 ? 90 : rotation == Surface.ROTATION_180 ? 180
                : rotation == Surface.ROTATION_270 ? 270 : 0;
    }

    /** The activity was stopped: the app runs in the background. */
    public void deinitialize() {
        mInForeground = false;
    }

    /** The activity comes back to the front. */
    public void restore() {
        mInForeground = true;
    }

    public boolean isInForeground() {
        return mInForeground;
    }
}
