/*
 * Tests the members list with its sort and search modes, member details, favourites, the lead
 * survey and links in descriptions. Rows are read through the adapter: rowOf finds a row by
 * displayed name, and names joins every shown name in list order with semicolons, so a whole
 * ordering is compared as one string. Tests that need a session go through openMembersLoggedIn,
 * which logs in, starts a members download before the session is set, and waits until the list
 * shows the mail icon that only logged-in users see. Work on other threads is awaited with
 * waitFor, and screen changes idle the main looper.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.constants.EEventType;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.view.fragments.CachedPdfFragment;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.LeadSurveyFragment;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;
import net.caldetra.mea.view.fragments.WebViewFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

public class MembersTest extends AppTest {

    private ListView list() {
        // Looked up on each call because the fragment may rebuild its views; it returns null while
        // no members list is on screen, which openMembersLoggedIn checks before use.
        return (ListView) activity.findViewById(R.id.participantsList);
    }

    private View row(int position) {
        return list().getAdapter().getView(position, null, list());
    }

    private View rowOf(String name) {
        for (int i = 0; i < list().getAdapter().getCount(); i++) {
            View row = row(i);
            if (((TextView) row.findViewById(R.id.nameTextView)).getText().toString().equals(name)) return row;
        }
        // Names the missing member so a failing test says which row was expected.
        throw new AssertionError(name + " not listed");
    }

    private String names() {
        StringBuilder names = new StringBuilder();
        ListAdapter adapter = list().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Two rows give a string such as "A;B;", with a semicolon after every name including
            // the last.
            names.append(((TextView) row(i).findViewById(R.id.nameTextView)).getText()).append(';');
        }
        return names.toString();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in as Anna and opens the members list, which syncs the members with her session. */
    private void openMembersLoggedIn() throws Exception {
        startApp();
        // await blocks until the login request returns the profile.
        ProfileResponse anna = await(new LoginRequest().execute("anna@example.org", "anna2026"));
        // a download from before the login still runs: the list's download with the session waits
        // for it, and the list refreshes when that one has ended
        NetworkController.getInstance().handleRequest(EEventType.getMembers);
        // The session is set only after the download has started, which is the ordering the
        // comment above describes.
        SessionController.getInstance().setLoginData(anna);
        ViewController.getInstance().deepLinkNavigation("members");
        idle();
        // Five rows and a visible mail icon together show that the list was reloaded with the
        // session's data.
        waitFor(() -> list() != null && list().getAdapter().getCount() == 5
                && rowOf("Jonas Öztürk").findViewById(R.id.mailIcon).getVisibility() == View.VISIBLE);
    }

    @Test
    public void listShowsMembersByTheAdapterRulesAndSorts() throws Exception {
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        startApp();
        // the members update on opening shows the status bar spinner until it ends
        assertNotNull(shadowOf(notifications).getNotification(R.id.statusBarSpinner));
        // it ends half a second after the download, which runs on its own thread
        waitFor(() -> {
            // Each poll advances the looper clock by 100 ms, so the half-second delay runs out
            // once the download thread has finished.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(notifications).getNotification(R.id.statusBarSpinner) == null;
        });
        // Ordered by last name; the name beginning with a digit sorts after all the letters.
        assertEquals("Clara Adler;Anna Berg;Felix Meyer;Jonas Öztürk;Ben 3Dimensions;", names());
        // The section header shows the first letter of the top row's last name.
        assertEquals("A", ((TextView) activity.findViewById(R.id.sectionHeader)).getText().toString());
        View anna = rowOf("Anna Berg");
        assertEquals("Dr.", ((TextView) anna.findViewById(R.id.titleTextView)).getText().toString());
        assertEquals(View.VISIBLE, anna.findViewById(R.id.checkinIcon).getVisibility());
        // logged out: no mail, chat or tags
        assertEquals(View.GONE, anna.findViewById(R.id.mailIcon).getVisibility());
        assertEquals(View.GONE, anna.findViewById(R.id.tagView).getVisibility());

        // Company sort reorders the same five rows.
        activity.findViewById(R.id.sortByCompany).performClick();
        assertEquals("Anna Berg;Felix Meyer;Jonas Öztürk;Clara Adler;Ben 3Dimensions;", names());
        // Best match is offered only to a logged-in member.
        assertEquals(View.GONE, activity.findViewById(R.id.sortByMatch).getVisibility());
    }

    @Test
    public void loggedInRowsShowContactIconsTagsAndBestMatch() throws Exception {
        openMembersLoggedIn();
        View jonas = rowOf("Jonas Öztürk");
        assertEquals(View.VISIBLE, jonas.findViewById(R.id.chatIcon).getVisibility());
        LinearLayout tags = (LinearLayout) jonas.findViewById(R.id.tagView);
        assertEquals("AI", ((TextView) ((LinearLayout) tags.getChildAt(0)).getChildAt(0)).getText().toString());
        View clara = rowOf("Clara Adler");
        assertEquals(View.GONE, clara.findViewById(R.id.mailIcon).getVisibility());

        // Anna searches Data (3), AI (4), Mobile (5): Felix has 2, Jonas 2, Clara 2, the others fewer
        activity.findViewById(R.id.sortByMatch).performClick();
        // Equal match counts keep last-name order, and the logged-in member comes last.
        assertEquals("Clara Adler;Felix Meyer;Jonas Öztürk;Ben 3Dimensions;Anna Berg;", names());

        // a member with fewer than three search tags gets the list without best match
        login("clara@example.org", "clara2026");
        ViewController.getInstance().deepLinkNavigation("members");
        idle();
        // The list keeps all five rows; only the best-match tab is hidden.
        assertEquals(5, list().getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.sortByMatch).getVisibility());
    }

    @Test
    public void searchByNameCompanyAndTag() throws Exception {
        openMembersLoggedIn();
        EditText search = (EditText) activity.findViewById(R.id.searchField);
        // The query matches part of a name, so three letters are enough to find one member.
        search.setText("ann");
        waitFor(() -> names().equals("Anna Berg;"));
        search.setText("");
        waitFor(() -> list().getAdapter().getCount() == 5);
        activity.findViewById(R.id.sortByCompany).performClick();
        // In company mode the query matches company names, leaving two members.
        search.setText("acme");
        waitFor(() -> names().equals("Anna Berg;Felix Meyer;"));
        // tags are searched in the tag mode
        ((net.caldetra.mea.view.adapter.ParticipantsListViewAdapter) list().getAdapter()).sortBy(2);
        ((net.caldetra.mea.view.adapter.ParticipantsListViewAdapter) list().getAdapter()).search("Research");
        waitFor(() -> names().equals("Ben 3Dimensions;"));
    }

    @Test
    public void detailsShowFieldsTagsAndContactButtons() throws Exception {
        openMembersLoggedIn();
        // The click goes to the row's entry layout, which carries the listener that opens the
        // details.
        rowOf("Jonas Öztürk").findViewById(R.id.participandlistEntryLayout).performClick();
        idle();
        assertTrue(content() instanceof ParticipantsDetailsFragment);
        assertEquals("Jonas Öztürk", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        assertEquals("Data Works", ((TextView) activity.findViewById(R.id.participantCompany)).getText().toString());
        // The location line stays hidden for other members; it shows only on the member's own
        // details.
        assertEquals(View.GONE, activity.findViewById(R.id.inLocationText).getVisibility());
        // Anna searches Data and AI, both Jonas's own tags: highlighted white
        TextView data = (TextView) activity.findViewById(3);
        assertEquals(Color.BLACK, data.getCurrentTextColor());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emailButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leadButton).getVisibility());

        // The email button starts a chooser wrapping an intent whose data carries the address as
        // its scheme-specific part.
        activity.findViewById(R.id.emailButton).performClick();
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("jonas@example.org", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getData().getSchemeSpecificPart());

        activity.findViewById(R.id.chatButton).performClick();
        idle();
        assertTrue(content() instanceof ChatDetailFragment);
    }

    @Test
    public void ownDetailsHideContactsAndDeepLinksGoBackToTheList() throws Exception {
        openMembersLoggedIn();
        // Member 1 is the logged-in member, so the chat, email and favourite buttons are hidden.
        ViewController.getInstance().deepLinkNavigation("member/1");
        idle();
        assertEquals(View.GONE, activity.findViewById(R.id.chatButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.emailButton).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.favButton).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.inLocationText).getVisibility());
        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        assertTrue(content() instanceof ParticipantsFragment);

        // An id with no member behind it ends on the error screen.
        ViewController.getInstance().deepLinkNavigation("member/999");
        idle();
        assertTrue(content() instanceof ErrorFragment);
    }

    @Test
    public void favouriteIsStoredCountedAndListed() throws Exception {
        openMembersLoggedIn();
        // Points are read before the favourite is set, so the award can be checked as a
        // difference.
        int points = SessionController.getInstance().getLoginData().getProfile().getMemberPoints();
        ViewController.getInstance().deepLinkNavigation("member/3");
        idle();
        activity.findViewById(R.id.favButton).performClick();
        // The favourite flag is written to the database at once, and a confirmation dialog shows.
        assertTrue(DatabaseController.getDaoSession().getPersonDao().load("3").getFavorite());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The dialog closes by itself after about a second, which the 1100 ms of looper time
        // covers.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // The CMS awards 10 points for the favourite; the updated profile arrives asynchronously.
        waitFor(() -> SessionController.getInstance().getLoginData().getProfile().getMemberPoints() == points + 10);

        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        activity.findViewById(R.id.sortByFavourites).performClick();
        // Only the one favourite is listed, and the left button is hidden in this mode.
        assertEquals("Clara Adler;", names());
        assertEquals(View.GONE, activity.findViewById(R.id.leftButton).getVisibility());
        // back from a favourite's details, the other tabs search again
        row(0).findViewById(R.id.participandlistEntryLayout).performClick();
        idle();
        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        activity.findViewById(R.id.sortByName).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.leftButton).getVisibility());
    }

    @Test
    public void leadButtonOpensTheSurveyWhichSendsTheLead() throws Exception {
        openMembersLoggedIn();
        ViewController.getInstance().deepLinkNavigation("member/6");
        idle();
        activity.findViewById(R.id.leadButton).performClick();
        idle();
        assertTrue(content() instanceof LeadSurveyFragment);
        activity.findViewById(R.id.leadSendButton).performClick();
        // The result text names the member and counts the answers the survey sent.
        waitFor(() -> ((TextView) activity.findViewById(R.id.leadResult)).getText().toString().equals("Lead Felix Meyer stored (3 answers)"));
    }

    @Test
    public void descriptionLinksOpenInTheApp() throws Exception {
        // No login is needed to view details and their description.
        startApp();
        ViewController.getInstance().deepLinkNavigation("member/1");
        idle();
        TextView description = (TextView) activity.findViewById(R.id.description);
        // The links are taken as URLSpans from the description's spanned text.
        URLSpan[] links = ((Spannable) description.getText()).getSpans(0, description.length(), URLSpan.class);
        LinkMovementToWebView movement = (LinkMovementToWebView) description.getMovementMethod();
        // openLink is called directly instead of simulating touches; the first link opens in a web
        // view inside the app.
        movement.openLink(links[0].getURL());
        idle();
        assertTrue(content() instanceof WebViewFragment);
        // Back returns to the details, so the second link is opened from the same screen.
        activity.onBackPressed();
        idle();
        movement.openLink(links[1].getURL());
        idle();
        // The second link points to a PDF and opens in the cached document screen.
        assertTrue(content() instanceof CachedPdfFragment);
    }
}
