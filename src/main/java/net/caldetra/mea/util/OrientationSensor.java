/*
 * A singleton that shares one accelerometer registration among any number of listeners. The first
 * startSensor registers it; the stopSensor that removes the last listener unregisters it and
 * forgets the rotation. Each reading is reduced to 0, 90, 180 or 270 by comparing gravity along x
 * and y, and listeners are called only when that value changes. A listener added while the sensor
 * already runs hears nothing until the rotation next changes.
 */
package net.caldetra.mea.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.interfaces.OrientationListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the accelerometer and tells the listeners the device's rotation on the circle (0, 90,
 * 180, 270 degrees), the way the display would turn, whenever it changes.
 */
public class OrientationSensor implements SensorEventListener {
    private static final OrientationSensor sInstance = new OrientationSensor();

    private final List<OrientationListener> mListeners = new ArrayList<OrientationListener>();
    /**
     * -1 means no reading since the sensor started, so the first reading after a start always
     * differs and is reported.
     */
    private int mRotation = -1;

    public static OrientationSensor getInstance() {
        return sInstance;
    }

    public void startSensor(OrientationListener listener) {
        // Registers only when no listener is held yet, so later listeners share the same
        // registration.
        if (mListeners.isEmpty()) {
            SensorManager manager = sensorManager();
            manager.registerListener(this, manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        // Duplicate adds are ignored, so one stopSensor per listener is enough to remove it.
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void stopSensor(OrientationListener listener) {
        mListeners.remove(listener);
        if (mListeners.isEmpty()) {
            sensorManager().unregisterListener(this);
            // Resetting makes the next start report its first reading again.
            mRotation = -1;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        // gravity along the long side is portrait, along the short side landscape
        int rotation = Math.abs(y) >= Math.abs(x) ? (y >= 0 ? 0 : 180) : (x >= 0 ? 270 : 90);
        if (rotation != mRotation) {
            mRotation = rotation;
            // Iterates over a copy, so a listener may call startSensor or stopSensor from
            // orientationChanged without a ConcurrentModificationException.
            for (OrientationListener listener : new ArrayList<OrientationListener>(mListeners)) {
                listener.orientationChanged(rotation);
            }
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    private SensorManager sensorManager() {
        return (SensorManager) Controller.getInstance().getCurrentApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
