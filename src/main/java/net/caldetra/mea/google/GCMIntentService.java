/*
 * Receives Google Cloud Messaging callbacks as an intent service. On registration it stores the
 * token if none is saved and sends it to the push backend through GCMPushRequest. Each incoming
 * message is sorted by its "message" and "data" extras: messages without data, with data "[]", or
 * with a JSON "link" are treated as backend notices, and any other JSON object is a chat message.
 * When the app is in the foreground it gets a broadcast limited to its own package; otherwise a
 * status-bar notification that opens MainActivity is posted. A static counter shared by all
 * instances numbers these notifications.
 */
package net.caldetra.mea.google;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.activities.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class GCMIntentService extends GCMBaseIntentService {

	/**
	 * LOG-TAG
	 */
	private static final String TAG = "GCMIntentService";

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
     * VARIABLES
     */
	private static int notificationId = 1;
    /**
     * Default notification sound, used both for the foreground ringtone and as the notification
     * sound.
     */
    private Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);


	public GCMIntentService() {
		// The sender id handed to the GCM base service.
		super("YOUR_GCM_SENDER_ID");
	}

	@Override
	protected void onRegistered(Context context, String registrationId) {

		Log.d(TAG, "*** GCM: Device Registered - Registration Id: " + registrationId + " ***");
		
		// Only an empty stored token is replaced, so an already saved token is kept. The new id is
		// still sent to the backend by the background GCMPushRequest that follows.
		if("".equals(GlobalPreferences.getInstance().getPushToken())){
			GlobalPreferences.getInstance().setPushToken(registrationId);
		}

		//Do Push for current Session:
		new GCMPushRequest().execute(registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		Log.d(TAG, "*** GCM: Device Unregistered - Registration Id: " + registrationId + " ***");
	}

	@Override
	protected void onMessage(Context context, Intent intent) {

        String title = intent.getExtras().getString(PUSH_EXTRAS_MESSAGE);
        String data = intent.getExtras().getString(PUSH_EXTRAS_DATA);

        Log.d(TAG, "*** GCM: Handle Received Push - Message: " + title + " | Data: " + data + " | Action: " + intent.getAction() + " ***");

        // Without a message extra the push is dropped. Example: data {"link":"x"} gives a backend
        // notice with link x, and data {"from_id":"7"} gives a chat message. Data that is not a
        // JSON object only prints a stack trace and nothing is shown.
        if (title != null) {
            if (data == null) {
                handleBackendMessage(context, title, null);
                Log.d(TAG, "*** GCM: Received Standard Push ***");
            } else if (data.equals("[]")) {
                handleBackendMessage(context, title, null);
                Log.d(TAG, "*** GCM: Received Standard Push ***");
            } else {
                try {
                    JSONObject json = new JSONObject(data);
                    if (json.has(PUSH_EXTRAS_LINK)) {
                        String link = json.getString(PUSH_EXTRAS_LINK);
                        handleBackendMessage(context, title, link);
                        Log.d(TAG, "*** GCM: Received Push With Deep-Link: " + link + " ***");
                    } else {
                        handleChatMessage(context, title, data);
                        Log.d(TAG, "*** GCM: Received Chat Message ***");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.d(TAG, "*** GCM: Received Deleted Push Notification ***");
	}

	/**
	 * Called on push notification error.
	 * 
	 * @param context
	 *            application's context.
	 * @param errorId
	 *            error id returned by the GCM service.
	 */
	@Override
	public void onError(Context context, String errorId) {
		Log.d(TAG, "*** GCM: Received Push Message Error: " + errorId + " ***");
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.d(TAG, "*** GCM: Received Push Message Recoverable Error: " + errorId + " ***");
		// The base class decides whether the error is retried.
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Handle Message to broadcastReceiver
	 */
	private void handleChatMessage(Context context, String msg, String jsonObjectData) {

		// In the foreground the popup broadcast is sent, and a status-bar notification is added
		// only when SessionController has no login data.
		boolean isInForeground = Utils.isInForeground(context);
		if (isInForeground) {

			/**
			 * Send Popup directly to MainActivity
			 */
			Intent in = new Intent(CHAT_ACTION_POPOUP);
			// Restricting the broadcast to this package keeps other apps from receiving the
			// message text.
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

			/**
			 * Play notificationSound
			 */
			Ringtone r = RingtoneManager.getRingtone(context, alarmSound);
			// The sound is played by hand here because this branch posts no notification that
			// would carry it.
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

			/**
			 * Show notification in bar
			 */
			displayBackendNotification(msg, link, context);
		}
	}

    private void displayBackendNotification(String msg, String link, Context context) {

        Intent notificationIntent = new Intent(context, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already on top receive the intent through onNewIntent
        // instead of starting a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // The action is the counter value before createNotification increments it. All
        // notifications share request code 0, so distinct actions keep each PendingIntent separate
        // and FLAG_UPDATE_CURRENT does not overwrite the extras of an earlier notification.
        notificationIntent.setAction(String.valueOf(notificationId));
        notificationIntent.putExtra(PUSH_EXTRAS_MESSAGE, msg);
        notificationIntent.putExtra(PUSH_EXTRAS_LINK, link);

        createNotification(notificationIntent, context, msg, msg);
    }

    private void displayChatNotification(String msg, String jsonObjectData, Context context) {

        String receiverID = null;

        try {
            JSONObject jsonObj = new JSONObject(jsonObjectData);
            // If data lacks from_id, getString throws and receiverID stays null. The notification
            // is still posted, with a null id extra.
            receiverID = jsonObj.getString(FROM_ID);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Intent notificationIntent = new Intent(context,
                MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationIntent.setAction(String.valueOf(notificationId));
        /**
         * Adding extras to intent for readout
         */
        notificationIntent.putExtra(PUSH_EXTRAS_RECEIVER_ID, receiverID);
        // The receiver name is the text before the first colon: "sender: hello" gives "sender". A
        // message without a colon is used whole.
        notificationIntent.putExtra(PUSH_EXTRAS_RECEIVER_NAME, msg.split(":")[0]);

        createNotification(notificationIntent, context, msg, msg);
    }

    private void createNotification(Intent in, Context context, String title, String msg) {

        // Incrementing first means the id passed to notify is one above the action value set by
        // the caller, for example action "1" with id 2.
        GCMIntentService.notificationId++;

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // FLAG_ONE_SHOT lets the PendingIntent be sent only once.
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
        // Auto-cancel removes the notification once the user taps it.
        n.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(GCMIntentService.notificationId, n);
    }
}
