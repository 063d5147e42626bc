package net.caldetra.mea.controll;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import net.caldetra.mea.google.GCMIntentService;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ChatDetailFragment;

import org.json.JSONObject;

/**
 * Turns push messages into what the user sees while the app is in front: a popup (whose show
 * button follows a deep link or opens the chat), or for the open conversation the message itself.
 * Also opens what a tapped notification carries.
 */
public class PushController {
    private static final String TAG = "PushController";

    private final MainActivity mActivity;

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showMessage(intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE), intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_LINK));
        }
    };

    private final BroadcastReceiver mChatReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE);
            String senderId = senderOf(intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_DATA));
            if (senderId == null || SessionController.getInstance().getLoginData() == null) {
                return;
            }
            if (ChatDetailFragment.isActive() && senderId.equals(ChatDetailFragment.getReceiverID())) {
                Intent chat = new Intent(GCMIntentService.CHAT_ACTION);
                chat.setPackage(mActivity.getPackageName());
                chat.putExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE, message);
                chat.putExtra(GCMIntentService.PUSH_EXTRAS_DATA, senderId);
                mActivity.sendBroadcast(chat);
            } else {
                showChatPopup(message, senderId);
            }
        }
    };

    public PushController(MainActivity activity) {
        mActivity = activity;
    }

    public void registerReceivers() {
        mActivity.registerReceiver(mMessageReceiver, new IntentFilter(GCMIntentService.RECIEVED_MESSAGE_POPOUP));
        mActivity.registerReceiver(mChatReceiver, new IntentFilter(GCMIntentService.CHAT_ACTION_POPOUP));
    }

    public void unregisterReceivers() {
        mActivity.unregisterReceiver(mMessageReceiver);
        mActivity.unregisterReceiver(mChatReceiver);
    }

    /** Opens the chat or the message of a tapped notification. */
    public void onNewIntent(Intent intent) {
        if (intent.hasExtra(GCMIntentService.PUSH_EXTRAS_RECEIVER_ID)) {
            String receiverId = intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_RECEIVER_ID);
            if (receiverId != null && SessionController.getInstance().isLoggedIn()) {
                openChat(receiverId, intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_RECEIVER_NAME));
            }
        } else if (intent.hasExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE)) {
            String link = intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_LINK);
            if (link != null) {
                followLink(link);
            } else {
                showMessage(intent.getStringExtra(GCMIntentService.PUSH_EXTRAS_MESSAGE), null);
            }
        }
    }

    private void showMessage(String message, final String link) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNegativeButton(L.get("generalui//button//btn_cancel"), null);
        if (link != null) {
            builder.setPositiveButton(L.get("generalui//button//btn_show"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    followLink(link);
                }
            });
        }
        builder.show();
    }

    private void showChatPopup(final String message, final String senderId) {
        new AlertDialog.Builder(mActivity)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setNegativeButton(L.get("generalui//button//btn_cancel"), null)
                .setPositiveButton(L.get("generalui//button//btn_show"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openChat(senderId, message.split(":")[0]);
                    }
                })
                .show();
    }

    /** A deep link URI such as mea://member/42 opens the query member/42. */
    private void followLink(String link) {
        Uri uri = Uri.parse(link);
        String query = (uri.getAuthority() != null ? uri.getAuthority() : "") + (uri.getPath() != null ? uri.getPath() : "");
        Log.d(TAG, "Following " + query);
        ViewController.getInstance().deepLinkNavigation(query);
    }

    private void openChat(String receiverId, String receiverName) {
        ChatDetailFragment chat = new ChatDetailFragment();
        chat.setReceiverID(receiverId);
        chat.setReceiverName(receiverName);
        ViewController.getInstance().changeFragment(chat, false);
    }

    /** The "from_id" of a chat push's data, null when the data has none. */
    private static String senderOf(String data) {
        try {
            return new JSONObject(data).getString(GCMIntentService.FROM_ID);
        } catch (Exception e) {
            return null;
        }
    }
}
