/*
 * Binds an array of TwitterMessage objects to item_tweet rows, with author, date and text coloured
 * from GlobalPreferences: the author in the corporate colour, the date lighter than the text.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.caldetra.mea.model.entity.twitter.TwitterMessage;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;

/**
 * The tweets of one hashtag: author, date and text.
 */
public class TwitterFeedAdapter extends ArrayAdapter<TwitterMessage> {
    private final Activity mActivity;
    private final GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();

    public TwitterFeedAdapter(Activity activity, TwitterMessage[] messages) {
        // ArrayAdapter wraps the array in a fixed-size list, so add and remove on this adapter
        // throw UnsupportedOperationException.
        super(activity, R.layout.item_tweet, messages);
        mActivity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused; all three texts and colours are set again each time, so
        // nothing from the earlier tweet remains.
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(R.layout.item_tweet, parent, false);
        }
        TwitterMessage message = getItem(position);
        TextView user = (TextView) convertView.findViewById(R.id.tweetUser);
        user.setText(message.getUser());
        user.setTextColor(mGlobalPreferences.getCorporateColor());
        TextView date = (TextView) convertView.findViewById(R.id.tweetDate);
        date.setText(message.getDate());
        date.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        TextView text = (TextView) convertView.findViewById(R.id.tweetText);
        text.setText(message.getText());
        text.setTextColor(mGlobalPreferences.getContentTextColor());
        return convertView;
    }
}
