package net.caldetra.mea.interfaces;

/**
 * Told the device's rotation in degrees (0, 90, 180 or 270) when it changes.
 */
public interface OrientationListener {
    void orientationChanged(int degrees);
}
