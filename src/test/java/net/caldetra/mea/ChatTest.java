/*
 * Robolectric tests of chat and push handling: the conversation overview, the detail screen's
 * loading, sending and read state, chat deep links, and incoming pushes shown as dialogs in the
 * foreground and as notifications in the background. Helpers deliver a push the way the system
 * would, as a RECEIVE broadcast followed by a manual run of the intent service it started; they
 * also count the registered chat receivers and stop and restart the activity. Most tests log in
 * through the base class first, and several add messages to the CMS server during the test to
 * produce new conversations.
 */
package net.caldetra.mea;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.google.GCMIntentService;
import net.caldetra.mea.google.GcmBroadcastReceiver;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.ErrorFragment;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ChatTest extends AppTest {

    /**
     * Runs everything queued on the main looper so that posted UI work is done before the next
     * assertion.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ListView list(int id) {
        return (ListView) activity.findViewById(id);
    }

    /**
     * Builds the row's view from the adapter directly, so its text can be read even for a row that
     * is not laid out on screen.
     */
    private String rowText(int listId, int position, int textId) {
        ListView list = list(listId);
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(textId)).getText().toString();
    }

    /** Delivers a push as the GCM service does: a RECEIVE broadcast that reaches GCMIntentService. */
    private void push(String message, String data) {
        // setPackage limits the broadcast to this app's own receivers.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(activity.getPackageName())
                .putExtra("message", message).putExtra("data", data);
        RuntimeEnvironment.getApplication().sendBroadcast(push);
        idle();
        Intent service;
        // Robolectric does not run started services by itself, so each queued service is taken
        // from the queue and only the RECEIVE ones are run through handleIntent.
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if ("com.google.android.c2dm.intent.RECEIVE".equals(service.getAction())) {
                Robolectric.buildIntentService(GCMIntentService.class, service).create().handleIntent();
            }
        }
        // Idles again so that the dialogs or list updates the service posted are in place.
        idle();
    }

    /**
     * Counts the receivers registered for the app's chat action; the tests compare this number
     * across restarts and navigation.
     */
    private long chatReceivers() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.intentFilter.hasAction("net.caldetra.mea.chatAction")).count();
    }

    /** Stops and starts the app again, as on a return from the background. */
    private void restart() {
        // Follows the lifecycle of leaving the app and coming back to it.
        controller.pause().stop();
        controller.restart().resume();
        idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Starts the app, logs in and opens the overview. Its loading may still be running when this
     * returns, so callers wait for the list.
     */
    private void openChatLoggedIn(String email, String password) throws Exception {
        startApp();
        login(email, password);
        ViewController.getInstance().deepLinkNavigation("chat");
        idle();
    }

    @Test
    public void overviewListsConversationsFromTheCmsOrThePlaceholder() throws Exception {
        startApp();
        ViewController.getInstance().deepLinkNavigation("chat");
        idle();
        // Without a login, the chat link leads to the error screen.
        assertTrue(content() instanceof ErrorFragment);

        login("anna@example.org", "anna2026");
        ViewController.getInstance().deepLinkNavigation("chat");
        idle();
        // The first member has two conversations, and the unread count of 2 shows that both are
        // unread.
        waitFor(() -> list(R.id.chatListView).getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, list(R.id.chatListView).getVisibility());
        assertEquals(2, ChatController.getInstance().getUnreadMessageCount());

        // a chat push reloads the conversations
        openChatLoggedIn("felix@example.org", "felix2026");
        // A member with no conversations sees the placeholder text instead of rows.
        waitFor(() -> activity.findViewById(R.id.noChatText).getVisibility() == View.VISIBLE);
        assertEquals("No conversations yet. Start one from a member's page.", ((TextView) activity.findViewById(R.id.noChatText)).getText().toString());
        // The CMS gets the message before the broadcast, so the reload that the chat action starts
        // finds exactly one conversation.
        cms.addMessage("2", "6", "Hello Felix");
        activity.sendBroadcast(new Intent("net.caldetra.mea.chatAction").putExtra("message", "x").putExtra("data", "2"));
        waitFor(() -> list(R.id.chatListView).getAdapter().getCount() == 1);
        assertEquals("Jonas Öztürk", rowText(R.id.chatListView, 0, R.id.chatPartnerName));

    }

    @Test
    public void detailLoadsSendsReceivesAndMarksRead() throws Exception {
        openChatLoggedIn("anna@example.org", "anna2026");
        waitFor(() -> list(R.id.chatListView).getAdapter().getCount() == 2);
        // each screen keeps one chat receiver over a restart
        long receivers = chatReceivers();
        restart();
        assertEquals(receivers, chatReceivers());
        ListView overview = list(R.id.chatListView);
        // The row order is not fixed, so the partner's row is found by its name.
        int jonas = rowText(R.id.chatListView, 0, R.id.chatPartnerName).startsWith("Jonas") ? 0 : 1;
        overview.getAdapter().getView(jonas, null, overview).performClick();
        idle();
        assertTrue(content() instanceof ChatDetailFragment);
        // The spinner hides once the messages have loaded. Opening the conversation marks it read,
        // which leaves one unread.
        waitFor(() -> activity.findViewById(R.id.spinner).getVisibility() == View.GONE);
        assertEquals(2, list(R.id.messagesList).getAdapter().getCount());
        assertEquals(1, ChatController.getInstance().getUnreadMessageCount());
        restart();
        assertEquals(receivers, chatReceivers());

        EditText input = (EditText) activity.findViewById(R.id.messageInput);
        // Whitespace-only text is not sent, so the list stays at two.
        input.setText("   ");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(2, list(R.id.messagesList).getAdapter().getCount());
        input.setText("See you at ten");
        activity.findViewById(R.id.sendButton).performClick();
        // The sent message appears at once and is stored locally. The wait below checks that it
        // reached the CMS as the third message between members 1 and 2.
        assertEquals(3, list(R.id.messagesList).getAdapter().getCount());
        assertEquals(1, DatabaseController.getDaoSession().getChatDao().queryBuilder().where(ChatDao.Properties.Text.eq("See you at ten")).count());
        waitFor(() -> cms.messageCount("1", "2") == 3);

        // a push of this partner is added to the open conversation
        push("Jonas Öztürk: Great", "{\"from_id\":\"2\"}");
        // Position 3 is the fourth entry, after the two loaded messages and the one sent. No
        // dialog appears for the conversation that is open.
        assertEquals("Great", ((Chat) list(R.id.messagesList).getAdapter().getItem(3)).getText());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A new message from member 3 reaches the CMS before going back, so the overview's reload
        // shows one unread conversation while conversation 2 stays read.
        cms.addMessage("3", "1", "Are you there?");
        activity.findViewById(R.id.backButtonLayout).performClick();
        idle();
        assertTrue(content() instanceof ChatOverviewFragment);
        assertEquals(receivers, chatReceivers());
        waitFor(() -> ChatController.getInstance().getUnreadMessageCount() == 1 && !ChatController.getInstance().isConversationUnread("2"));
    }

    @Test
    public void chatDeepLinkGoesBackToTheOverview() throws Exception {
        // Sets the overview's name to null before the app starts; further down, the overview's
        // title is expected to read Chat.
        new ChatOverviewFragment().setName(null);
        startApp();
        // Without a session the chat-detail link is refused and returns false.
        assertFalse(ViewController.getInstance().deepLinkNavigation("chatdetail/3/Clara Adler"));
        login("jonas@example.org", "jonas2026");
        // The link carries the partner id and the display name, and the name becomes the title.
        ViewController.getInstance().deepLinkNavigation("chatdetail/3/Clara Adler");
        idle();
        assertEquals("Clara Adler", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        // the first message to a partner; own messages never make a conversation unread
        waitFor(() -> activity.findViewById(R.id.spinner).getVisibility() == View.GONE);
        ((EditText) activity.findViewById(R.id.messageInput)).setText("Hello Clara");
        activity.findViewById(R.id.sendButton).performClick();
        // The conversation was empty, so the first message makes one entry.
        assertEquals(1, list(R.id.messagesList).getAdapter().getCount());
        waitFor(() -> cms.messageCount("2", "3") == 1);
        View back = activity.findViewById(R.id.backButtonLayout);
        back.performClick();
        idle();
        assertTrue(content() instanceof ChatOverviewFragment);
        // Waits until the overview has reloaded at least two conversations.
        waitFor(() -> list(R.id.chatListView).getAdapter().getCount() >= 2);
        assertFalse(ChatController.getInstance().isConversationUnread("3"));
        assertEquals(1, ChatController.getInstance().getUnreadMessageCount());
        // the overview, which the chat screen created, has the menu's title and no back button
        assertEquals("Chat", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        // The back button is hidden here, and clicking it anyway keeps the overview on screen.
        assertEquals(View.GONE, back.getVisibility());
        back.performClick();
        idle();
        assertTrue(content() instanceof ChatOverviewFragment);

        // a message to a member whom neither the app nor the CMS knows is taken back
        ViewController.getInstance().deepLinkNavigation("chatdetail/999/Nobody Here");
        // Partner 999 is unknown. The message shows at first, then leaves both the list and the
        // database once sending fails and the toast appears.
        idle();
        ((EditText) activity.findViewById(R.id.messageInput)).setText("Anyone there?");
        activity.findViewById(R.id.sendButton).performClick();
        assertEquals(1, list(R.id.messagesList).getAdapter().getCount());
        waitFor(() -> "The message could not be sent.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, list(R.id.messagesList).getAdapter().getCount());
        assertEquals(0, DatabaseController.getDaoSession().getChatDao().queryBuilder().where(ChatDao.Properties.Text.eq("Anyone there?")).count());
    }

    @Test
    public void pushMessagesPopUpInFrontAndNotifyInTheBackground() throws Exception {
        startApp();
        login("anna@example.org", "anna2026");
        // Empty JSON data makes a plain message, so the popup's positive button is hidden.
        push("Doors open", "[]");
        AlertDialog popup = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Doors open", shadowOf(popup).getMessage().toString());
        assertEquals(View.GONE, popup.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());

        // A link in the data makes the positive button follow it, and member 2's link opens the
        // member detail screen.
        push("Meet Jonas", "{\"link\":\"mea://member/2\"}");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(content() instanceof ParticipantsDetailsFragment);

        // a chat message for another conversation asks first
        push("Clara Adler: Hi", "{\"from_id\":\"3\"}");
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(content() instanceof ChatDetailFragment);

        // data that is not JSON shows nothing
        ShadowAlertDialog.reset();
        // Data that cannot be parsed produces neither a dialog nor a notification.
        push("Broken", "not json");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(notifications().isEmpty());

        // the receiver variant gives the same popup
        Intent intent = new Intent().putExtra("message", "Via receiver").putExtra("data", "[]");
        // Calling the receiver directly, with an intent that has no action, still produces the
        // same popup.
        new GcmBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), intent);
        idle();
        assertEquals("Via receiver", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // in the background: notifications, which open the link or the chat
        controller.pause().stop();
        push("See the programme", "{\"link\":\"mea://member/3\"}");
        push("Jonas Öztürk: ping", "{\"from_id\":\"2\"}");
        // While stopped, each of the two pushes becomes a notification.
        assertEquals(2, notifications().size());
        controller.restart().resume();
        Intent linkIntent = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        Intent chatIntent = shadowOf(notifications().get(1).contentIntent).getSavedIntent();
        // The notification order is not fixed, so the two intents are swapped when the one taken
        // as the chat intent carries the link.
        if (chatIntent.hasExtra("link")) {
            Intent swap = linkIntent;
            linkIntent = chatIntent;
            chatIntent = swap;
        }
        // Handing each saved intent to the running activity acts like tapping its notification.
        controller.newIntent(linkIntent);
        idle();
        assertTrue(content() instanceof ParticipantsDetailsFragment);
        controller.newIntent(chatIntent);
        idle();
        assertTrue(content() instanceof ChatDetailFragment);
        assertEquals("Jonas Öztürk", ((TextView) activity.findViewById(R.id.titleText)).getText().toString());
        // Handling both intents must leave the activity running.
        assertFalse(activity.isFinishing());
    }
}
