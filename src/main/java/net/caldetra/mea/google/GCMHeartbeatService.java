package net.caldetra.mea.google;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import net.caldetra.mea.util.Log;

/**
 * Keeps the push connection alive: while running it asks the device's push client for a
 * heartbeat every HEARTBEAT_INTERVAL, so that pushes are not held back by an idle connection.
 */
public class GCMHeartbeatService extends Service {
    private static final String TAG = "GCMHeartbeatService";
    public static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000;

    private final Handler mHandler = new Handler();
    private final Runnable mHeartbeat = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "*** GCM: Heartbeat ***");
            sendBroadcast(new Intent("com.google.android.intent.action.GTALK_HEARTBEAT"));
            sendBroadcast(new Intent("com.google.android.intent.action.MCS_HEARTBEAT"));
            mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        mHandler.removeCallbacks(mHeartbeat);
        mHandler.post(mHeartbeat);
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacks(mHeartbeat);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
