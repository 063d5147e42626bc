/*
 * Exercises the content screens against the CMS instance the tests share with the app: current
 * sessions, asking a question, cached PDF documents, points of interest, the gallery with its
 * picture screen, and the hashtag wall. Each test calls the inherited startApp first, then reaches
 * a screen either by a deep link through open or by handing a fragment to
 * ViewController.changeFragment. Fragment transactions and posted callbacks run on the main
 * looper, so most steps idle it before asserting, while downloads and uploads on other threads are
 * awaited with waitFor polling. Rows are built straight from the list adapters with getView, so
 * their content is checked without any layout pass.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.AskQuestionFragment;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.CurrentEventsFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Map;

public class ContentTest extends AppTest {

    /**
     * Runs every task now due on the main looper, so fragment transactions and posted UI updates
     * have finished before the next assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Fails with the link itself as the message when deepLinkNavigation returns false, then idles
     * so the target fragment is in place before the caller looks at it.
     */
    private void open(String link) {
        assertTrue(link, ViewController.getInstance().deepLinkNavigation(link));
        idle();
    }

    /**
     * The cast fails if the id is missing or is not a TextView, which makes a wrong layout id
     * surface as an error rather than a null text.
     */
    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The current sessions' refreshes waiting in the main looper. */
    private int pendingRefreshes() {
        int count = 0;
        // MessageQueue has no public way to list its messages, so the private linked list is
        // walked by reflection through the mMessages head and each message's next field; only
        // messages still waiting are counted, not ones already run.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
            // A prefix match on the class name also counts inner and anonymous Runnables declared
            // in the fragment, whose names have the form of the fragment's name followed by a
            // dollar sign and a suffix.
            if (m.getCallback() != null && m.getCallback().getClass().getName().startsWith(CurrentEventsFragment.class.getName())) count++;
        }
        return count;
    }

    /**
     * Passing no recycled view makes the adapter build a fresh row from its current data, so the
     * row is correct even though the list was never laid out.
     */
    private View row(int listId, int position) {
        ListView list = (ListView) activity.findViewById(listId);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void currentSessionsShowWhatRunsNowAndRefresh() {
        startApp();
        open("currentevents");
        ListView list = (ListView) activity.findViewById(R.id.currentEventsList);
        // Two sessions in the CMS data are running at test time, listed in this order.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Keynote: The connected conference", text(row(R.id.currentEventsList, 0), R.id.eventName));
        assertEquals("Data in practice", text(row(R.id.currentEventsList, 1), R.id.eventName));

        // refreshed each minute
        DatabaseController.getDaoSession().getEventDao().deleteAll();
        // Advancing the clock by 61 seconds lets the one-minute refresh fire; because the event
        // table was emptied, the fragment switches to its empty-state text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noCurrentEventsTextView).getVisibility());
        assertEquals("No session is running now.", text(activity, R.id.noCurrentEventsTextView));
        // and after new offline data
        NetworkController.getInstance().handleRequest(net.caldetra.mea.constants.EEventType.getOfflineData);
        // The offline data request refills the database on another thread, so the list is polled
        // until it is shown again with both sessions.
        waitFor(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        // one refresh waits while the screen is started, none once it is stopped
        controller.pause().stop();
        controller.restart().resume();
        // After a stop and restart exactly one refresh is queued, so stopping has to drop the
        // waiting refresh rather than let a second one pile up.
        assertEquals(1, pendingRefreshes());

        // Tapping the second session opens its question form; once the sessions screen is gone, no
        // refresh of it stays queued.
        row(R.id.currentEventsList, 1).performClick();
        idle();
        assertTrue(content() instanceof AskQuestionFragment);
        assertEquals(0, pendingRefreshes());
    }

    /**
     * Overload of text for lookups in the whole activity rather than inside one row.
     */
    private String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void askAQuestionCountsCharactersAndSendsIt() {
        startApp();
        open("currentevents");
        row(R.id.currentEventsList, 0).performClick();
        idle();
        EditText question = (EditText) activity.findViewById(R.id.questionEditText);
        // The field allows 300 characters and the label subtracts the current length: the
        // 26-character question below leaves 300 - 26 = 274.
        assertEquals("300 characters left", text(activity, R.id.questionCharactersTextView));
        question.setText("Will the slides be online?");
        assertEquals("274 characters left", text(activity, R.id.questionCharactersTextView));
        // The count before sending lets the new entry be found by index, without assuming the CMS
        // store starts empty.
        int before = cms.questions.size();
        activity.findViewById(R.id.saveQuestionButton).performClick();
        idle();
        // Sending returns to the sessions list at once while the upload runs in the background, so
        // the CMS is polled for the new entry.
        assertTrue(content() instanceof CurrentEventsFragment);
        waitFor(() -> cms.questions.size() == before + 1);
        Map<String, String> stored = cms.questions.get(before);
        // The first row is the session with event id 1, and the question is posted under that id.
        assertEquals("1", stored.get("event_id"));
        assertEquals("Will the slides be online?", stored.get("question"));

        // A session id with nothing behind it in the database ends on the error screen instead of
        // an empty form.
        ViewController.getInstance().changeFragment(new AskQuestionFragment(999), true);
        idle();
        assertTrue(content() instanceof ErrorFragment);
    }

    @Test
    public void documentsAreDownloadedOnceAndOpenedInAViewer() {
        startApp();
        // The cache file path is derived from the document URL; it must not exist yet, so the test
        // proves a real download happens.
        File cached = NetworkController.getCachedDocumentFile("https://cms.example/conference/api/files/programme");
        assertFalse(cached.exists());
        // The id 1 resolves to the document whose URL maps to this cache file, as the path check
        // on the viewer intent shows.
        ViewController.getInstance().changeFragment(new CachedPdfFragment(1L), true);
        // A one-element array lets the lambda hand back the intent it found, because locals
        // captured by a lambda must be effectively final.
        Intent[] viewer = new Intent[1];
        waitFor(() -> (viewer[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals("application/pdf", viewer[0].getType());
        assertEquals(cached.getPath(), viewer[0].getData().getPath());
        // back from the viewer closes the screen
        controller.pause().resume();
        idle();
        assertFalse(content() instanceof CachedPdfFragment);

        // the same file by URL comes from the cache, even offline
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to the app.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The URL with a .pdf ending maps to the same cache file as the one without, so it opens
        // from the cache with no network.
        ViewController.getInstance().changeFragment(new CachedPdfFragment("https://cms.example/conference/api/files/programme.pdf"), true);
        idle();
        assertEquals(cached.getPath(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath());
        // offline, a document that is not cached is not requested
        ViewController.getInstance().changeFragment(new CachedPdfFragment("https://cms.example/conference/api/files/other.pdf"), true);
        idle();
        // Offline and not cached, no viewer starts and the fragment stays on screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(content() instanceof CachedPdfFragment);

        // An id with no document behind it leads to the error screen.
        ViewController.getInstance().changeFragment(new CachedPdfFragment(77L), true);
        idle();
        assertTrue(content() instanceof ErrorFragment);

        // without a viewer on the device the screen closes and says why
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        CachedPdfFragment noViewer = new CachedPdfFragment("https://cms.example/conference/api/files/programme.pdf");
        ViewController.getInstance().changeFragment(noViewer, true);
        idle();
        assertEquals("No app on this device opens PDF documents.", ShadowToast.getTextOfLatestToast());
        // After showing the toast the fragment removes itself.
        assertFalse(noViewer.isAdded());
    }

    @Test
    public void pointsOfInterestByIndexWithTheTappedOneHighlighted() {
        startApp();
        open("pointsofinterest");
        ListView list = (ListView) activity.findViewById(R.id.poiList);
        // Four rows: a hint row at position 0, then the three points ordered by their index.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Tap a point to find it on the map.", text(row(R.id.poiList, 0), R.id.poiHintText));
        assertEquals("Entrance", text(row(R.id.poiList, 1), R.id.poiName));
        assertEquals("Hall 1", text(row(R.id.poiList, 2), R.id.poiName));
        assertEquals("Foyer", text(row(R.id.poiList, 3), R.id.poiName));
        // Rows are rebuilt after the click, so only the tapped position takes the corporate colour
        // and its neighbour keeps a different one.
        list.performItemClick(row(R.id.poiList, 2), 2, 0);
        int corporate = GlobalPreferences.getInstance().getCorporateColor();
        assertEquals(corporate, ((ColorDrawable) row(R.id.poiList, 2).getBackground()).getColor());
        assertTrue(corporate != ((ColorDrawable) row(R.id.poiList, 1).getBackground()).getColor());
    }

    @Test
    public void galleryOpensPicturesThatFollowTheSensorAndCanBeSavedAndShared() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager sensorShadow = shadowOf(sensors);
        // The accelerometer has to exist before startApp, so that the picture screen finds it when
        // it registers its listener.
        sensorShadow.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        startApp();
        open("gallery");
        GridView grid = (GridView) activity.findViewById(R.id.galleryGrid);
        assertEquals(2, grid.getAdapter().getCount());
        // Opens the second picture of the two in the grid.
        grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 2);
        idle();
        assertTrue(content() instanceof PictureFragment);
        assertEquals("Foyer", text(activity, R.id.titleText));

        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Gravity along the x axis means the device lies on its side, so the picture screen hides
        // the title bar and asks for landscape; gravity along y brings the bar back.
        sensorShadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{9.8f, 0, 0}).build());
        assertEquals(View.GONE, activity.findViewById(R.id.titlebarLayout).getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        sensorShadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 9.8f, 0}).build());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.titlebarLayout).getVisibility());

        // sharing is on in the configuration: the overflow button offers save and share
        activity.findViewById(R.id.rightButton).performClick();
        // The overflow menu is a dialog; going two parents up from the first entry's text view
        // reaches the container that holds every entry, so entries can then be picked by index.
        android.view.ViewGroup menu = (android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.moreTextView).getParent().getParent();
        assertEquals("Save", ((TextView) menu.findViewById(R.id.moreTextView)).getText().toString());
        menu.findViewById(R.id.moreTextView).performClick();
        // Saving runs off the main thread, so the toast is polled before its text is compared.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("The picture was saved.", ShadowToast.getTextOfLatestToast());
        // The saved picture is inserted through MediaStore's external images URI.
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getUri());
        activity.findViewById(R.id.rightButton).performClick();
        // The second entry shares; the share goes through a chooser that wraps an image intent.
        menu.getChildAt(1).findViewById(R.id.moreTextView).performClick();
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals("image/*", ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
    }

    @Test
    public void pictureDeepLinkGoesBackToTheGalleryAndRefusesNonNumericIds() {
        new GalleryFragment().setName(null);
        startApp();
        // A non-numeric id and an id with no picture are both refused, and deepLinkNavigation
        // reports that by returning false.
        assertFalse(ViewController.getInstance().deepLinkNavigation("picture/first"));
        assertFalse(ViewController.getInstance().deepLinkNavigation("picture/999"));
        open("picture/1");
        assertTrue(content() instanceof PictureFragment);
        // Back from a deep-linked picture goes to the gallery, whose title then reads as the
        // gallery's.
        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        assertTrue(content() instanceof GalleryFragment);
        assertEquals("Gallery", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
    }

    @Test
    public void twitterWallShowsHashtagsTheirTweetsAndTheSearchPage() {
        startApp();
        open("twitter");
        // The wall loads asynchronously, so the test waits until the spinner is hidden and the
        // feed list has an adapter.
        waitFor(() -> activity.findViewById(R.id.spinner).getVisibility() == View.GONE
                && ((ListView) activity.findViewById(R.id.twitterFeeds)).getAdapter() != null);
        assertEquals("#meaconf", text(activity, R.id.titleText));
        assertEquals("#meaconf", text(activity, R.id.twitterTag1));
        assertEquals("cloud", text(activity, R.id.twitterTag2));
        // The tags fill four fixed slots; with this data the third slot stays hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.twitterTag3).getVisibility());
        assertEquals("#ai", text(activity, R.id.twitterTag4));
        ListView feeds = (ListView) activity.findViewById(R.id.twitterFeeds);
        // Two tweets plus one footer row.
        assertEquals(2 + 1, feeds.getAdapter().getCount());

        // Tapping the second tag switches the title and the list to that tag's tweets.
        activity.findViewById(R.id.twitterTag2).performClick();
        assertEquals("cloud", text(activity, R.id.titleText));
        assertEquals("Cloud booth is open", text(feeds.getAdapter().getView(0, null, feeds), R.id.tweetText));

        // Position 1 is now the footer, because this tag has a single tweet.
        View footer = feeds.getAdapter().getView(1, null, feeds);
        footer.findViewById(R.id.twiterHomepage).performClick();
        idle();
        assertTrue(content() instanceof WebViewFragment);
        // The footer opens a web view on the search page for the selected tag, with the hash sign
        // encoded as %23.
        assertEquals("https://twitter.com/search?q=%23cloud", text(activity, R.id.titleText));
    }
}
