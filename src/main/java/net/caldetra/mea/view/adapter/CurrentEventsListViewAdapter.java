/*
 * Shows the events in progress at the moment refreshDataFromDB last ran, loaded from the local
 * database through greenDAO. The query compares the stored start and end times as text with the
 * current time in the same format. This orders correctly because the format runs from year down to
 * minute. Rows are inflated with the current activity held by Controller, and a tap opens
 * AskQuestionFragment for that event in R.id.mainView.
 */
package net.caldetra.mea.view.adapter;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.Event;
import net.caldetra.mea.model.greenDao.EventDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.fragments.AskQuestionFragment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The sessions running now (started and not yet ended), by start time; a row opens the question
 * screen of its session.
 */
public class CurrentEventsListViewAdapter extends BaseAdapter {
    /**
     * Fixed width with the largest field first, so comparing two such strings as text matches
     * comparing the times; Locale.US keeps the digits ASCII.
     */
    public static final SimpleDateFormat EVENT_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);

    private final int mLayoutResourceId;
    private final FragmentManager mFragmentManager;
    private final GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    /**
     * Empty until the first refresh, so the list shows no rows before it.
     */
    private List<Event> mEvents = new ArrayList<Event>();

    public CurrentEventsListViewAdapter(int layoutResourceId, FragmentManager fragmentManager) {
        mLayoutResourceId = layoutResourceId;
        mFragmentManager = fragmentManager;
    }

    public void refreshDataFromDB() {
        // The list stays a snapshot until the next call, so an event that ends in the meantime is
        // still shown.
        String now = EVENT_TIME_FORMAT.format(new Date());
        mEvents = DatabaseController.getDaoSession().getEventDao().queryBuilder()
                .where(EventDao.Properties.StartTime.le(now), EventDao.Properties.EndTime.gt(now))
                .orderAsc(EventDao.Properties.StartTime).list();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mEvents.size();
    }

    @Override
    public Object getItem(int position) {
        return mEvents.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The event's database id, not its position.
        return mEvents.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = Controller.getInstance().getCurrentActivity().getLayoutInflater().inflate(mLayoutResourceId, parent, false);
            convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());
        }
        final Event event = mEvents.get(position);
        TextView name = (TextView) convertView.findViewById(R.id.eventName);
        name.setText(event.getName());
        name.setTextColor(mGlobalPreferences.getContentTextColor());
        TextView details = (TextView) convertView.findViewById(R.id.eventDetails);
        // The first 11 characters are the date and its space, so only HH:mm remains of each time;
        // the location follows after a dot only when present.
        details.setText(event.getStartTime().substring(11) + " – " + event.getEndTime().substring(11)
                + (event.getLocation() != null ? " · " + event.getLocation() : ""));
        details.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack entry lets back return to this list.
                mFragmentManager.beginTransaction().replace(R.id.mainView, new AskQuestionFragment(event.getId()))
                        .addToBackStack("ASK_QUESTION").commit();
            }
        });
        return convertView;
    }
}
