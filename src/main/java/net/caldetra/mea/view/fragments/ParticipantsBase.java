/*
 * Base of the members screens. It holds one ParticipantsListViewAdapter for the fragment's life,
 * and four segment buttons select its mode by index. A header above the list shows the indexer
 * section of the first visible row. The activity's shared search field is attached while the
 * screen is started and detached in onStop, and every edit is passed to the adapter's search. The
 * list position is saved in static state, so it survives opening a member's details and is
 * restored once on return. Subclasses decide when the search button shows.
 */
package net.caldetra.mea.view.fragments;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.adapter.ParticipantsListViewAdapter;

import java.util.List;

/**
 * The members list: a list sorted by last name (0), company (1), best match (2) or showing the
 * favourites (3), chosen in the segmented control; a section header that follows the list; and
 * the title bar's search field, which searches in the current mode.
 */
public abstract class ParticipantsBase extends MeaFragment {
    /**
     * A button's index in this array is the selection number given to sortBy and kept in
     * mCurrentSelection.
     */
    private static final int[] SORT_BUTTONS = {R.id.sortByName, R.id.sortByCompany, R.id.sortByMatch, R.id.sortByFavourites};

    /**
     * Static, so the flag and the position outlive this instance while a details screen replaces
     * the list.
     */
    private static boolean sBackFromDetails;
    private static int sListPosition;

    protected ParticipantsListViewAdapter mParticipantsAdapter;
    protected int mCurrentSelection;
    private ListView mListView;
    private TextView mSectionHeader;
    private View mView;

    private final TextWatcher mSearchWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // The adapter exists by now because the watcher is only attached in onStart, after the
            // adapter has been created.
            mParticipantsAdapter.search(s.toString());
        }
    };

    /** The list opened a member's details: coming back keeps the list where it was. */
    public static void setBackFromEventDetailsTrue() {
        sBackFromDetails = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.participants, container, false);
        mView.setBackgroundColor(mGlobalPreferences.getBackgroundColor());
        mListView = (ListView) mView.findViewById(R.id.participantsList);
        mListView.setDivider(new ColorDrawable(mGlobalPreferences.getListItemDividerColor()));
        mListView.setDividerHeight((int) getResources().getDimension(R.dimen.listDeviderHeight));
        mSectionHeader = (TextView) mView.findViewById(R.id.sectionHeader);
        mSectionHeader.setTextColor(mGlobalPreferences.getCorporateColor());
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                updateSectionHeader(firstVisibleItem);
            }
        });
        for (int i = 0; i < SORT_BUTTONS.length; i++) {
            // A final copy of the index for the listener to capture.
            final int selection = i;
            mView.findViewById(SORT_BUTTONS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(selection);
                }
            });
        }
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        enableMenuButton();
        // The first start creates the adapter. Later starts reapply a non-empty search term or
        // reload the data, so changes made while away appear.
        if (mParticipantsAdapter == null) {
            mParticipantsAdapter = new ParticipantsListViewAdapter(mActivity, R.layout.item_participant, getFragmentManager());
        } else if (mParticipantsAdapter.getSearchTerm() != null && !mParticipantsAdapter.getSearchTerm().isEmpty()) {
            mParticipantsAdapter.search(mParticipantsAdapter.getSearchTerm());
        } else {
            mParticipantsAdapter.refreshData();
        }
        // Set again on every start because onCreateView may have built a new ListView.
        mListView.setAdapter(mParticipantsAdapter);
        showSortButtons();
        EditText searchField = (EditText) mActivity.findViewById(R.id.searchField);
        // The term is restored before the watcher is attached, so restoring it does not run a
        // second search.
        searchField.setText(mParticipantsAdapter.getSearchTerm());
        searchField.addTextChangedListener(mSearchWatcher);
        // The position is restored once after returning from details, and then the flag is
        // cleared.
        if (sBackFromDetails) {
            mListView.setSelection(sListPosition);
            sBackFromDetails = false;
        }
        updateSectionHeader(mListView.getFirstVisiblePosition());
    }

    @Override
    public void onStop() {
        ((EditText) mActivity.findViewById(R.id.searchField)).removeTextChangedListener(mSearchWatcher);
        // Saved on every stop but only used when the flag is set.
        sListPosition = mListView.getFirstVisiblePosition();
        super.onStop();
    }

    private void select(int selection) {
        // Read before mCurrentSelection changes, to know whether the list is leaving favourites
        // mode.
        boolean fromFavourites = mCurrentSelection == 3;
        mCurrentSelection = selection;
        mParticipantsAdapter.sortBy(selection);
        // For example, going from 3 to 0 sorts and then reloads from the database, while going
        // from 0 to 1 only re-sorts.
        if (fromFavourites && selection != 3) {
            // the favourites replaced the list: the full list comes back from the database
            mParticipantsAdapter.refreshData();
        }
        mParticipantsAdapter.notifyDataSetChanged();
        // A new mode always starts at the top of the list, with the header set for row 0.
        mListView.setSelection(0);
        showSortButtons();
        updateSectionHeader(0);
        showSearchButton();
    }

    /** Shows the title bar's search button as the current tab allows. */
    protected abstract void showSearchButton();

    private void showSortButtons() {
        List<String> searchTags = mSessionController.isLoggedIn() ? mSessionController.getLoginData().getProfile().getSearchTags() : null;
        // Name sorting always shows, and company sorting shows when that setting is on. Match
        // sorting needs matchmaking on and at least three search tags, so a member with two tags
        // does not see it. Favourites follow their setting.
        boolean[] visible = {true, mGlobalPreferences.getUserProfileCompanyEnabled(),
                mGlobalPreferences.getMatchmakingEnabled() && searchTags != null && searchTags.size() >= 3,
                mGlobalPreferences.isMemberFavEnabled()};
        for (int i = 0; i < SORT_BUTTONS.length; i++) {
            TextView button = (TextView) mView.findViewById(SORT_BUTTONS[i]);
            button.setVisibility(visible[i] ? View.VISIBLE : View.GONE);
            // The selected button uses the corporate colour as its background, and the others swap
            // the two colours.
            button.setBackgroundColor(i == mCurrentSelection ? mGlobalPreferences.getCorporateColor() : mGlobalPreferences.getBackgroundColor());
            button.setTextColor(i == mCurrentSelection ? mGlobalPreferences.getCorporateContrastColor() : mGlobalPreferences.getCorporateColor());
        }
    }

    private void updateSectionHeader(int firstVisible) {
        // Without an adapter or an indexer the section list is empty, so the header is hidden.
        Object[] sections = mParticipantsAdapter != null && mParticipantsAdapter.getIndexer() != null
                ? mParticipantsAdapter.getIndexer().getSections() : new Object[0];
        // The header is also hidden in match mode (2).
        if (sections.length == 0 || mCurrentSelection == 2) {
            mSectionHeader.setVisibility(View.GONE);
        } else {
            mSectionHeader.setVisibility(View.VISIBLE);
            // The indexer maps the first visible row to its section, and that section's label is
            // shown.
            mSectionHeader.setText(sections[mParticipantsAdapter.getIndexer().getSectionForPosition(firstVisible)].toString());
        }
    }
}
