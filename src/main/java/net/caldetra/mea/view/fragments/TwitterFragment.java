/*
 * Fetches a set of hashtag feeds from the "/twitter" endpoint on a background task and shows one
 * feed at a time in a list, with up to four text views acting as a segmented selector. onStart
 * finds the views, wires the four click handlers and starts LoadTask. LoadTask parses the JSON
 * into mTwitterResponse, then on the UI thread fills the list, styles the footer button and labels
 * the selector through configureLayout. mCurrentSelection is shared: click handlers write it,
 * radioButtonPress reads it for highlighting, and openTwitterWebView maps it to a response index.
 * onDestroyView cancels a running load.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fasterxml.jackson.databind.ObjectMapper;

import net.caldetra.mea.model.entity.twitter.TwitterMessage;
import net.caldetra.mea.model.entity.twitter.TwitterResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.view.adapter.TwitterFeedAdapter;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;

public class TwitterFragment extends MeaFragment {

    String TAG = "TwitterFragment";
    private LayoutInflater mLayoutInflater;
    private ListView mListView;
    private View mLayout;
    /**
     * Position of the pressed selector button, 0 to 3. This is not always an index into
     * mTwitterResponse, because position 3 is the fourth button, which stands for the last
     * hashtag.
     */
    private int mCurrentSelection;
	private MeaLightTextView mButtonTwitterTag1, mButtonTwitterTag2, mButtonTwitterTag3, mButtonTwitterTag4;
	private TwitterResponse[] mTwitterResponse;
	private View mTwitterFoot;
	private LinearLayout mSpinnerWrap;
	/**
	 * Static, so one name is shared by every instance of this fragment, and setName on any
	 * instance changes what getName returns for all of them.
	 */
	private static String mName;
	private LoadTask mTwitterLoadTask;
    /**
     * Number of hashtags shown in the selector. onStart sets it to 3 before any data arrives, and
     * onPostExecute replaces it with the response length. It picks the configureLayout case and
     * the index the fourth button opens.
     */
    private int mHashtagCounter;

    @Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
        mLayoutInflater = inflater;
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mLayout = inflater.inflate(R.layout.twitter, container, false);
		mLayout.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
		return mLayout;
	}

    /**
     * Tasks:
     * Send and handle REST-request for twitter entries
     * Initialize listview
     * Set corporate-colors
     * Handle onClick events (RadioButtons)
     */
    @Override
    public void onStart() {
        // Track the screen
        mGoogleAnalytics.trackScreen("Twitter Wall", mActivity.getApplicationContext());
        enableMenuButton();
		setTitle(mName);

        mListView = (ListView) mLayout.findViewById(R.id.twitterFeeds);
		mSpinnerWrap = (LinearLayout) mLayout.findViewById(R.id.spinner);
		// The container is passed only so the footer gets list layout params. It is attached
		// later, at most once, by the footer-count checks.
		mTwitterFoot = mLayoutInflater.inflate(R.layout.twitter_footer, mListView, false);
        mCurrentSelection = 0;

		// A new task is made on every onStart, because an AsyncTask instance can be executed only
		// once.
		mTwitterLoadTask = new LoadTask();
		mTwitterLoadTask.execute();

        // Hide layout for RadioButtons
		mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);

        LinearLayout selectionGroup = (LinearLayout) mLayout.findViewById(R.id.twitterTagRadioGroup);
        // Tints the selector's background drawable with the corporate color, so the button borders
        // match it.
        selectionGroup.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);

        // Initialize the onCLickListeners
        mHashtagCounter = 3;
        mButtonTwitterTag1 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag1);
        mButtonTwitterTag1.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag1.setSingleLine(true);
        mButtonTwitterTag1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                mCurrentSelection = 0;
                radioButtonPress();
                updateView(mCurrentSelection);
            }
        });

        mButtonTwitterTag2 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag2);
        mButtonTwitterTag2.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag2.setSingleLine(true);
        mButtonTwitterTag2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                mCurrentSelection = 1;
                radioButtonPress();
                updateView(mCurrentSelection);
            }
        });

        mButtonTwitterTag3 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag3);
        mButtonTwitterTag3.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag3.setSingleLine(true);
        mButtonTwitterTag3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                mCurrentSelection = 2;
                radioButtonPress();
                updateView(mCurrentSelection);
            }
        });

        mButtonTwitterTag4 = (MeaLightTextView) mLayout.findViewById(R.id.twitterTag4);
        mButtonTwitterTag4.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTwitterTag4.setSingleLine(true);
        mButtonTwitterTag4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg) {
                mCurrentSelection = 3;
                radioButtonPress();
                // Worked example: with two hashtags this calls updateView(1), matching
                // configureLayout, which labels the fourth button with mTwitterResponse[1]. With
                // four hashtags it calls updateView(3).
                updateView(mHashtagCounter - 1); // the last button always shows the last hashtag
            }
        });

        // Applies the initial highlight for position 0 before the data has loaded.
        radioButtonPress();

		super.onStart();
	}
	
	@Override
	public void onDestroyView(){
		// Cancelling stops onPostExecute from running. Without this, a late result would touch the
		// views of a layout that has already been destroyed.
		if( mTwitterLoadTask != null && !mTwitterLoadTask.isCancelled() ){
			mTwitterLoadTask.cancel( true );
		}
		super.onDestroyView();
	}

    @Override
    public String getName() {
        return mName;
    }
	
	@Override
	public void setName(String name) {
		mName = name;
	}
	
	private void openTwitterWebView(){
        // Turns the fourth-button position into the last response index and writes it back into
        // the field. With two hashtags, mCurrentSelection becomes 1.
        if( mCurrentSelection == 3 ){
            mCurrentSelection = mTwitterResponse.length - 1;
        }

		String twitterUrl = "https://twitter.com/search?q=%23" + mTwitterResponse[mCurrentSelection].getHashtag().replace( "#",  "" );
		// The web view replaces the main container and goes on the back stack, so Back returns to
		// this feed.
		getFragmentManager().beginTransaction().replace( R.id.mainView, new WebViewFragment( twitterUrl, true ) ).addToBackStack("WEB_VIEW").commit();
	}
	
	/**
	 * index must be a valid position in mTwitterResponse. The title and the adapter both come from
	 * that entry, and the message list is copied into an array for the adapter.
	 */
	public void updateView( int index ){
		setTitle( mTwitterResponse[ index ].getHashtag() );
		TwitterFeedAdapter feedAdapter = new TwitterFeedAdapter( this.mActivity, mTwitterResponse[ index ].getMessages().toArray( new TwitterMessage[ mTwitterResponse[ index ].getMessages().size() ] ) );
		// Without this check, every switch would add the same footer to the list again.
		if( mListView.getFooterViewsCount() == 0 ){
			mListView.addFooterView( mTwitterFoot );
		}
		mListView.setAdapter( feedAdapter );
	}

    /**
     * Show or hide views to fit screen
     */
    private void configureLayout(){
        /*
         Set layout of radio-buttons
         */
        switch (mHashtagCounter) {
            // A single hashtag needs no selector, so the whole row stays hidden and only the first
            // label is set.
            case 1:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse[0].getHashtag());
                break;
            // With two hashtags, the two middle buttons are hidden, so the rounded-edge first and
            // fourth buttons form the pair for indexes 0 and 1.
            case 2:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                mButtonTwitterTag2.setVisibility(View.GONE);
                mButtonTwitterTag3.setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse[0].getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse[1].getHashtag());
                break;
            // With three hashtags, only the third button is hidden. The visible labels run first,
            // second, fourth, for indexes 0, 1 and 2.
            case 3:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                mButtonTwitterTag3.setVisibility(View.GONE);
                mButtonTwitterTag1.setText(mTwitterResponse[0].getHashtag());
                mButtonTwitterTag2.setText(mTwitterResponse[1].getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse[2].getHashtag());
                break;
            case 4:
                mLayout.findViewById(R.id.twitterSortLayout).setVisibility(View.VISIBLE);
                mButtonTwitterTag1.setText(mTwitterResponse[0].getHashtag());
                mButtonTwitterTag2.setText(mTwitterResponse[1].getHashtag());
                mButtonTwitterTag3.setText(mTwitterResponse[2].getHashtag());
                mButtonTwitterTag4.setText(mTwitterResponse[3].getHashtag());
                break;
            // More than four hashtags matches no case, so the row keeps the GONE visibility that
            // onStart set, and no labels are written.
            default:
                break;
        }
    }

    /**
     * Handle  RadioButton layouting
     */
    private void radioButtonPress() {
        /*
         Highlight the selected radio-button, set all others to corporate color
         */
        if( mCurrentSelection == 0 ) {
            // The selected button gets contrast text on a corporate fill. The two outer buttons
            // switch between left or right rounded drawables, checked or unchecked, which are then
            // tinted. The middle buttons only get a plain background color.
            mButtonTwitterTag1.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_checked);
            mButtonTwitterTag1.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
            mButtonTwitterTag2.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag2.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag3.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag3.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag4.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
            mButtonTwitterTag4.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        } else if ( mCurrentSelection == 1 ){
            mButtonTwitterTag1.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mButtonTwitterTag2.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonTwitterTag2.setBackgroundColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag3.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag3.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag4.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
            mButtonTwitterTag4.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        } else if ( mCurrentSelection == 2 ) {
            mButtonTwitterTag1.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mButtonTwitterTag2.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag2.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag3.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonTwitterTag3.setBackgroundColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag4.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_unchecked);
            mButtonTwitterTag4.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
        } else if ( mCurrentSelection == 3 ) {
            mButtonTwitterTag1.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag1.setBackgroundResource(R.drawable.radio_button_round_edges_left_unchecked);
            mButtonTwitterTag1.getBackground().setColorFilter(mGlobalPreferences.getBackgroundColor(), PorterDuff.Mode.SRC_ATOP);
            mButtonTwitterTag2.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag2.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag3.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
            mButtonTwitterTag3.setTextColor(mGlobalPreferences.getCorporateColor());
            mButtonTwitterTag4.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mButtonTwitterTag4.setBackgroundResource(R.drawable.radio_button_round_edges_right_checked);
            mButtonTwitterTag4.getBackground().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP);
        }
    }

	/**
	 * Runs the request and JSON parsing off the UI thread. The view updates in onPreExecute and
	 * onPostExecute run on the UI thread.
	 */
	private class LoadTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute(){
			// Shows the loading spinner before the background work starts.
			mSpinnerWrap.setVisibility( View.VISIBLE );
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			StringBuilder response = new StringBuilder();
			// The response body is appended into the StringBuilder, which is then parsed below.
			RequestHelper.sendRequest("/twitter", response, null);

            try {
				// Jackson maps the top-level JSON array to TwitterResponse[]. If the request or
				// parsing fails, the exception is printed and the field keeps its previous value,
				// which is null if nothing has loaded yet.
				mTwitterResponse = new ObjectMapper().readValue(response.toString(), TwitterResponse[].class);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			// The spinner is hidden whether or not any data arrived.
			mSpinnerWrap.setVisibility( View.GONE );
			// With a null or empty result, the list stays empty and the selector stays hidden.
			if( mTwitterResponse != null && mTwitterResponse.length != 0 ){
				setTitle( mTwitterResponse[0].getHashtag() );
                // The real hashtag count replaces the default of 3 before configureLayout reads
                // it.
                mHashtagCounter = mTwitterResponse.length;
                mCurrentSelection = 0;

				TwitterFeedAdapter feedAdapter = new TwitterFeedAdapter( mActivity, mTwitterResponse[0].getMessages().toArray( new TwitterMessage[ mTwitterResponse[ 0 ].getMessages().size() ] ) );
				if( mListView.getFooterViewsCount() == 0 ){
					mListView.addFooterView( mTwitterFoot );
				}
				mListView.setAdapter( feedAdapter );
				
				// The footer button can be found through the list only because the footer was
				// added just above.
				MeaRegularTextView twitterButton = (MeaRegularTextView) mListView.findViewById( R.id.twiterHomepage );
				twitterButton.setText( L.get( "features//twitter//button//btn_open_twitter" ) );
				twitterButton.setTextColor( mGlobalPreferences.getBackgroundColor() );
				twitterButton.getBackground().setColorFilter( mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.SRC_ATOP );
				twitterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
					public void onClick(View v) {
                        openTwitterWebView();
					}
				});

                // Runs last, so the labels and visibility use the count and data just loaded.
                configureLayout();
			}
        }
	}
}
