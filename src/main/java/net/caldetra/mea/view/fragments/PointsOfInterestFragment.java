/*
 * Shows the venue's points of interest in a ListView styled with the global background and divider
 * colours, and keeps the tapped row's position in a static field exposed through
 * getCurrentSelectedItemId. Each tap below the header stores the position and has the adapter
 * rebuild its rows. onCreateView resets the selection to 0, so a new view starts with nothing
 * highlighted. onStart reports the screen to analytics and sets the title from the static name,
 * which setName must have set beforehand.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.adapter.PointsOfInterestListViewAdapter;

/**
 * The points of interest of the venue by index, below a hint; a tapped point is highlighted.
 */
public class PointsOfInterestFragment extends MeaFragment {
    /**
     * Static, so every instance of this fragment shares one name; setName on any instance changes
     * the title that all of them show in onStart.
     */
    private static String mName;
    /** The list position of the highlighted point, 0 (the header) for none. */
    private static int sCurrentSelectedItemId;

    private PointsOfInterestListViewAdapter mAdapter;

    public static int getCurrentSelectedItemId() {
        return sCurrentSelectedItemId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.points_of_interest, container, false);
        view.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        ListView list = (ListView) view.findViewById(R.id.poiList);
        list.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        list.setDividerHeight((int) getResources().getDimension(R.dimen.listDeviderHeight));
        // Reset each time the view is built, so a point highlighted in an earlier view is not
        // highlighted again.
        sCurrentSelectedItemId = 0;
        mAdapter = new PointsOfInterestListViewAdapter(mActivity, R.layout.item_poi);
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
                // Position 0 is the header row, so a tap on it leaves the selection unchanged. A
                // tap on row 3 stores 3.
                if (position > 0) {
                    sCurrentSelectedItemId = position;
                    // Rebuilds the rows so the new selection is drawn.
                    mAdapter.notifyDataSetChanged();
                }
            }
        });
        return view;
    }

    @Override
    public void onStart() {
        mGoogleAnalytics.trackScreen("Points Of Interest", mActivity.getApplicationContext());
        setTitle(mName);
        enableMenuButton();
        super.onStart();
    }

    @Override
    public String getName() {
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }
}
