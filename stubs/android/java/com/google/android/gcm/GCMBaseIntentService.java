package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the GCM client library's service base (not served): sorts the intents of the GCM
 * service into the app's callbacks.
 */
public abstract class GCMBaseIntentService extends IntentService {

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
    }

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected void onDeletedMessages(Context context, int total) {
    }

    /** Returning true asks for a retry of the failed registration. */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMConstants.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
            String id = intent.getStringExtra(GCMConstants.EXTRA_REGISTRATION_ID);
            String error = intent.getStringExtra(GCMConstants.EXTRA_ERROR);
            // Every error reaches onError and nothing is retried, unlike the GCM library, which
            // calls onRecoverableError for SERVICE_NOT_AVAILABLE and retries with backoff when it
            // returns true.
            if (error != null) {
                onError(context, error);
            } else if (intent.hasExtra(GCMConstants.EXTRA_UNREGISTERED)) {
                GCMRegistrar.setRegistrationId(context, "");
                onUnregistered(context, intent.getStringExtra(GCMConstants.EXTRA_UNREGISTERED));
            } else {
                GCMRegistrar.setRegistrationId(context, id);
                onRegistered(context, id);
            }
        } else if (GCMConstants.INTENT_FROM_GCM_MESSAGE.equals(action)) {
            if (GCMConstants.VALUE_DELETED_MESSAGES.equals(intent.getStringExtra(GCMConstants.EXTRA_SPECIAL_MESSAGE))) {
                onDeletedMessages(context, intent.getIntExtra(GCMConstants.EXTRA_TOTAL_DELETED, 0));
            } else {
                onMessage(context, intent);
            }
        }
    }
}
