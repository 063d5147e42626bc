package net.caldetra.mea.interfaces;

/**
 * Takes over the back button while registered with the activity.
 */
public interface BackButtonListener {
    void backButtonPressed();
}
