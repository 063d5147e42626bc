/*
 * Shows the logged-in member's conversations as a list with one row per chat partner, read from
 * the local chat table and then refreshed from the backend. onStart looks up the views, registers
 * a broadcast receiver for two chat actions, loads the cached chats, starts a ChatOverviewRequest
 * and subscribes to network events. onDestroyView undoes the receiver, the listener and the
 * pending request. The spinner, the placeholder text and the list are switched by showText and
 * showList. Without login data, onStart skips all of this and calls errorHandling.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.network.request.ChatOverviewRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.adapter.ChatOverviewAdapter;

public class ChatOverviewFragment extends MeaFragment implements
        NetworkControllerListener {
    private static final String TAG = "ChatOverviewFragment";
    private ListView mChatListView;
    private ChatOverviewAdapter mAdapter;
    private ChatOverviewRequest mChatOverViewRequest;

    private ChatDao mChatDAO;
    private BroadcastReceiver mReceiver;
    private View mSpinner;
    private TextView mNoChatText;

    /**
     * Static, so the title set through setName is shared by every instance of this fragment.
     */
    private static String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Get DAOs
        mChatDAO = mDaoSession.getChatDao();

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        View view = inflater.inflate(R.layout.chat_overview, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        return view;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        // loadConversations reads the member id from the session's login data, so the whole setup
        // runs only when that data exists.
        if (mSessionController.getLoginData() != null) {

            mGoogleAnalytics.trackScreen("Chat", mActivity
                    .getApplicationContext());

            setTitle(mName);
            enableMenuButton();
            mNoChatText = (TextView) getView().findViewById(R.id.noChatText);
            mNoChatText.setTextColor(mGlobalPreferences
                    .getLighterContentTextColor());
            mNoChatText.setText(L
                    .get("features//chat//label//lbl_placeholder"));
            mChatListView = (ListView) getView().findViewById(
                    R.id.chatListView);
            mChatListView.setDivider(new ColorDrawable(mGlobalPreferences
                    .getListItemDividerColor()));
            mChatListView.setDividerHeight((int) mActivity.getResources()
                    .getDimension(R.dimen.listDeviderHeight));

            mSpinner = getView().findViewById(R.id.spinner);
            // The spinner stays visible until loadConversations finds rows (showList) or the
            // backend callback finds none (showText).
            mSpinner.setVisibility(View.VISIBLE);
            
            // Cached conversations are shown first so the list appears at once; the backend reload
            // then updates it.
            // One receiver per view: a restart keeps it, onDestroyView releases it.
            if (mReceiver == null) {
                registerPushListener();
            }
            loadConversations();
            reloadMessagesFromBackend();
            // Subscribed so that rows are redrawn whenever an image download finishes.
            mNetworkController.addNetworkListener(this);
        } else {
            errorHandling();
        }

        super.onStart();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView");
        mNetworkController.removeNetworkListener(this);
        // The receiver exists only if onStart had login data, and unregistering a receiver that
        // was never registered throws. Clearing the field lets the next onStart register a fresh
        // one.
        if(mReceiver != null){
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        if(mChatOverViewRequest != null){
            // The field holds only the most recent request, so only that one is cancelled.
            mChatOverViewRequest.cancel(true);
        }

        super.onDestroyView();
    }

    private void showText() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.VISIBLE);
        mChatListView.setVisibility(View.GONE);
    }

    private void showList() {
        mSpinner.setVisibility(View.GONE);
        mNoChatText.setVisibility(View.GONE);
        mChatListView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNetworkTaskFinished(EEventType task, Object... results) {
        // The adapter is null until loadConversations has run, and events from other tasks are
        // ignored.
        if (task == EEventType.downloadSingleImage && mAdapter != null) {
            mAdapter.notifyDataSetChanged();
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

    private void reloadMessagesFromBackend() {
        // Each call replaces the field. The callback reads the field, not this local instance, so
        // it inspects whichever request is current when it runs.
        mChatOverViewRequest = new ChatOverviewRequest();

        mChatOverViewRequest.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                try {
                    // A null result re-reads the local table, and if that is still empty the
                    // placeholder replaces the spinner. A non-null result leaves the list as it
                    // is. Exceptions from get() are only printed.
                    if (mChatOverViewRequest.get() == null) {
                        loadConversations();
                        if (mAdapter.getCount() <= 0) {
                            showText();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mChatOverViewRequest.execute();

    }

    private void loadConversations() {
        List<Chat> chatList = new ArrayList<Chat>();

        String member = SessionController.getInstance().getLoginData()
                .getProfile().getMemberId();
        // The same member id fills both placeholders of the query.
        String[] memberId = { member, member };

        // AND binds tighter than OR, so this selects (FromID = me AND ToID = Partner) OR (FromID =
        // Partner AND ToID = me). It groups by partner to get one row per conversation, newest
        // timestamps first. For example, with member m1, a row from m1 to p2 with partner p2
        // matches the first clause.
        String conversationsQuery = " WHERE " + ChatDao.Properties.FromID.columnName
                + " =?  AND " + ChatDao.Properties.ToID.columnName + " = "
                + ChatDao.Properties.Partner.columnName
                + " OR "
                + ChatDao.Properties.FromID.columnName
                + " = "
                + ChatDao.Properties.Partner.columnName
                + " AND "
                + ChatDao.Properties.ToID.columnName
                + " =?  GROUP BY "
                + ChatDao.Properties.Partner.columnName
                + " ORDER BY "
                + ChatDao.Properties.Timestamp.columnName + " DESC";

        try {
            // If the query throws, chatList stays the empty list and the adapter is built on it.
            chatList = mChatDAO.queryRaw(conversationsQuery, memberId);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A new adapter replaces the previous one on every load.
        mAdapter = new ChatOverviewAdapter(mActivity, R.layout.item_chat,
                getFragmentManager(), chatList);
        mAdapter.notifyDataSetChanged();
        mChatListView.setAdapter(mAdapter);

        // There is no else branch: an empty result keeps the spinner showing until the backend
        // callback decides to show the text.
        if (mAdapter.getCount() > 0) {
            showList();
        }
    }

    private void registerPushListener(){
        IntentFilter filter = new IntentFilter();
        filter.addAction("net.caldetra.mea.chatAction");
        filter.addAction("net.caldetra.mea.chatActionPopup");
        // Either action starts a new backend reload rather than reading the table directly.
        mReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                reloadMessagesFromBackend();
            }
        };
        mActivity.registerReceiver(mReceiver, filter);
    }

}
