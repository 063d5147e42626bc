/*
 * Renders one chat message per row from the adapter's own copy of the list. Each row compares the
 * sender id with the logged-in member's id from SessionController to choose its side and colours,
 * and every colour comes from GlobalPreferences.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of a conversation: the member's own on the right in the corporate colour, the
 * partner's on the left.
 */
public class ChatDetailAdapter extends ArrayAdapter<Chat> {
    private final Activity mActivity;
    private final GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    /** Keeps its own copy of the messages, so new ones can be added to any conversation. */
    public ChatDetailAdapter(Activity activity, List<Chat> messages) {
        super(activity, R.layout.item_chat_message, new ArrayList<Chat>(messages));
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, so every field and colour below is set again for
        // each position and nothing from the earlier message remains.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_chat_message, parent, false);
        }
        Chat message = getItem(position);
        // A null sender counts as the partner's message; an id equal to the member's own marks the
        // member's message.
        boolean own = message.getFromID() != null
                && message.getFromID().equals(SessionController.getInstance().getLoginData().getProfile().getMemberId());
        ((LinearLayout) convertView).setGravity(own ? Gravity.RIGHT : Gravity.LEFT);
        TextView text = (TextView) convertView.findViewById(R.id.messageText);
        text.setText(message.getText());
        // Own messages use the corporate colour with its contrast text colour; the partner's use
        // the list background with the normal content text colour.
        text.setBackgroundColor(own ? mGlobalPreferences.getCorporateColor() : mGlobalPreferences.getListItemBackgroundColor());
        text.setTextColor(own ? mGlobalPreferences.getCorporateContrastColor() : mGlobalPreferences.getContentTextColor());
        TextView time = (TextView) convertView.findViewById(R.id.messageTime);
        time.setText(message.getTimestamp());
        // The time uses the lighter text colour on both sides.
        time.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        return convertView;
    }
}
