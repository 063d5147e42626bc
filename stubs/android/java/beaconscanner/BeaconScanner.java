package beaconscanner;

import android.content.Context;

/**
 * Stand-in for the Bluetooth beacon scanner (a device): it does not scan the air. Whoever plays
 * the device calls reportRegionEntry with the ids of a beacon in range, and the listener that
 * started scanning is told about the region entry.
 */
public class BeaconScanner {
    private static final BeaconScanner sInstance = new BeaconScanner();

    public interface RegionListener {
        void onRegionEntered(String uuid, long major, long minor);
    }

    private RegionListener mListener;

    public static BeaconScanner getInstance() {
        return sInstance;
    }

    public void startScanning(Context context, RegionListener listener) {
        mListener = listener;
    }

    /** A beacon with these ids came into range. */
    public void reportRegionEntry(String uuid, long major, long minor) {
        if (mListener != null) {
            mListener.onRegionEntered(uuid, major, minor);
        }
    }
}
