/*
 * Shows one chat conversation with a single partner, lets the user send messages and appends
 * pushed messages live. Rows come from the local chat table and are read again after a backend
 * sync. Sending first saves a row locally, then posts it, and removes the row if the post fails. A
 * broadcast receiver takes pushed messages for the open partner while the view exists. Static
 * fields record whether a conversation is open and with whom, so code outside the fragment can ask
 * through isActive and getReceiverID. The newest shown message is marked read whenever the list
 * loads, and again when the view is destroyed.
 */
package net.caldetra.mea.view.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.interfaces.NetworkControllerListener;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.network.request.ChatDetailRequest;
import net.caldetra.mea.network.request.PostChatMessage;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.adapter.ChatDetailAdapter;

public class ChatDetailFragment extends MeaFragment implements NetworkControllerListener, BackButtonListener {

    private static final String TAG = "ChatDetailFragment";

    /**
     * Static: true from onCreateView to onDestroyView of the most recent instance, and shared by
     * all instances.
     */
    private static boolean mActive;
    private ChatDao mChatDao;
    /**
     * Time, text and sender of the last appended message, which addMessageToListView compares with
     * each new one.
     */
    private long mLastReceivedTime;
    private String mLastReceivedId;
    private String mLastReceivedMessage;

    //push
    private BroadcastReceiver mReceiver;

    //data for operation
    private ChatDetailAdapter mAdapter;
    private Profile mMyProfile;
    /**
     * Message id of the last row in the loaded list; it stays null until a load finds at least one
     * row.
     */
    private Long mLastMessageID;

    //data for view
    private LayoutInflater mLayoutInflater;
    private View mChatDetailLayout;
    private EditText mMessageInput;
    private LinearLayout mSpinnerWrap;
    private ViewGroup mViewGroup;
    private ListView mListView;
    private ChatController mChatController;

    //static vars
    private static String mName;
    /**
     * Static, so the partner id set on any instance is the one that every instance and the push
     * receiver use.
     */
    private static String mReceiverID;
    private String mReceiverName;
    private String myID;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        mLayoutInflater = inflater;
        mViewGroup = container;
        mActive = true;
        // Login data with a profile is required here, since both are dereferenced without a check;
        // myID becomes the sender id of saved messages.
        mMyProfile = mSessionController.getLoginData().getProfile();
        myID = mMyProfile.getMemberId();

        mChatDao = mDaoSession.getChatDao();
        mChatController = ChatController.getInstance();

        // Reset for each view. With time -1, the difference to the current time is always over one
        // second, so the first message is never dropped.
        mLastReceivedTime = -1;
        mLastReceivedId = "";
        mLastReceivedMessage = "";

