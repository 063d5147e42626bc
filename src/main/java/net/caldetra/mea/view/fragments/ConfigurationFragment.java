/*
 * Runs the configuration download on a startup screen and then replaces itself with
 * DownloadFragment. While configuration is incomplete, onResume subscribes to NetworkController
 * and requests two event types. onNetworkTaskFinished removes each type as it succeeds and stores
 * the config version. When none remain, it either starts a 15 second countdown that leads to a
 * WLAN notice, or marks completion and moves on. afterConfiguration acts only when
 * mConfigurationComplete is set. onPause unsubscribes, stops the countdown and kills the pending
 * tasks, and the next onResume requests them again.
 */
package net.caldetra.mea.view.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.manager.MeaConferenceWlanManager;
import net.caldetra.mea.controll.manager.MeaConnectionManager;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MeaLightTextView;

public class ConfigurationFragment extends MeaFragment implements
        NetworkControllerListener {
    private static final String TAG = "ConfigurationFragment";

    /**
     * The timer's tick interval equals its duration, so onTick does nothing and onFinish fires
     * once after 15000 ms.
     */
    private static final int WLAN_POPUP_DELAY = 15000;

    private ProgressBar mNetworkProgressCircle;
    private MeaLightTextView mConfigurationText;
    private MeaConnectionManager mMeaConnectionManager;
    private MeaConferenceWlanManager mProvidedWlan;
    private CountDownTimer mCountDownToWlan;
    private NetworkController mNetworkController;

    /**
     * Pending configuration tasks; the list becoming empty is the signal that all of them
     * succeeded.
     */
    private List<EEventType> mConfigurationTasks;
    /**
     * The gate checked by afterConfiguration. It is set directly when no WLAN notice is due, or by
     * configurationFinished once the countdown ends.
     */
    private boolean mConfigurationComplete;

    private static String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mConfigurationTasks = new ArrayList<EEventType>();
        mMeaConnectionManager = MeaConnectionManager.getInstance();
        mNetworkController = NetworkController.getInstance();

        // Left null when the popup is disabled, which makes onNetworkTaskFinished skip the
        // countdown branch.
        if (mGlobalPreferences.getWlanPopUpEnabled()) {
            mProvidedWlan = MeaConferenceWlanManager.getInstance();
        }

        mCountDownToWlan = new CountDownTimer(WLAN_POPUP_DELAY,
                WLAN_POPUP_DELAY) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                configurationFinished();
            }
        };

        return inflater.inflate(R.layout.configuration_fragment, container, false);
    }

    private void createTaskList() {

        // Cleared first because remove(Object) drops only the first match, so a duplicate entry
        // left from an earlier run would keep the list from ever becoming empty.
        mConfigurationTasks.clear();

        mConfigurationTasks.add(EEventType.getConfiguration);
        mConfigurationTasks.add(EEventType.getConfigVersion);

    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
        mConfigurationText = (MeaLightTextView) getView().findViewById(
                R.id.synchronizationText);
        mNetworkProgressCircle = (ProgressBar) getView().findViewById(
                R.id.networkProgressCircle);

        super.onStart();
    }

    @Override
    public void onResume() {
        // Once complete, resuming goes straight to the hand-over instead of downloading again.
        if (!mConfigurationComplete) {
            mNetworkController.addNetworkListener(this);
            getConfiguration();
        } else {
            afterConfiguration();
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
        // killTasks covers only the types still pending, because successful ones were already
        // removed.
        mNetworkController.removeNetworkListener(this);
        mCountDownToWlan.cancel();
        killTasks();

        super.onPause();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {

        if (mConfigurationTasks.contains(eventType)) {
            // The configuration tasks carry a numeric string in results[0]; -1 means failure.
            int result = Integer.parseInt((String) results[0]);
            if (result != -1) {
                mConfigurationTasks.remove(eventType);
                updateVersion(eventType, result);

                // Example: getConfiguration returns "1", leaving [getConfigVersion].
                // getConfigVersion then returns "7", so 7 is stored and the list is empty, which
                // reaches this branch.
                if (mConfigurationTasks.size() == 0) {
                    // start timer for wlan
                    if (mProvidedWlan != null && mProvidedWlan.checkConditions()) {
                        mCountDownToWlan.start();
                    } else {
                        mConfigurationComplete = true;
                        afterConfiguration();
                    }
                }
            } else {
                // A failed type stays in the list and nothing retries it here. Completion stays
                // false, so the next onResume rebuilds the list and requests both types again.
                mConfigurationText.setText(getResources().getString(
                        R.string.synchronizationFailed));
                mNetworkProgressCircle.setVisibility(View.GONE);
                Log.e(TAG, "Configuration failed - type: " + eventType);
            }
        }
    }

    private void startTasks() {
        for (int IndexForTasks = 0; IndexForTasks < mConfigurationTasks.size(); IndexForTasks++) {
            mNetworkController.handleRequest(mConfigurationTasks
                    .get(IndexForTasks));
        }
    }

    private void killTasks() {
        for (int IndexForTasks = 0; IndexForTasks < mConfigurationTasks.size(); IndexForTasks++) {
            mNetworkController.killTask(mConfigurationTasks.get(IndexForTasks));
        }
    }

    private void updateVersion(EEventType type, int productVersion) {
        // Only getConfigVersion stores its number; the getConfiguration result is checked only
        // against -1.
        switch (type) {
        case getConfigVersion:
            mGlobalPreferences.setVersionConfig(productVersion);
            break;
        default:
            break;
        }
    }

    private void getConfiguration() {
        // Without a network no task starts and completion stays false, so only a later onResume
        // tries again.
        if (mMeaConnectionManager.isNetworkConnected()) {
            mConfigurationComplete = false;

            createTaskList();
            startTasks();
        } else {
            mConfigurationText.setText(getResources().getString(
                    R.string.noNetwork));
            mNetworkProgressCircle.setVisibility(View.GONE);
        }
    }

    private void showWlanNotice() {

        // The conditions are checked again after the delay; if they no longer hold, the app
        // continues immediately.
        if (mProvidedWlan.checkConditions()) {

            // The OK button and cancelling both continue to the next screen. The connect button
            // only opens the Wi-Fi selector and does not continue from this listener.
            mProvidedWlan.showWlanPopup(mActivity,
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            afterConfiguration();
                        }

                    }, Utils.str(R.string.wlanPopUpOk, mActivity),
                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            mMeaConnectionManager.openWifiNetworkSelector();
                        }

                    }, Utils.str(R.string.wlanPopUpConnect, mActivity),
                    new DialogInterface.OnCancelListener() {

                        public void onCancel(DialogInterface dialog) {
                            afterConfiguration();
                        }

                    });
        } else {
            afterConfiguration();
        }
    }

    private void configurationFinished() {

        // Set before the notice so that afterConfiguration, called from the dialog listeners,
        // passes its gate.
        mConfigurationComplete = true;
        showWlanNotice();
    }

    private void afterConfiguration() {
        if (mConfigurationComplete) {
            // Unsubscribing before the replacement keeps later network events from reaching this
            // fragment.
            mNetworkController.removeNetworkListener(this);
            getFragmentManager().beginTransaction().replace(R.id.mainView,new DownloadFragment()).commit();
        }
    }

}
