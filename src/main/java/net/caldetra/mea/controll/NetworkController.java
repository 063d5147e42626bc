package net.caldetra.mea.controll;

import android.os.AsyncTask;

import net.caldetra.mea.Main;
import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.database.OfflineData;
import net.caldetra.mea.database.ParticipantData;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the app's loading tasks in the background, one task per type at a time (further requests of
 * a running type wait for it), and reports each end to the listeners on the main thread:
 * results[0] is "-1" on failure, else for the configuration tasks a number (the version for
 * getConfigVersion) and for downloads the key that was given.
 */
public class NetworkController {
    private static final String TAG = "NetworkController";
    private static final String API = "https://cms.example/conference/api/";
    private static final NetworkController sInstance = new NetworkController();

    private final List<NetworkControllerListener> mListeners = new ArrayList<NetworkControllerListener>();
    private final Map<EEventType, NetworkTask> mRunning = new EnumMap<EEventType, NetworkTask>(EEventType.class);
    private final Map<EEventType, ArrayDeque<Object[]>> mWaiting = new EnumMap<EEventType, ArrayDeque<Object[]>>(EEventType.class);

    public static NetworkController getInstance() {
        return sInstance;
    }

    public void addNetworkListener(NetworkControllerListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeNetworkListener(NetworkControllerListener listener) {
        mListeners.remove(listener);
    }

    public void handleRequest(EEventType type, Object... params) {
        if (mRunning.containsKey(type)) {
            ArrayDeque<Object[]> waiting = mWaiting.get(type);
            if (waiting == null) {
                waiting = new ArrayDeque<Object[]>();
                mWaiting.put(type, waiting);
            }
            for (Object[] queued : waiting) {
                if (Arrays.equals(queued, params)) return;
            }
            NetworkTask running = mRunning.get(type);
            if (!Arrays.equals(running.mParams, params) || !running.mSession.equals(currentSession())) {
                waiting.add(params);
            }
            return;
        }
        NetworkTask task = new NetworkTask(type, params);
        mRunning.put(type, task);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /** Whether a task of the type runs, e.g. a request that waited for the task that has just ended. */
    public boolean isRunning(EEventType type) {
        return mRunning.containsKey(type);
    }

    private static String currentSession() {
        return MeaUserManager.getInstance().getCurrentUserPreferences().getSessionIdentifier();
    }

    /** Cancels the running task of the type and drops the waiting requests; no result is reported. */
    public void killTask(EEventType type) {
        NetworkTask task = mRunning.remove(type);
        if (task != null) {
            task.cancel(true);
        }
        mWaiting.remove(type);
    }

    /** The cache file of an image URL. */
    public static File getCachedImageFile(String url) {
        return new File(AppSettings.externalRootDir + "/CachedImages/" + url.hashCode());
    }

    public static File getCachedDocumentFile(String key) {
        return new File(AppSettings.externalRootDir + "/CachedDocuments/" + key.hashCode() + ".pdf");
    }

    private void finished(NetworkTask task, String result) {
        if (mRunning.get(task.mType) == task) {
            mRunning.remove(task.mType);
        }
        if (task.mType == EEventType.getConfiguration) {
            // a configuration that enables beacons starts the beacon controller at once
            ((Main) Controller.getInstance().getCurrentApplication()).getBeaconController();
        }
        ArrayDeque<Object[]> waiting = mWaiting.get(task.mType);
        if (waiting != null && !waiting.isEmpty() && !mRunning.containsKey(task.mType)) {
            handleRequest(task.mType, waiting.poll());
        }
        for (NetworkControllerListener listener : new ArrayList<NetworkControllerListener>(mListeners)) {
            listener.onNetworkTaskFinished(task.mType, result);
        }
    }

    /** Runs one request; the work of each type is in run(). */
    private class NetworkTask extends AsyncTask<Void, Void, String> {
        final EEventType mType;
        final Object[] mParams;
        /** The session that the request was made with; a repeat under another session waits for this one. */
        final String mSession = currentSession();

        NetworkTask(EEventType type, Object[] params) {
            mType = type;
            mParams = params;
        }

        @Override
        protected String doInBackground(Void... nothing) {
            try {
                return run();
            } catch (Exception e) {
                Log.e(TAG, mType + " failed: " + e);
                return "-1";
            }
        }

        @Override
        protected void onPostExecute(String result) {
            finished(this, result);
        }

        private String run() throws Exception {
            StringBuilder response = new StringBuilder();
            String sessionId = mSession.isEmpty() ? null : mSession;
            switch (mType) {
                case getConfiguration:
                    if (RequestHelper.makeGetRequest(API + "config", response, sessionId) != 200) return "-1";
                    GlobalPreferences.getInstance().saveConfiguration(new JSONObject(response.toString()));
                    return "0";
                case getConfigVersion:
                    if (RequestHelper.makeGetRequest(API + "config/version", response, sessionId) != 200) return "-1";
                    return String.valueOf(new JSONObject(response.toString()).getInt("version"));
                case getOfflineData:
                    if (RequestHelper.makeGetRequest(API + "data", response, sessionId) != 200) return "-1";
                    new OfflineData().insertOfflineData(response.toString());
                    return "0";
                case getMembers:
                    if (RequestHelper.makeGetRequest(API + "members", response, sessionId) != 200) return "-1";
                    // the answer has the contact fields only if the request carried a session
                    if (sessionId != null) {
                        new ParticipantData().insertParticipantsLoggedIn(response.toString());
                    } else {
                        new ParticipantData().insertParticipants(response.toString());
                    }
                    return "0";
                case downloadSingleDocument: {
                    String key = (String) mParams[0];
                    return RequestHelper.downloadToFile(key + ".pdf", getCachedDocumentFile(key)) == 200 ? key : "-1";
                }
                case downloadSingleImage: {
                    String url = (String) mParams[0];
                    return RequestHelper.downloadToFile(url, getCachedImageFile(url)) == 200 ? url : "-1";
                }
                case postQuestion: {
                    List<NameValuePair> form = new ArrayList<NameValuePair>();
                    form.add(new BasicNameValuePair("name", String.valueOf(mParams[0])));
                    form.add(new BasicNameValuePair("question", String.valueOf(mParams[1])));
                    form.add(new BasicNameValuePair("event_id", String.valueOf(mParams[2])));
                    return RequestHelper.makePostRequestWithParams(API + "questions", response, form, sessionId) == 200 ? "0" : "-1";
                }
                default:
                    return "-1";
            }
        }
    }
}
