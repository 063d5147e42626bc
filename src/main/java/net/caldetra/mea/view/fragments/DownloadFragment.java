/*
 * Runs the first download after configuration. On resume it starts three loads at once: offline
 * data and members through the shared NetworkController, and the tags through a TagsRequest of its
 * own. The two controller loads are tracked in an EnumSet that onNetworkTaskFinished empties, and
 * the tag load is tracked by a flag that its onPostExecute clears. Every completion calls
 * checkFinished, which opens the first menu item only after all three have ended with no failure.
 * Any failure shows a message instead and clears the pending state, so the next resume retries
 * everything.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.entity.tag.Tag;
import net.caldetra.mea.network.request.TagsRequest;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Log;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Loads the offline data, the members and the tags after the configuration, then opens the first
 * menu item.
 */
public class DownloadFragment extends MeaFragment implements NetworkControllerListener {
    private static final String TAG = "DownloadFragment";
    /**
     * Static, so every instance of this screen shares one name.
     */
    private static String mName;

    /**
     * The listener receives the results of all controller tasks, and only the events in this set
     * are acted on.
     */
    private final EnumSet<EEventType> mPendingTasks = EnumSet.noneOf(EEventType.class);
    private boolean mTagsPending;
    private boolean mFailed;
    private TextView mText;
    private ProgressBar mProgress;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.configuration_fragment, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mText = (TextView) view.findViewById(R.id.synchronizationText);
        mText.setText(R.string.downloading);
        mText.setTextColor(mGlobalPreferences.getContentTextColor());
        mProgress = (ProgressBar) view.findViewById(R.id.networkProgressCircle);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loads start only when none are running, so resuming while downloads are in flight does
        // not start them twice.
        if (mPendingTasks.isEmpty() && !mTagsPending) {
            mFailed = false;
            mNetworkController.addNetworkListener(this);
            mPendingTasks.add(EEventType.getOfflineData);
            mPendingTasks.add(EEventType.getMembers);
            mNetworkController.handleRequest(EEventType.getOfflineData);
            mNetworkController.handleRequest(EEventType.getMembers);
            loadTags();
        }
    }

    @Override
    public void onDestroyView() {
        mNetworkController.removeNetworkListener(this);
        super.onDestroyView();
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {
        // remove returns false for events this screen does not await or has already handled, so
        // those events are ignored.
        if (mPendingTasks.remove(eventType)) {
            // A first result of "-1" marks the task as failed.
            if ("-1".equals(results[0])) {
                failed(eventType.name());
            }
            // This still runs after a failure, but mFailed stops it from leaving the screen.
            checkFinished();
        }
    }

    /** Stores the CMS's tags in the Tag table. */
    private void loadTags() {
        // The flag is set before the request starts, so a controller task that finishes first does
        // not see all loads as done.
        mTagsPending = true;
        new TagsRequest() {
            @Override
            protected void onPostExecute(List<Tag> tags) {
                mTagsPending = false;
                // A null list means the tags request failed.
                if (tags == null) {
                    failed("tags");
                } else {
                    List<net.caldetra.mea.model.greenDao.Tag> rows = new ArrayList<net.caldetra.mea.model.greenDao.Tag>();
                    for (Tag tag : tags) {
                        rows.add(new net.caldetra.mea.model.greenDao.Tag(tag.getId(), tag.getName()));
                    }
                    // Rows whose id already exists are replaced, and the whole list is written in
                    // one transaction.
                    mDaoSession.getTagDao().insertOrReplaceInTx(rows);
                }
                checkFinished();
            }
        }.execute();
    }

    private void failed(String what) {
        Log.e(TAG, "Download failed: " + what);
        mFailed = true;
        // mText is null until onCreateView has run, so a failure before then only sets the flag.
        if (mText != null) {
            mText.setText(R.string.synchronizationFailed);
            mProgress.setVisibility(View.GONE);
        }
    }

    private void checkFinished() {
        // isAdded keeps a late callback from navigating once this fragment is no longer attached.
        if (mPendingTasks.isEmpty() && !mTagsPending && !mFailed && isAdded()) {
            mNetworkController.removeNetworkListener(this);
            mGlobalPreferences.setFirstSync(false);
            MainMenuFragment.counterUpdate();
            mViewController.openMenuItem(MainMenuFragment.getFirstMenuItemKey());
        }
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
