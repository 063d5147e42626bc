package net.caldetra.mea.controll.manager;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.interfaces.NetworkControllerListener;

/**
 * Runs an update of one kind of data (e.g. the members) and tells its listener when it starts and
 * when it ends, with the task's result.
 */
public class MeaUpdateManager implements NetworkControllerListener {

    public interface UpdateListener {
        void updateStarted(EEventType eventType);

        void updateFinished(EEventType eventType, String result);
    }

    private UpdateListener mListener;
    private EEventType mEventType;

    public MeaUpdateManager(UpdateListener listener) {
        mListener = listener;
    }

    public void checkUpdate(EEventType eventType) {
        mEventType = eventType;
        NetworkController.getInstance().addNetworkListener(this);
        if (mListener != null) {
            mListener.updateStarted(eventType);
        }
        NetworkController.getInstance().handleRequest(eventType);
    }

    /** The listener hears nothing more, and the running update is no longer followed. */
    public void removeListener(UpdateListener listener) {
        if (mListener == listener) {
            mListener = null;
            NetworkController.getInstance().removeNetworkListener(this);
        }
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {
        // the update ends with the last request of its own type, one that waited for another included
        if (eventType != mEventType || NetworkController.getInstance().isRunning(eventType)) return;
        NetworkController.getInstance().removeNetworkListener(this);
        if (mListener != null) {
            mListener.updateFinished(eventType, (String) results[0]);
        }
    }
}
