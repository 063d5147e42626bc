/*
 * Lists conversations from a list the caller supplies and this adapter holds, one row per entry.
 * Each row shows the partner's name, the last message and its time. It also asks ChatController
 * whether that partner's conversation is unread, to show or hide the marker. A tap builds a
 * ChatDetailFragment for the partner and puts it into R.id.mainView on the back stack.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.ChatDetailFragment;

import java.util.List;

/**
 * One row per conversation partner with the newest message; a dot marks unread messages. A row
 * opens the conversation.
 */
public class ChatOverviewAdapter extends BaseAdapter {
    private final Activity mActivity;
    private final int mLayoutResourceId;
    private final FragmentManager mFragmentManager;
    /**
     * The caller's list itself; changes to it appear after notifyDataSetChanged.
     */
    private final List<Chat> mChats;
    private final GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    public ChatOverviewAdapter(Activity activity, int layoutResourceId, FragmentManager fragmentManager, List<Chat> chats) {
        mActivity = activity;
        mLayoutResourceId = layoutResourceId;
        mFragmentManager = fragmentManager;
        mChats = chats;
    }

    @Override
    public int getCount() {
        return mChats.size();
    }

    @Override
    public Object getItem(int position) {
        return mChats.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            // The background is set only when a row is inflated; recycled rows keep it, since it
            // does not depend on the row.
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        }
        final Chat chat = mChats.get(position);
        // Built once here and also passed to the detail screen as the receiver's name.
        final String name = chat.getFirstname() + " " + chat.getLastname();
        TextView nameView = (TextView) convertView.findViewById(R.id.chatPartnerName);
        nameView.setText(name);
        nameView.setTextColor(mGlobalPreferences.getContentTextColor());
        TextView textView = (TextView) convertView.findViewById(R.id.chatLastMessage);
        textView.setText(chat.getText());
        textView.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        ((TextView) convertView.findViewById(R.id.chatTime)).setText(chat.getTimestamp());
        View unread = convertView.findViewById(R.id.chatUnreadMarker);
        unread.setBackgroundColor(mGlobalPreferences.getCorporateColor());
        // GONE rather than INVISIBLE, so a read row gives no space to the marker; it is set on
        // every bind because a recycled view may have shown it.
        unread.setVisibility(ChatController.getInstance().isConversationUnread(chat.getPartner()) ? View.VISIBLE : View.GONE);
        // A new listener on each bind captures this row's chat and name, replacing the one from
        // the recycled view's earlier position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChatDetailFragment detail = new ChatDetailFragment();
                detail.setReceiverID(chat.getPartner());
                detail.setReceiverName(name);
                // The back stack entry lets back return to this list.
                mFragmentManager.beginTransaction().replace(R.id.mainView, detail).addToBackStack("chat detail").commit();
            }
        });
        return convertView;
    }
}
