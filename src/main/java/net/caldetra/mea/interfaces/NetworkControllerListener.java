package net.caldetra.mea.interfaces;

import net.caldetra.mea.constants.EEventType;

/**
 * Told on the main thread when a NetworkController task ends; results[0] is a String, "-1" on
 * failure.
 */
public interface NetworkControllerListener {
    void onNetworkTaskFinished(EEventType eventType, Object... results);
}
