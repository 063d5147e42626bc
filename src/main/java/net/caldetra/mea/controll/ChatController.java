package net.caldetra.mea.controll;

import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.view.fragments.MainMenuFragment;

/**
 * Counts the unread chat messages of the logged-in member for the menu.
 */
public class ChatController {
    private static final ChatController sInstance = new ChatController();

    public static ChatController getInstance() {
        return sInstance;
    }

    public long getUnreadMessageCount() {
        String me = SessionController.getInstance().getLoginData().getProfile().getMemberId();
        return DatabaseController.getDaoSession().getChatDao().queryBuilder()
                .where(ChatDao.Properties.ReadMsg.eq(false), ChatDao.Properties.ToID.eq(me)).count();
    }

    /** Shows the current unread count in the menu. */
    public void updateChatMenuCounter() {
        MainMenuFragment.counterUpdate();
    }
}
