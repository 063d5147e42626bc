/*
 * Lists current events from the local database, with placeholder text when there are none. onStart
 * builds the views and the adapter, subscribes to network events, and starts a handler loop that
 * calls updateView every minute. onStop removes that loop and onDestroy unsubscribes. updateView
 * also runs when an offline-data download reports any result other than "-1".
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.CurrentEventsListViewAdapter;

public class CurrentEventsFragment extends MeaFragment implements
        NetworkControllerListener {
    private static final String TAG = "CurrentEventsFragment";

    /**
     * 60000 ms between refreshes.
     */
    private final int mUpdateTime = 1000 * 60;

    private ListView mEventList;
    private TextView mNoEventsText;

    private CurrentEventsListViewAdapter mEventAdapter;
    private Handler mUpdateHandler;

    private static String mName;

    public CurrentEventsFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.current_events, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        mGoogleAnalytics
                .trackScreen("Current Sessions", mActivity
                        .getApplicationContext());

        setTitle(mName);
        enableMenuButton();
        disableBackButton();
        
        mNetworkController.addNetworkListener(this);
        mEventList = (ListView) getView().findViewById(R.id.currentEventsList);
        mEventList.setDivider(new ColorDrawable(mGlobalPreferences
                .getListItemDividerColor()));
        mEventList.setDividerHeight((int) mActivity.getResources()
                .getDimension(R.dimen.listDeviderHeight));
        // A new adapter is built on every start; updateView fills it from the database.
        mEventAdapter = new CurrentEventsListViewAdapter(R.layout.item_event,
                getFragmentManager());

        mNoEventsText = (TextView) getView().findViewById(
                R.id.noCurrentEventsTextView);
        mNoEventsText.setText(L
                .get("features//events//currentevents//label//lbl_no_events"));
        mNoEventsText.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        updateView();

        startUpdateTimer();

        super.onStart();
    }

    @Override
    public void onStop() {
        // The refresh runs while the screen is started; onStart starts it again.
        mUpdateHandler.removeCallbacksAndMessages(null);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");

        mNetworkController.removeNetworkListener(this);

        super.onDestroy();
    }

    @Override
    public void onNetworkTaskFinished(EEventType eventType, Object... results) {

        String result = (String) results[0];

        // Only completed offline-data downloads trigger a refresh, because they change what the
        // database returns; "-1" marks a failure.
        if (eventType == EEventType.getOfflineData) {
            if (!result.equals("-1")) {
                updateView();
            }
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

    private void updateView() {

        // The adapter re-reads the database and is attached again only when it has rows; otherwise
        // the list is hidden.
        mEventAdapter.refreshDataFromDB();

        if (mEventAdapter.getCount() > 0) {
            mEventList.setVisibility(View.VISIBLE);
            mEventList.setAdapter(mEventAdapter);
            mNoEventsText.setVisibility(View.GONE);
        } else {
            mEventList.setVisibility(View.GONE);
            mNoEventsText.setVisibility(View.VISIBLE);
        }
    }

    private void startUpdateTimer() {
        // A new Handler on every start, bound to the calling thread's looper. onStop clears
        // everything queued on it.
        mUpdateHandler = new Handler();

        Runnable updater = new Runnable() {

            public void run() {

                updateView();

                mUpdateHandler.postDelayed(this, mUpdateTime);
            }
        };
        // Called directly so the first refresh happens at once. Each run then posts itself again
        // after mUpdateTime.
        updater.run();
    }

}
