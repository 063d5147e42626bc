/*
 * Starts MainActivity under different network and configuration conditions and checks what
 * start-up leaves behind: the stored configuration version, table counts, the shown screen, and
 * the status text of the configuration screen. Successful starts go through startApp. The failure
 * cases build the activity directly so they can inspect ConfigurationFragment while it is still
 * showing. Tests that change shared state, such as the static backend URL or the served popup
 * flag, restore it in a finally block so later tests see the defaults. The last test checks that a
 * pause somewhere between 5 and 31 minutes long decides whether resume runs the configuration
 * again.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.greenDao.Product;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.ConfigurationFragment;
import net.caldetra.mea.view.fragments.CurrentEventsFragment;
import net.caldetra.mea.view.fragments.DownloadFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.LoginFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class StartTest extends AppTest {

    @Test
    public void startConfiguresDownloadsAndEveryMenuItemOpensItsScreen() {
        // A product is stored before start-up so the test can check afterwards that the row is
        // still there but getDistance() now returns null.
        DatabaseController.getDaoSession().getProductDao().insert(new Product(9L, "old", 1L, 2.5));
        startApp();
        assertTrue(content() instanceof ParticipantsFragment);
        // The expected numbers follow from the data served to the test: configuration version 7,
        // then the event, person and tag counts after the downloads.
        assertEquals(7, GlobalPreferences.getInstance().getVersionConfig());
        assertEquals(4, DatabaseController.getDaoSession().getEventDao().count());
        assertEquals(5, DatabaseController.getDaoSession().getPersonDao().count());
        assertEquals(6, DatabaseController.getDaoSession().getTagDao().count());
        assertNull(DatabaseController.getDaoSession().getProductDao().loadAll().get(0).getDistance());
        // The participants list is shown under the title Members.
        assertEquals("Members", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());

        LinearLayout menu = (LinearLayout) activity.findViewById(R.id.menuList);
        // One expected screen per menu entry, in menu order. The third entry is the chat, which
        // opens ErrorFragment when no one is logged in.
        Class<?>[] screens = {ParticipantsFragment.class, CurrentEventsFragment.class, ErrorFragment.class,
                PointsOfInterestFragment.class, GalleryFragment.class, TwitterFragment.class, LoginFragment.class};
        // Comparing the child count guarantees that no menu entry goes untested and that no extra
        // entry appears.
        assertEquals(screens.length, menu.getChildCount());
        for (int i = 0; i < screens.length; i++) {
            // Each click starts from the menu page, and once the transaction has run the pager
            // must be back on content page 0.
            ViewController.getInstance().getViewPager().setCurrentItem(1);
            menu.getChildAt(i).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // the chat needs a login: logged out it shows the error screen
            assertTrue(screens[i].getSimpleName(), screens[i].isInstance(content()));
            assertEquals(0, ViewController.getInstance().getViewPager().getCurrentItem());
        }
    }

    @Test
    public void withoutNetworkTheConfigurationSaysSo() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the connectivity manager report no connection before the
        // activity is built.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Built directly rather than through startApp, so the configuration screen and its
        // no-network message can be inspected.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof ConfigurationFragment);
        assertEquals(activity.getString(R.string.noNetwork), text(R.id.synchronizationText));
    }

    @Test
    public void aFailingTaskSaysSynchronizationFailed() {
        String backend = AppSettings.backendBaseUrl;
        // Points the backend at a local address the download cannot reach. The field is static and
        // global, so the finally block puts the old value back.
        AppSettings.backendBaseUrl = "http://127.0.0.1:9/conference/api";
        try {
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            // The failure arrives from a background task, so the test polls until the status text
            // equals the failure string instead of checking once.
            waitFor(() -> activity.getString(R.string.synchronizationFailed).equals(text(R.id.synchronizationText)));
            assertTrue(content() instanceof ConfigurationFragment);
        } finally {
            AppSettings.backendBaseUrl = backend;
        }
    }

    @Test
    public void wlanPopupShowsAfterTheDelayOffTheConferenceWlan() throws Exception {
        // The popup flag is switched on both in the served configuration and in the stored one, so
        // it is set before and after the download.
        cms.setConfigFlag("wlan_popup_enabled", true);
        try {
            GlobalPreferences.getInstance().saveConfiguration(new JSONObject().put("wlan_popup_enabled", true));
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            activity = controller.get();
            // Waits for configuration version 7; no dialog may be up yet because the popup is
            // delayed.
            waitFor(() -> GlobalPreferences.getInstance().getVersionConfig() == 7);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            // the popup comes 15 s after both configuration tasks have ended
            for (int i = 0; i < 200 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Thread.sleep(25);
            }
            AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(shadowOf(popup).getMessage().toString().contains("Conference-WLAN"));
            // The neutral button opens the system Wi-Fi settings, checked through the action of
            // the next started activity.
            popup.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
            // The positive button closes the popup, and the app goes on to the download screen.
            popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(content() instanceof DownloadFragment);
        } finally {
            cms.setConfigFlag("wlan_popup_enabled", false);
        }
    }

    @Test
    public void comingBackAfterLongInBackgroundConfiguresAgain() {
        startApp();
        // -1 differs from the served 7, so waiting for 7 later proves that a new configuration
        // ran.
        GlobalPreferences.getInstance().setVersionConfig(-1);
        controller.pause();
        // A 5 minute pause is short enough that resume keeps the participants screen without
        // configuring again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content() instanceof ParticipantsFragment);
        controller.pause();
        // After 31 minutes in the background, resume configures again and the version goes back to
        // 7.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(31));
        controller.resume();
        waitFor(() -> GlobalPreferences.getInstance().getVersionConfig() == 7 && content() instanceof ParticipantsFragment);
    }

    /**
     * Returns the current text of the TextView with this id; the cast fails if the id belongs to
     * another kind of view.
     */
    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
