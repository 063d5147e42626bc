/*
 * Lists points of interest from the local database, sorted by their index comparator, with an
 * extra header row on top. refreshData sorts first and then inserts a null placeholder at position
 * 0, so row 0 is a header and rows 1 and up are points. getView inflates a header layout or an
 * entry layout by position and checks a recycled view's root ID to see which kind it got. Entry
 * rows are highlighted when their position equals the item the points-of-interest fragment reports
 * as selected.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;

import java.util.Collections;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.model.greenDao.PointsOfInterest;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.comparators.PointsOfInterestIndexComparator;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;

public class PointsOfInterestListViewAdapter extends BaseAdapter{
	private int mLayoutResourceId;
	private List<PointsOfInterest> mPointsOfInterestList;
	private GlobalPreferences mGlobalPreferences;
	private LayoutInflater mInflater;
	
	
	public PointsOfInterestListViewAdapter(Activity _Activity, int _LayoutResourceId){
		 mLayoutResourceId = _LayoutResourceId;
		 mGlobalPreferences = GlobalPreferences.getInstance();
		 mInflater = _Activity.getLayoutInflater();
		 refreshData();
	}
	
	static class ViewHolder {
		MeaLightTextView index;
		MeaLightTextView name;
        RelativeLayout listEntry;
    }
	
	public void refreshData(){
		// Sorting happens before the null header is inserted, so the comparator never sees the
		// null element.
		mPointsOfInterestList = DatabaseController.getDaoSession().getPointsOfInterestDao().queryBuilder().list();
		sort();
		// Plug in dummy item at position 0 to serve as header
		mPointsOfInterestList.add(0, null);
		this.notifyDataSetChanged();
	}
	
	public void sort(){
		Collections.sort(mPointsOfInterestList, new PointsOfInterestIndexComparator());
	}
	
	@Override
	public int getCount() {
		// The count includes the header, so three points give a count of 4.
		return mPointsOfInterestList != null ? mPointsOfInterestList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		boolean isHeader, isListEntry;

		if (convertView == null){

			viewHolder = new ViewHolder();

			// The header uses its own layout with a localized hint text; its holder stays empty
			// because position 0 never reads holder fields.
			if (position == 0) {
				convertView = mInflater.inflate(R.layout.item_poi_header, parent, false);
				convertView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
				MeaRegularTextView hint = (MeaRegularTextView)convertView.findViewById(R.id.poiHintText);
				hint.setText(L.get("features//pointsofinterest//label//lbl_poi_info"));
				hint.setTextColor(mGlobalPreferences.getContentTextColor());
			} else {
				convertView = mInflater.inflate(mLayoutResourceId, parent, false);
				convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

				viewHolder.listEntry 		= (RelativeLayout)    		convertView.findViewById(R.id.poiListEntry);
				viewHolder.index			= (MeaLightTextView)  		convertView.findViewById(R.id.poiIndex);
				viewHolder.name 			= (MeaLightTextView)  		convertView.findViewById(R.id.poiName);
			}

			convertView.setTag(viewHolder);
		}else{

			// The recycled view's kind is read from its root ID, which must be poi_list_header or
			// poiListEntry in the two layouts for this check to work.
			isHeader = convertView.getId() == R.id.poi_list_header;
			isListEntry = convertView.getId() == R.id.poiListEntry;

			/*
            The convertView extracted from the arguments is not always what we need, so we have to check
            if the position currently used is a header and the convertView is a listentry or vice
            versa. If this is the case we need to inflate a new View and draw it. If the convertView
            is already of the right type simply recover it.
            */
			if (position == 0 && isListEntry){
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.item_poi_header, parent, false);
				convertView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
				MeaRegularTextView hint = (MeaRegularTextView)convertView.findViewById(R.id.poiHintText);
				hint.setText(L.get("features//pointsofinterest//label//lbl_poi_info"));
				hint.setTextColor(mGlobalPreferences.getContentTextColor());
			} else if (isHeader && position != 0){
				convertView = mInflater.inflate(mLayoutResourceId, parent, false);
				convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

				viewHolder = new ViewHolder();
				viewHolder.listEntry 		= (RelativeLayout)    		convertView.findViewById(R.id.poiListEntry);
				viewHolder.index			= (MeaLightTextView)  		convertView.findViewById(R.id.poiIndex);
				viewHolder.name 			= (MeaLightTextView)  		convertView.findViewById(R.id.poiName);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
		}

		// Position 0 is the null placeholder and is skipped; only real entries are bound.
		if (position > 0){
			final PointsOfInterest poi = mPointsOfInterestList.get(position);

			viewHolder.index.setText(poi.getPoiIndex());
			viewHolder.name.setText(poi.getPoiName());

			// check if item is currently selected and set background accordingly
			int currentSelectedItem = PointsOfInterestFragment.getCurrentSelectedItemId();

			// Both branches set the background and both text colours, because a recycled row may
			// still carry the highlight from another position.
			if (position == currentSelectedItem) {
				convertView.setBackgroundColor(mGlobalPreferences.getCorporateColor());

				viewHolder.name.setTextColor(mGlobalPreferences.getCorporateContrastColor());
				viewHolder.index.setTextColor(mGlobalPreferences.getCorporateContrastColor());
			} else {
				convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

				viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());
				viewHolder.index.setTextColor(mGlobalPreferences.getCorporateColor());
			}
		}
		// Measures the row with unspecified size constraints before returning it.
		convertView.measure(0, 0);
		return convertView;
	}

}
