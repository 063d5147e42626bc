/*
 * Robolectric tests of the account flows against the CMS server that the base class keeps running:
 * login through the screen and through LoginRequest, registration and forgotten-password answers,
 * profile and setup updates, tags, gamification points, lead capture and push tokens. Most tests
 * log in first through the base class, which stores the login in SessionController, so that later
 * requests can send its session identifier. Two tests overwrite that identifier with "expired" to
 * check that requests then report an expired session and that the app switches to ErrorFragment.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.google.GCMPushRequest;
import net.caldetra.mea.model.entity.lead.LeadRequest;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.model.entity.tag.Tag;
import net.caldetra.mea.network.request.ChatOverviewRequest;
import net.caldetra.mea.network.request.ForgotPasswordRequest;
import net.caldetra.mea.network.request.GamificationRequest;
import net.caldetra.mea.network.request.LeadQuestionsRequest;
import net.caldetra.mea.network.request.LoginRequest;
import net.caldetra.mea.network.request.ProfileRequest;
import net.caldetra.mea.network.request.RegistrationRequest;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.network.request.SetupRequest;
import net.caldetra.mea.network.request.TagsRequest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class AccountTest extends AppTest {

    /**
     * Drives the login screen as a user would and returns only once the message under the button
     * has changed.
     */
    private void loginOnScreen(String email, String password) {
        ((EditText) activity.findViewById(R.id.loginEmail)).setText(email);
        ((EditText) activity.findViewById(R.id.loginPassword)).setText(password);
        // Taken before the click so the wait can tell the new answer from the earlier one; two
        // logins in a row that end in the same message would make waitFor fail after ten seconds.
        final String before = text(R.id.loginMessage);
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> !text(R.id.loginMessage).equals(before));
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void loginScreenKeepsTheLoginOrSaysItFailed() throws Exception {
        startApp();
        // Opens the login screen by deep link, then waits for its button because the fragment is
        // added on a later looper pass.
        ViewController.getInstance().deepLinkNavigation("login");
        waitFor(() -> activity.findViewById(R.id.loginButton) != null);
        loginOnScreen("anna@example.org", "wrong");
        assertEquals(activity.getString(R.string.loginFailed), text(R.id.loginMessage));
        // A failed login must leave the session empty.
        assertFalse(SessionController.getInstance().isLoggedIn());

        loginOnScreen("anna@example.org", "anna2026");
        assertEquals("Logged in as Anna Berg.", text(R.id.loginMessage));
        ProfileResponse login = SessionController.getInstance().getLoginData();
        assertEquals("1", login.getProfile().getMemberId());
        // The login answer's identifier is also stored in the current user's preferences.
        assertEquals(login.getIdentifier(), MeaUserManager.getInstance().getCurrentUserPreferences().getSessionIdentifier());
        // the login brings the members' contact fields, so a member's page offers the chat
        waitFor(() -> "yes".equals(DatabaseController.getDaoSession().getPersonDao().load("2").getChatAllowed()));
        ViewController.getInstance().deepLinkNavigation("member/2");
        waitFor(() -> activity.findViewById(R.id.chatButton) != null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.chatButton).getVisibility());
        // an empty field is refused by the server
        assertNull(await(new LoginRequest().execute("", "anna2026")));
    }

    @Test
    public void registrationAndForgottenPasswordGetTheCmsAnswer() throws Exception {
        // The first User argument is empty for a new member. Success comes back through
        // getMessage, and an address that is already registered comes back through getError.
        Response registered = await(new RegistrationRequest().execute(new User("", "New", "Member", "new@example.org", "Firm", "Boss")));
        assertEquals("The access data was sent to new@example.org", registered.getMessage());
        Response twice = await(new RegistrationRequest().execute(new User("", "Anna", "Berg", "anna@example.org", "", "")));
        assertEquals("The e-mail address anna@example.org is already registered", twice.getError());

        // Forgotten password uses the same Response shape: a message for a known address and an
        // error otherwise.
        assertEquals("A new password was sent to new@example.org", await(new ForgotPasswordRequest().execute("new@example.org")).getMessage());
        assertEquals("The e-mail address nobody@example.org is not registered",
                await(new ForgotPasswordRequest().execute("nobody@example.org")).getError());
    }

    @Test
    public void profileAndSetupAreStoredAndNeedAValidSession() throws Exception {
        // Logs in through the base class so that ProfileRequest and SetupRequest find a session.
        login("ben@example.org", "ben2026");
        List<NameValuePair> fields = new ArrayList<NameValuePair>();
        fields.add(new BasicNameValuePair("member_chat", "no"));
        ProfileRequest profileRequest = new ProfileRequest();
        // The fields go out as name/value pairs, and the answer's profile shows the stored value,
        // so the chat flag reads back as no.
        assertEquals("no", await(profileRequest.execute(fields)).getProfile().getChat());

        // Switches on chat, matchmaking and profile e-mail in the saved configuration before the
        // setup request is built.
        GlobalPreferences.getInstance().saveConfiguration(new JSONObject().put("chat_enabled", true)
                .put("matchmaking_enabled", true).put("user_profile_email_enabled", true));
        Profile setup = new Profile();
        setup.setPassword("ben2027");
        setup.setPasswordConfirm("ben2027");
        setup.setChat("yes");
        setup.setEmailFlag("yes");
        setup.setHasTags(Arrays.asList("6"));
        setup.setSearchTags(Arrays.asList("2", "3", "5"));
        ProfileResponse answer = await(new SetupRequest().execute(setup));
        assertEquals(Arrays.asList("2", "3", "5"), answer.getProfile().getSearchTags());
        assertEquals("yes", answer.getProfile().getChat());
        // The setup changed the password, so a login that succeeds with the new password shows
        // that the change was stored.
        assertEquals("Ben", login("ben@example.org", "ben2027").getProfile().getFirstname());

        // Overwriting the identifier in the stored login makes the next requests send a session
        // the server rejects.
        SessionController.getInstance().getLoginData().setIdentifier("expired");
        // The expected error is the decimal form of the resource id, not the resolved string, and
        // both requests are compared against that text.
        String expired = String.valueOf(R.string.sessionExpired);
        assertEquals(expired, await(new ProfileRequest().execute(fields)).getError());
        assertEquals(expired, await(new SetupRequest().execute(setup)).getError());
    }

    @Test
    public void tagsComeFromTheCms() throws Exception {
        // The tag list comes straight from the CMS fixture: six tags, the first named Cloud.
        List<Tag> tags = await(new TagsRequest().execute());
        assertEquals(6, tags.size());
        assertEquals("Cloud", tags.get(0).getName());
    }

    @Test
    public void gamificationUpdatesPointsAndRankShownInTheMenu() throws Exception {
        startApp();
        login("clara@example.org", "clara2026");
        // The request's own result is asserted as 200, and the session profile separately as 100
        // points and rank 1. The menu text is polled because it changes only after the answer
        // arrives.
        assertEquals(Integer.valueOf(200), await(new GamificationRequest().execute("100")));
        waitFor(() -> text(R.id.gamificationText).equals("100 points · rank 1"));
        assertEquals(100, SessionController.getInstance().getLoginData().getProfile().getMemberPoints());
        assertEquals(1, SessionController.getInstance().getLoginData().getProfile().getMemberRank());
    }

    @Test
    public void leadIsStoredAndItsAnswerReadable() throws Exception {
        login("anna@example.org", "anna2026");
        // A lead for member 2 with one answer, so the server's message counts 1 answer.
        LeadRequest lead = new LeadRequest("2");
        lead.getAnswers().put("Interest", "high");
        LeadQuestionsRequest request = new LeadQuestionsRequest();
        await(request.execute(lead));
        assertEquals("Lead Jonas Öztürk stored (1 answers)", request.getResult().getMessage());
        // The newest lead the CMS recorded must name member 1, the logged-in account, as
        // capturedBy.
        assertTrue(cms.leads.get(cms.leads.size() - 1).contains("\"capturedBy\":\"1\""));
    }

    @Test
    public void pushTokenGoesWithTheSessionWhenLoggedIn() throws Exception {
        login("jonas@example.org", "jonas2026");
        // While logged in, the token is sent together with the member id. The CMS appends each
        // registration to pushTokens, so the last entry is this one.
        await(new GCMPushRequest().execute("token-of-jonas"));
        Map<String, String> last = cms.pushTokens.get(cms.pushTokens.size() - 1);
        assertEquals("token-of-jonas", last.get("token"));
        assertEquals("2", last.get("member"));
    }

    @Test
    public void callbackRunsAfterPostExecuteAndAnExpiredSessionShowsTheErrorScreen() throws Exception {
        startApp();
        login("anna@example.org", "anna2026");
        // Expires the session before the chat request so that its answer carries the expiry.
        SessionController.getInstance().getLoginData().setIdentifier("expired");
        final List<Boolean> calls = new ArrayList<Boolean>();
        final ChatOverviewRequest request = new ChatOverviewRequest();
        // Records whether the task was still RUNNING when the callback ran. AsyncTask becomes
        // FINISHED only after onPostExecute returns, so true shows that the callback runs from
        // onPostExecute.
        request.setCallback(new RequestWithCallback.Callback() {
            @Override
            public void callback() {
                calls.add(request.getStatus() == android.os.AsyncTask.Status.RUNNING);
            }
        });
        await(request.execute());
        waitFor(() -> content() instanceof ErrorFragment);
        // Exactly one call, made while the task was still running.
        assertEquals(Arrays.asList(true), calls);

        // the profile's answer carries the expiry too
        ViewController.getInstance().deepLinkNavigation("members");
        // Moves to another screen first, so an ErrorFragment seen afterwards must come from the
        // profile request.
        waitFor(() -> content() instanceof ParticipantsFragment);
        ProfileRequest profile = new ProfileRequest();
        // This callback adds to the same list; the test then checks only the screen that follows.
        profile.setCallback(() -> calls.add(true));
        await(profile.execute(new ArrayList<NameValuePair>()));
        waitFor(() -> content() instanceof ErrorFragment);
    }
}
