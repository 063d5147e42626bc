/*
 * Handles pushed messages as a broadcast receiver, with the same sorting and display rules as the
 * GCM intent service. The "message" extra is required. Data that is missing, "[]", or a JSON
 * object with "link" leads to a backend notice, and any other JSON object to a chat message. In
 * the foreground the app gets a popup broadcast restricted to its own package, plus a notification
 * for chats when nobody is logged in. In the background a status-bar notification that opens
 * MainActivity is posted. Notifications are numbered by this class's own static counter.
 */
package net.caldetra.mea.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GcmBroadcastReceiver extends BroadcastReceiver {

    /**
     * LOG-TAG
     */
    private static final String TAG = "GcmBroadcastReceiver";

    /**
     * ARGUMENTS
     */
    public static final String RECIEVED_MESSAGE_POPOUP = "net.caldetra.mea.receivedMessagePopup";
    public static final String CHAT_ACTION_POPOUP = "net.caldetra.mea.chatActionPopup";
    public static final String CHAT_ACTION = "net.caldetra.mea.chatAction";
    public static final String PUSH_EXTRAS_RECEIVER_ID = "receiverID";
    public static final String PUSH_EXTRAS_RECEIVER_NAME = "receiverName";
    public static final String PUSH_EXTRAS_MESSAGE = "message";
    public static final String PUSH_EXTRAS_LINK = "link";
    public static final String PUSH_EXTRAS_DATA = "data";
    public static final String FROM_ID = "from_id";

    /**
     * This counter is kept per class, separate from the intent service's. It is raised before each
     * notification, so the first one posted gets id 2.
     */
    private static int notificationId = 1;
    private Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

    @Override
    public void onReceive(Context context, Intent intent) {

        String data = intent.getExtras().getString(PUSH_EXTRAS_DATA);
        String title = intent.getExtras().getString(PUSH_EXTRAS_MESSAGE);

        Log.d(TAG, "received msg: " + title);
        Log.d(TAG, "received data: " + data);
        Log.d(TAG, "intent.getAction(): " + intent.getAction());

        // A push without a message extra is ignored. Example: data {"link":"x"} becomes a backend
        // notice linking to x, while {"from_id":"7"} becomes a chat message.
        if (title != null) {
            if (data == null) {
                handleBackendMessage(context, title, null);
            } else if (data.equals("[]")) {
                handleBackendMessage(context, title, null);
            } else {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has(PUSH_EXTRAS_LINK)) {
                        String link = json.getString(PUSH_EXTRAS_LINK);
                        handleBackendMessage(context, title, link);
                    } else {
                        handleChatMessage(context, title, data);
                    }
                } catch (JSONException e) {
                    // Unparseable data is logged and the push is dropped without any popup or
                    // notification.
                    Log.w(TAG, "Can not parse json object: " + data);
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleChatMessage(Context context, String msg, String jsonObjectData) {

        // In the foreground the chat popup broadcast always goes out; a notification is added only
        // when SessionController holds no login data.
        boolean isInForeground = Utils.isInForeground(context);
        if (isInForeground) {

            /**
             * Send Popup directly to MainActivity
             */

            Intent in = new Intent(CHAT_ACTION_POPOUP);
            // Limits delivery to receivers inside this app.
            in.setPackage(context.getPackageName());
            in.putExtra(PUSH_EXTRAS_MESSAGE,msg);
            in.putExtra(PUSH_EXTRAS_DATA,jsonObjectData);
            context.sendBroadcast(in);

            if(SessionController.getInstance().getLoginData() == null){
                //we are on login view, display something else than popout.
                displayChatNotification(msg, jsonObjectData, context);
            }

        } else {

            /**
             * Show notification in bar
             */
            displayChatNotification(msg, jsonObjectData, context);
        }
    }

    /**
     * Handle Message to broadcastReceiver
     */
    private void handleBackendMessage(Context context, String msg, String link) {

        boolean isInForeground = Utils.isInForeground(context);
        if (isInForeground) {
            Log.d(TAG, "isInForeground");

            /**
             * Play notificationSound
             */
            Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
            // Played by hand because the foreground branch posts no notification carrying a sound.
            r.play();

            /**
             * Send Popup directly to MainActivity
             */

            Intent in = new Intent(RECIEVED_MESSAGE_POPOUP);
            in.setPackage(context.getPackageName());
            in.putExtra(PUSH_EXTRAS_MESSAGE, msg);
            in.putExtra(PUSH_EXTRAS_LINK, link);
            context.sendBroadcast(in);
        } else {
            Log.d(TAG, "isInBackground");
            /**
             * Show notification in bar
             */
            displayBackendNotification(msg, link, context);
        }
    }

    private void displayBackendNotification(String msg, String link, Context context) {
        Intent notificationIntent = new Intent(context, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Uses the counter before createNotification raises it. A distinct action per notification
        // keeps PendingIntents with the shared request code 0 from merging, so FLAG_UPDATE_CURRENT
        // cannot replace an older notification's extras.
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra(PUSH_EXTRAS_MESSAGE, msg);
        notificationIntent.putExtra(PUSH_EXTRAS_LINK, link);

        createNotification(notificationIntent, context, msg, msg);
    }

    private void displayChatNotification(String msg, String jsonObjectData, Context context) {

        String receiverID = null;

        try {
            JSONObject jsonObj = new JSONObject(jsonObjectData);
            receiverID = jsonObj.getString(FROM_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A missing from_id only logs an error here; the notification is still posted with a null
        // receiver id.
        if (receiverID == null) {
            Log.e(TAG, "displayChatNotification() - Can not parse json response.");
        }

        Intent notificationIntent = new Intent(context,
                MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(String.valueOf(notificationId));
        /**
         * Adding extras to intent for readout
         */
        notificationIntent.putExtra(PUSH_EXTRAS_RECEIVER_ID, receiverID);
        // Receiver name is the text before the first colon, e.g. "sender: hello" gives "sender";
        // without a colon the whole message is used.
        notificationIntent.putExtra(PUSH_EXTRAS_RECEIVER_NAME, msg.split(":")[0]);

        createNotification(notificationIntent, context, msg, msg);
    }

    private void createNotification(Intent in, Context context, String title, String msg) {
        Log.d(TAG, "displayChatDetail");

        // Raised before posting, so for action "1" the notification id is 2. Each post gets a new
        // id and does not replace an earlier notification from this class.
        notificationId++;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ONE_SHOT allows the PendingIntent to fire only once. SINGLE_TOP on the intent lets
        // an open MainActivity receive it through onNewIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context,
                0, in, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSound(alarmSound)
                        .setSmallIcon(R.drawable.app_icon)
                        .setContentTitle(context.getString(R.string.app_name))
                        .setStyle(new NotificationCompat.BigTextStyle()
                                .bigText(title))
                        .setContentText(msg);

        mBuilder.setContentIntent(contentIntent);

        Notification n = mBuilder.build();
        // Auto-cancel clears the notification after it is tapped.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(notificationId, n);
    }
}
