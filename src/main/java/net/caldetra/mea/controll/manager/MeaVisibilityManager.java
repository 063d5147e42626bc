package net.caldetra.mea.controll.manager;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.util.Log;

/**
 * Measures how long the app stays in the background; after more than BACKGROUND_LIMIT the
 * configuration runs again when the app comes back.
 */
public class MeaVisibilityManager {
    private static final String TAG = "MeaVisibilityManager";
    public static final long BACKGROUND_LIMIT = 30 * 60 * 1000;
    private static final MeaVisibilityManager sInstance = new MeaVisibilityManager();

    private long mBackgroundSince = -1;
    private long mBackgroundUntil = -1;

    public static MeaVisibilityManager getInstance() {
        return sInstance;
    }

    public void startBackgroundCheckTimer() {
        mBackgroundSince = SystemClock.elapsedRealtime();
        mBackgroundUntil = -1;
    }

    public void stopBackgroundCheckTimer() {
        if (mBackgroundSince >= 0) {
            mBackgroundUntil = SystemClock.elapsedRealtime();
        }
    }

    public void checkForTimeInBackground() {
        if (mBackgroundSince >= 0 && mBackgroundUntil >= 0 && mBackgroundUntil - mBackgroundSince > BACKGROUND_LIMIT) {
            Log.d(TAG, "Back after " + (mBackgroundUntil - mBackgroundSince) + " ms: configuring again");
            // after the activity has resumed, when fragments may change again
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ViewController.getInstance().showConfiguration();
                }
            });
        }
        mBackgroundSince = -1;
        mBackgroundUntil = -1;
    }
}
