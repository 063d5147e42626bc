package net.caldetra.mea.controll;

import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The unread state of the conversations: a conversation is unread while the newest message from
 * the partner is; the member's own messages never make it unread. Opening a conversation marks its
 * newest message read, so a read message after the partner's means it was seen. The menu shows the
 * count.
 */
public class ChatController {
    private static final ChatController sInstance = new ChatController();

    public static ChatController getInstance() {
        return sInstance;
    }

    public boolean isConversationUnread(String partner) {
        QueryBuilder<Chat> query = DatabaseController.getDaoSession().getChatDao().queryBuilder();
        Chat newest = query.where(ChatDao.Properties.Partner.eq(partner),
                query.or(ChatDao.Properties.FromID.eq(partner), ChatDao.Properties.ReadMsg.eq(true)))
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