        mChatDetailLayout = inflater.inflate(R.layout.chat_conversation, container, false);
        mChatDetailLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());

        return mChatDetailLayout;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        //start Screentracking
        mGoogleAnalytics.trackScreen("Chat Detail " + mReceiverName, mActivity.getApplicationContext());
        setTitle(mReceiverName);
        enableMenuButton();
        enableBackButton();
        mNetworkController.addNetworkListener(this);
        // While this screen is shown, back presses go to backButtonPressed.
        mActivity.setBackButtonListener(this);

        mSpinnerWrap = (LinearLayout) mChatDetailLayout.findViewById(R.id.spinner);
        mSpinnerWrap.setVisibility(View.VISIBLE);

        mListView = (ListView) mChatDetailLayout.findViewById(R.id.messagesList);
        mMessageInput = (EditText) mChatDetailLayout.findViewById(R.id.messageInput);
        mMessageInput.setHintTextColor(mGlobalPreferences.getInputPlaceholderColor());
        mMessageInput.setTextColor(mGlobalPreferences.getContentTextColor());

        TextView sendButton = (TextView) mChatDetailLayout.findViewById(R.id.sendButton);
        sendButton.setText(L.get("generalui//button//btn_send"));
        sendButton.setTextColor(mGlobalPreferences.getContentTextColor());

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeyboard(getView(),mActivity);
                // Whitespace-only input sends nothing. saveMessage, sendMessageToBackend and
                // addMessageToListView all read the field before it is cleared, so the clearing
                // must stay last.
                if(!mMessageInput.getText().toString().trim().equals("")) {
                    Chat saved = saveMessage();
                    sendMessageToBackend(saved);
                    addMessageToListView(mMessageInput.getText().toString(), mMyProfile.getMemberId(), System.currentTimeMillis());
                    mMessageInput.setText("");
                }

            }
        });

        View footer = mLayoutInflater.inflate(R.layout.twitter_footer, mViewGroup, false);
        footer.setVisibility(View.GONE);

        // Local rows show at once; the backend request then refreshes them and hides the spinner
        // when its callback runs.
        loadMessages();
        sendBackendRequest();
        // One receiver per view: a restart keeps it, onDestroyView releases it.
        if(mReceiver == null){
            registerPushListener();
        }
        super.onStart();
    }

    @Override
    public void onDestroyView(){
        Log.d(TAG, "onDestroyView");

        mNetworkController.removeNetworkListener(this);
        mActivity.removeBackButtonListener(this);
        if(mReceiver != null){
            mActivity.unregisterReceiver(mReceiver);
            mReceiver = null;
        }
        // Marks the last known message read once more as the view goes away.
        updateLatestMessageID(mLastMessageID);
        mActive = false;
        super.onDestroyView();
    }

    public static boolean isActive() { return mActive;  }

    public static String getReceiverID() { return mReceiverID;  }

    public void setReceiverID(String receiverID) {
        mReceiverID = receiverID;
    }

    public void setReceiverName(String receiverName) { mReceiverName = receiverName;  }

    @Override
    public void onNetworkTaskFinished(EEventType type, Object... data) {
        // A finished image download only redraws the current list, and other result types are
        // ignored.
        if(type == EEventType.downloadSingleImage && mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean initDeepLinkParams(String params) {
        // The expected form is "x/receiverId/receiverName", and the first part is ignored. For
        // example, "chat/42/name" gives id 42. Fewer than three parts, or no login, returns false.
        String[] arr = params.split("/");
        boolean isValid = true;
        if(arr.length < 3 || !mSessionController.isLoggedIn()){
            isValid = false;
        } else{
            setReceiverID(arr[1]);
            setReceiverName(arr[2]);
        }
        return isValid;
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
    public void backButtonPressed() {
        // An empty back stack means there is no earlier screen to return to, so the chat overview
        // replaces this one before the activity handles the press.
        if(getFragmentManager().getBackStackEntryCount() == 0){
            ChatOverviewFragment frag = new ChatOverviewFragment();
            getFragmentManager().beginTransaction().replace(R.id.mainView, frag).commit();
        }

        mActivity.handleBackButton();
    }

    private Chat saveMessage() {
        PersonDao personDao = DatabaseController.getDaoSession().getPersonDao();
        // The partner's names are copied from the locally stored person into the saved chat row,
        // if that person is stored.
        Person chatPartner = personDao.load(mReceiverID);

        // The row is saved as read, with partner set to the receiver id, which is the same id the
        // list query in loadMessages is given.
        Chat chat = new Chat();
        chat.setFromID(myID);
        chat.setText(mMessageInput.getText().toString());
        chat.setToID(mReceiverID);
        chat.setPartner(mReceiverID);
        chat.setReadMsg(true);
        if(chatPartner != null){
            chat.setFirstname(chatPartner.getFirstname());
            chat.setLastname(chatPartner.getLastname());
        }

        Date nowDate = new Date();
        // The timestamp is local time as text, year-month-day followed by 24-hour
        // hour:minute:second, using the default locale.
        SimpleDateFormat ft = new SimpleDateFormat ("yyyy-MM-dd HH:mm:ss");
        chat.setTimestamp(ft.format(nowDate));

        // The same Chat object is returned, so that a failed post can delete exactly this row.
        mChatDao.insertOrReplace(chat);
        return chat;
    }

    private void sendBackendRequest(){
        ChatDetailRequest request = new ChatDetailRequest();
        request.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                // Once the backend request is done, the callback reads the table again and
                // replaces the adapter with the fresh rows.
                loadMessages();
                mSpinnerWrap.setVisibility(View.GONE);
            }
        });
        request.execute(mReceiverID);
    }

    /**
     * Unlike loadMessages, this keeps the current adapter, so rows appended from pushes stay on
     * screen; it only refreshes the last id, marks it read and updates the menu counter.
     */
    private void reloadLastMessageID() {
        List<Chat> messages = mChatDao._queryPerson_ChatList(mReceiverID);
        if(messages.size() > 0){
            mLastMessageID = messages.get(messages.size() - 1).getMessageID();
            updateLatestMessageID(mLastMessageID);
            mChatController.updateChatMenuCounter();
        }
    }

    private void loadMessages(){
        List<Chat> messages = mChatDao._queryPerson_ChatList(mReceiverID);

        // With mActivity null, nothing is shown or marked read, since the adapter is built with
        // the activity as its context.
        if(null != mActivity) {
            Log.d(TAG, "loadMessages - messages.size(): " + messages.size());
            mAdapter = new ChatDetailAdapter(mActivity, messages);
            mListView.setAdapter(mAdapter);

            if(messages.size() > 0){
                // The last element of the query result counts as the newest message; it is marked
                // read and the chat menu counter is refreshed.
                mLastMessageID = messages.get(messages.size() - 1).getMessageID();
                updateLatestMessageID(mLastMessageID);
                mChatController.updateChatMenuCounter();
            }

            scrollToEnd();
        }
    }

    private void registerPushListener(){
        IntentFilter filter = new IntentFilter();
        // Only broadcasts with this action reach the receiver; each carries the text in "message"
        // and the sender id in "data".
        filter.addAction("net.caldetra.mea.chatAction");

        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String message = intent.getExtras().getString("message");
                String receiverID = intent.getExtras().getString("data");
                Log.d(TAG, "received msg: " + message);
                Log.d(TAG, "received receiverID: " + receiverID);
                // Messages from any other partner are ignored. A match is appended at once, and a
                // backend sync then runs so that the newest id can be marked read.
                if(receiverID.equals(ChatDetailFragment.getReceiverID())){
                    addMessageToListView(getMessage(message), receiverID, System.currentTimeMillis());

                    ChatDetailRequest req = new ChatDetailRequest();
                    req.setCallback(new RequestWithCallback.Callback() {
                        @Override
                        public void callback() {
                            reloadLastMessageID();
                        }
                    });
                    req.execute(receiverID);
                }
            }
        };
        mActivity.registerReceiver(mReceiver, filter);
    }

    private void updateLatestMessageID(Long lastMessageID) {
        // Loads the row by id and writes only when it is still unread, so repeated calls cost just
        // one lookup.
        Chat lastMsg = mChatDao.load(lastMessageID);

        if(null != lastMsg && !lastMsg.getReadMsg()){
            lastMsg.setReadMsg(true);
            mChatDao.update(lastMsg);
        }
    }

    private String getMessage(String message) {
        // This keeps the part after the first ": ". "sender: hi" gives "hi", "a: b: c" gives "b: c",
        // and text without ": " is kept whole.
        String[] arr = message.split(": ", 2);
        return arr.length > 1 ? arr[1] : message;
    }

    private void scrollToEnd() {
        // Selecting the last position, count minus one, scrolls the list to its newest row.
        mListView.setSelection(mListView.getCount()-1);
    }

    private void addMessageToListView(String message, String receiverID, long timeReceived){
        // skip the same message from the same sender arriving again within one second
        boolean cancelled = (timeReceived - this.mLastReceivedTime < 1000 && mLastReceivedMessage.equals(message) && mLastReceivedId.equals(receiverID));

        if(!cancelled){

            mLastReceivedTime = timeReceived;
            mLastReceivedMessage = message;
            mLastReceivedId = receiverID;

            // The row is only added to the current adapter and is not saved, so the next
            // loadMessages replaces it with the stored rows.
            ChatDetailAdapter adapter = (ChatDetailAdapter) mListView.getAdapter();

            Chat detail = new Chat();
            detail.setText(message);
            detail.setFromID(receiverID);

            Date date = new Date();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            String format = df.format(date);

            detail.setTimestamp(format);

            adapter.add(detail);
            scrollToEnd();
        }
    }

    private void sendMessageToBackend(final Chat saved) {
        // The parameters go in the order message text, then receiver id.
        String[] params = {mMessageInput.getText().toString(), mReceiverID};
        final PostChatMessage req = new PostChatMessage();
        req.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                try{
                    // A post that failed is taken back from the conversation, and the user told.
                    if(req.get() == null){
                        // Deleting the row and reloading also removes the message that was
                        // appended to the list when it was sent.
                        mChatDao.delete(saved);
                        loadMessages();
                        if(null != mActivity) {
                            Toast.makeText(mActivity, L.get("features//chat//message//msg_send_failed"), Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        req.execute(params);
    }
}
