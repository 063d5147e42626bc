/*
 * Checks device-level behaviour: push registration through GCM, the Bluetooth prompt for beacons,
 * and beacon hints reached through a notification or a region entry. Registration is driven by
 * running, by hand, the intent service Robolectric recorded as started; the CMS's list of push
 * tokens is polled because posting happens off the main thread. Beacon entries are injected
 * through BeaconScanner.reportRegionEntry, and what follows depends on the activity's state: in
 * front it shows a dialog, paused it posts a notification.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import beaconscanner.BeaconScanner;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.google.GCMHeartbeatService;
import net.caldetra.mea.google.GCMIntentService;
import net.caldetra.mea.model.greenDao.ContextHint;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

public class DeviceTest extends AppTest {

    private boolean pushed(String token) {
        // The CMS thread may append tokens while the test iterates, so the list is read under its
        // lock; only entries whose device is android count.
        synchronized (cms.pushTokens) {
            for (Map<String, String> entry : cms.pushTokens) {
                if (token.equals(entry.get("token")) && "android".equals(entry.get("device"))) return true;
            }
        }
        return false;
    }

    @Test
    public void newRegistrationIdIsStoredAndPostedAndAnExistingTokenIsPostedAtStart() {
        startApp();
        // the GCM service's answer reaches GCMIntentService through the library's receiver
        Intent heartbeat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GCMHeartbeatService.class.getName(), heartbeat.getComponent().getClassName());
        Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals("com.google.android.c2dm.intent.REGISTRATION", registration.getAction());
        // Running the intent service by hand with the registration intent delivers the result that
        // stores the push token.
        Robolectric.buildIntentService(GCMIntentService.class, registration).create().handleIntent();
        final String token = GlobalPreferences.getInstance().getPushToken();
        assertTrue(token.startsWith("reg-"));
        // The token is posted to the CMS asynchronously, hence the polling.
        waitFor(() -> pushed(token));

        // A token already saved is posted again when the app starts anew, without a fresh
        // registration.
        GlobalPreferences.getInstance().setPushToken("known-token");
        controller.pause().stop().destroy();
        startApp();
        waitFor(() -> pushed("known-token"));
    }

    @Test
    public void bluetoothPromptShowsOnceWhenBeaconsAreOnAndBluetoothIsOff() throws Exception {
        // BLE support and a configuration with beacons enabled are set before the activity is
        // built, so setup() runs the Bluetooth check during creation.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        GlobalPreferences.getInstance().saveConfiguration(new JSONObject().put("beacon_enabled", true));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(prompt);
        assertEquals("Bluetooth is off. Turn it on to get hints near the stands.", shadowOf(prompt).getMessage().toString());
        prompt.dismiss();
        controller.pause().stop().destroy();
        // The reset clears the recorded dialog, so the null check sees only what the second start
        // shows; nothing appears, so the prompt shows just once.
        ShadowAlertDialog.reset();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void beaconHintOpensFromTheNotificationAndFromARegionEntry() {
        // try/finally turns the flag off again, so later tests on the shared CMS do not start with
        // beacons enabled.
        cms.setConfigFlag("beacon_enabled", true);
        try {
            startApp();
            // the first configuration starts the beacons at once: an entry before any resume notifies
            BeaconScanner.getInstance().reportRegionEntry("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 1);
            NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            // The notification's title is read from its extras under the standard title key.
            assertEquals("Acme booth", String.valueOf(shadowOf(notifications).getNotification(1).extras.get("android.title")));
            // Delivering the hint id as an extra, as the notification does, makes the activity
            // show the hint dialog; its positive button opens the member details and stores a
            // timestamp on the hint.
            controller.newIntent(new Intent(activity, MainActivity.class).putExtra("net.caldetra.beaconHintIDKeyExtra", 1L));
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Acme booth", shadowOf(dialog).getTitle().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(content() instanceof ParticipantsDetailsFragment);
            ContextHint hint = DatabaseController.getDaoSession().getContextHintDao().load(1L);
            assertNotNull(hint.getTimestamp());

            // a region entry in front shows the dialog through the controller's callback
            hint.setTimestamp(null);
            DatabaseController.getDaoSession().getContextHintDao().update(hint);
            ShadowAlertDialog.reset();
            // Pausing and resuming leaves the activity in front for the next entry.
            controller.pause().resume();
            BeaconScanner.getInstance().reportRegionEntry("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Acme booth", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

            // a paused activity gets no dialog: the entry notifies
            ShadowAlertDialog.reset();
            // Cancelling all notifications first ensures the later check finds only a notification
            // from this entry.
            notifications.cancelAll();
            controller.pause();
            BeaconScanner.getInstance().reportRegionEntry("f7826da6-4fa2-4e98-8024-bc5b71e0893e", 1, 1);
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            assertNotNull(shadowOf(notifications).getNotification(1));
            // Resumes again so the activity ends in its usual state before the finally block runs.
            controller.resume();
        } finally {
            cms.setConfigFlag("beacon_enabled", false);
        }
    }
}
