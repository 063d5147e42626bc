/*
 * Drives the running app through the singleton ViewController and the activity's back handling,
 * and checks which fragment content() reports after each step. The first test logs in and feeds
 * each deep-link key to deepLinkNavigation. It expects the fragment class at the same array index,
 * then checks that rejected keys return false and leave the screen as it was. The second test
 * walks the back rules in one fixed sequence, and each step relies on the state the previous one
 * left: the pager page, the back stack, the listener registration and the deep-linked member.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.CurrentEventsFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.LoginFragment;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class NavigationTest extends AppTest {

    /**
     * Runs every task queued on the main looper, so fragment transactions posted by navigation
     * calls are committed before content() is inspected.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deepLinksOpenTheScreenOfEachKey() throws Exception {
        startApp();
        login("anna@example.org", "anna2026");
        // Keys with trailing segments carry parameters, an id or, for chatdetail, an id and a
        // display name. The order must match screens below because the loop pairs the two arrays
        // by index.
        String[] links = {"member/2", "chat", "chatdetail/2/Jonas Öztürk", "currentevents", "twitter", "pointsofinterest",
                "gallery", "picture/1", "login", "members"};
        Class<?>[] screens = {ParticipantsDetailsFragment.class, ChatOverviewFragment.class, ChatDetailFragment.class,
                CurrentEventsFragment.class, TwitterFragment.class, PointsOfInterestFragment.class, GalleryFragment.class,
                PictureFragment.class, LoginFragment.class, ParticipantsFragment.class};
        // Each key must first be accepted by deepLinkNavigation, then after the looper runs the
        // shown fragment must be an instance of the class at the same index; the key is the
        // assertion message, so a failure names it.
        for (int i = 0; i < links.length; i++) {
            assertTrue(links[i], ViewController.getInstance().deepLinkNavigation(links[i]));
            idle();
            assertTrue(links[i], screens[i].isInstance(content()));
        }
        // unknown keys and refused parameters keep the screen
        assertFalse(ViewController.getInstance().deepLinkNavigation("nothing/1"));
        // chatdetail with only an id is refused, so a key that lacks its second parameter fails
        // like an unknown one.
        assertFalse(ViewController.getInstance().deepLinkNavigation("chatdetail/2"));
        // The last accepted key was members, so ParticipantsFragment still showing proves that
        // neither refusal changed the screen.
        assertTrue(content() instanceof ParticipantsFragment);
    }

    @Test
    public void backButtonRules() {
        startApp();
        // the menu page steps back to the content
        ViewController.getInstance().getViewPager().setCurrentItem(1);
        // Back on the menu page only moves the pager to page 0.
        activity.onBackPressed();
        assertEquals(0, ViewController.getInstance().getViewPager().getCurrentItem());

        // a row opens the details on the back stack; back pops to the list
        ListView list = (ListView) activity.findViewById(R.id.participantsList);
        // Builds row 0 through the adapter and clicks its inner entry layout, not the row itself,
        // because that layout is what opens the details screen.
        list.getAdapter().getView(0, null, list).findViewById(R.id.participandlistEntryLayout).performClick();
        idle();
        assertTrue(content() instanceof ParticipantsDetailsFragment);
        // The back button layout is shown once there is a screen to pop back to.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backButtonLayout).getVisibility());

        // listeners take the press over completely
        final List<String> heard = new ArrayList<String>();
        BackButtonListener listener = new BackButtonListener() {
            @Override
            public void backButtonPressed() {
                heard.add("back");
            }
        };
        activity.setBackButtonListener(listener);
        // Registered twice on purpose: heard ending with one entry shows that a duplicate
        // registration does not deliver the press twice.
        activity.setBackButtonListener(listener);
        activity.onBackPressed();
        assertEquals(1, heard.size());
        // The details screen stays, so a registered listener replaces the default back handling
        // instead of running before it.
        assertTrue(content() instanceof ParticipantsDetailsFragment);
        // Removed here so that the back button click below takes the normal path.
        activity.removeBackButtonListener(listener);

        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        assertTrue(content() instanceof ParticipantsFragment);
        // After popping to the list the layout is GONE, and the activity keeps running because the
        // press only left the details screen.
        assertEquals(View.GONE, activity.findViewById(R.id.backButtonLayout).getVisibility());
        assertFalse(activity.isFinishing());

        // a deep-linked member keeps its back button after a document that it opened
        ViewController.getInstance().deepLinkNavigation("member/1");
        idle();
        // The second argument true puts the document on the back stack. The test then waits until
        // an activity start has been recorded.
        ViewController.getInstance().changeFragment(new CachedPdfFragment("https://cms.example/conference/api/files/programme.pdf"), true);
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        // The back button is hidden while the document is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.backButtonLayout).getVisibility());
        // Walks the lifecycle of returning from the started activity; afterwards the member
        // details must show again with the back button visible.
        controller.pause().stop().restart().start().resume();
        idle();
        assertTrue(content() instanceof ParticipantsDetailsFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.backButtonLayout).getVisibility());
        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        // One click pops the deep-linked member back to the list.
        assertTrue(content() instanceof ParticipantsFragment);

        // with the back button hidden, back leaves the app
        activity.onBackPressed();
        // With nothing left to pop and the pager on page 0, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
