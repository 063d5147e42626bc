package net.caldetra.mea.controll;

import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The unread state of the conversations: a conversation is unread while its newest message is,
 * since opening or leaving it marks the newest message read. The menu shows the count.
 */
public class ChatController {
    private static final ChatController sInstance = new ChatController();

    public static ChatController getInstance() {
        return sInstance;
    }

    public boolean isConversationUnread(String partner) {
        Chat newest = DatabaseController.getDaoSession().getChatDao().queryBuilder().where(ChatDao.Properties.Partner.eq(partner))
                .orderDesc(ChatDao.Properties.Timestamp, ChatDao.Properties.MessageID).limit(1).unique();
        return newest != null && Boolean.FALSE.equals(newest.getReadMsg());
    }

    /** The number of unread conversations. */
    public long getUnreadMessageCount() {
        Set<String> partners = new LinkedHashSet<String>();
        for (Chat chat : DatabaseController.getDaoSession().getChatDao().loadAll()) {
            partners.add(chat.getPartner());
        }
        long unread = 0;
        for (String partner : partners) {
            if (isConversationUnread(partner)) unread++;
        }
        return unread;
    }

    /** Shows the current unread count in the menu. */
    public void updateChatMenuCounter() {
        MainMenuFragment.counterUpdate();
    }
}
