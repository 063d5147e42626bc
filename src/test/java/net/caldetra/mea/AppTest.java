package net.caldetra.mea;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;

import cms.CmsServer;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.activities.MainActivity;
import net.caldetra.mea.view.fragments.ConfigurationFragment;
import net.caldetra.mea.view.fragments.DownloadFragment;

import android.provider.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/**
 * Base of the tests that run the app: a clean session and network state, the started app, and
 * waiting for the background work that the main looper delivers.
 */
@RunWith(CmsTestRunner.class)
public abstract class AppTest {
    protected CmsServer cms = CmsServer.running();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void resetState() {
        // the device's notification sound, which the foreground pushes play
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(100, 0));
        SessionController.getInstance().setLoginData(null);
        for (EEventType type : EEventType.values()) {
            NetworkController.getInstance().killTask(type);
        }
    }

    @After
    public void closeApp() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Idles the main looper until the condition holds, for at most ten seconds. */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) return;
                Thread.sleep(25);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    /** Starts MainActivity and waits until configuration and download have opened a screen. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> content() != null && !(content() instanceof ConfigurationFragment) && !(content() instanceof DownloadFragment));
        return activity;
    }

    protected Fragment content() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.mainView);
    }

    /** Waits until the started task has run its onPostExecute, and returns its result. */
    public static <T> T await(AsyncTask<?, ?, T> task) throws Exception {
        waitFor(() -> task.getStatus() == AsyncTask.Status.FINISHED);
        return task.get();
    }

    /** Logs in through the app's LoginRequest and keeps the login in the session. */
    protected ProfileResponse login(String email, String password) throws Exception {
        ProfileResponse response = await(new LoginRequest().execute(email, password));
        SessionController.getInstance().setLoginData(response);
        return response;
    }
}
