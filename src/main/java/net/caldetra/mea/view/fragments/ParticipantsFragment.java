/*
 * Shows the members list and keeps it in sync with the server data. On each start it builds a new
 * MeaUpdateManager around a shared listener and asks for a getMembers update. While that update
 * runs, a status-bar notification serves as a spinner. When the update finishes, the adapter
 * reloads, and half a second later the main menu counter is refreshed and the notification is
 * removed. onPause cancels the notification and detaches the listener, and the search button setup
 * depends on the selected tab and on any search term the adapter still holds.
 */
package net.caldetra.mea.view.fragments;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;
import android.view.View;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.manager.MeaUpdateManager;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

public class ParticipantsFragment extends ParticipantsBase {

    private static final String TAG = "ParticipantsFragment";
    /**
     * Static, so every instance of this fragment shares one name through getName and setName.
     */
    private static String mName;

    private MeaUpdateManager mUpdateManager;
    /**
     * Both callbacks ignore every event type except getMembers, so updates of other data leave the
     * list and the spinner alone.
     */
    private final MeaUpdateManager.UpdateListener mUpdateListener  = new MeaUpdateManager.UpdateListener() {
        @Override
        public void updateFinished(EEventType eventType, String result) {
            if (eventType == EEventType.getMembers) {
                mParticipantsAdapter.refreshData();
                // With a 500 ms total and a 500 ms interval, onFinish runs once about half a
                // second after the adapter refresh, delaying the counter update and the spinner
                // removal by that much.
                CountDownTimer waitTimer = new CountDownTimer(500, 500) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        //nothing to do
                    }

                    @Override
                    public void onFinish() {
                        MainMenuFragment.counterUpdate();
                        hideSpinner();
                    }
                };
                waitTimer.start();

            }
        }

        @Override
        public void updateStarted(EEventType eventType) {
            if (eventType == EEventType.getMembers) {
                showSpinner();
            }

        }
    };
	
	@Override
	public void onStart() {
		super.onStart();

        Log.d(TAG, "onStart");

        mGoogleAnalytics.trackScreen("Members List", mActivity.getApplicationContext());

        setTitle(MainMenuFragment.getMenuItemName("members"));

        showSearchButton();
        // onPause removes the listener from this manager, so it relies on onStart having run
        // first; otherwise mUpdateManager is still null there.
        mUpdateManager = new MeaUpdateManager(mUpdateListener);
        mUpdateManager.checkUpdate(EEventType.getMembers);
	}

    /** The search button on every tab but the favourites; with a search term the field shows at once. */
    @Override
    protected void showSearchButton() {
        // With a leftover term, tapping either the left button or the search control closes search
        // and hides the keyboard. Without a term, the left button only opens the search field, and
        // its close action does the same cleanup.
        if (mCurrentSelection != 3) {
            String term = mParticipantsAdapter.getSearchTerm();
            if (term != null && !term.isEmpty()) {
                enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                    public void onClick(View v) {
                        disableSearchButton();
                        Utils.hideKeyboard(getView(), mActivity);
                    }
                });

                enableSearchButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        disableSearchButton();
                        Utils.hideKeyboard(getView(), mActivity);
                    }
                });
            } else {
                enableLeftMultiPurposeButton(R.drawable.search_icon, new View.OnClickListener() {
                    public void onClick(View v) {

                        enableSearchButton(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                disableSearchButton();
                                Utils.hideKeyboard(getView(), mActivity);
                            }
                        });

                    }
                });
            }
        } else {
            // On the excluded tab the left button is hidden outright rather than given a handler,
            // and any open search is closed.
            mActivity.findViewById(R.id.leftButton).setVisibility(View.GONE);
            disableSearchButton();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG,"onPause");
        hideSpinner();
        super.onPause();
        mUpdateManager.removeListener(mUpdateListener);
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG,"onDestroyView");
        super.onDestroyView();
    }

    @Override
    public String getName() {
        return mName;
    }


    @Override
    public void setName(String str) {
        mName = str;
    }
    /**
     * The notification is posted under the R.id.statusBarSpinner id so that hideSpinner can cancel
     * exactly it; the null check skips both calls once the fragment has no activity.
     */
    private void showSpinner(){
        if(mActivity != null) {
            PendingIntent contentIntent = PendingIntent.getActivity(mActivity, 0,
                    new Intent("dummy intent"), PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationmanager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationmanager.notify(R.id.statusBarSpinner, new NotificationCompat.Builder(mActivity)
                    .setSmallIcon(R.drawable.bar_spinner)
                    .setContentText(L.get("generalui//message//lbl_sync_data"))
                    .setContentIntent(contentIntent)
                    .build());
        }
    }

    private void hideSpinner(){
        if(mActivity != null) {
            NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(R.id.statusBarSpinner);
        }
    }
}
