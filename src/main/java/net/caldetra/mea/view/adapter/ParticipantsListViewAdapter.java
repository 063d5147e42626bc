/*
 * Fills a list view with the persons whose primary group is "android::member", one row each,
 * showing a letter tile or cached photo, the name, title, company and position, a check-in icon,
 * mail and chat icons, and tag rows. refreshData loads tags and persons, computes per-person tag
 * match counts for a logged-in user, then calls sortBy, which orders mParticipantsList and
 * rebuilds the alphabetical indexer from that same order. search passes the term to a background
 * task; its callback replaces the list contents and sorts again. An empty term reloads everything
 * instead. Login state and feature flags are read once in the constructor and decide which parts
 * of a row getView shows.
 */
package net.caldetra.mea.view.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.database.customQueries.PersonQueries;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.PersonHasTags;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.network.request.RequestWithCallback;
import net.caldetra.mea.settings.AppSettings;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.AlphabeticalIndexerForStringLists;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.TagSortHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.util.comparators.ParticipantsBestMatchComparator;
import net.caldetra.mea.util.comparators.ParticipantsCompanyComparator;
import net.caldetra.mea.util.comparators.ParticipantsLastNameComparator;
import net.caldetra.mea.util.search.ParticipantSearchParams;
import net.caldetra.mea.util.search.ParticipantSearchResult;
import net.caldetra.mea.util.search.ParticipantSearchTask;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.customViews.TagView;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;

public class ParticipantsListViewAdapter extends BaseAdapter {
    protected Activity mActivity;
    protected AlphabeticalIndexerForStringLists mParticipantsIndexer;
    protected FragmentManager mFragmentManager;
    protected QueryBuilder<Person> mQbParticipant;
    protected GlobalPreferences mGlobalPreferences;
    protected int mLayoutResourceId;
    /**
     * Sort mode for sortBy: 0 by last name, 1 by company, 2 by best tag match, 3 favourites only
     * by last name; it is kept so a search result or refresh is sorted the same way again.
     */
    protected int mSortBy;
    protected List<Person> mParticipantsList;
    protected List<Person> mFavoriteParticipantsList;
    protected List<Tag> mTagList;
    protected List<String> mOwnSearchTags;
    protected Map<String, List<TagView>> mSortedTagList;
    protected String mSearchInput;
    /**
     * Maps a person ID to the number of that person's tag rows matching the user's own search
     * tags; it stays null while logged out or without search tags.
     */
    protected HashMap<String, Integer> mPersonMatchList;
    protected PersonDao mParticipantDao;
    private TagSortHelper mTagSortHelper;

    protected PersonQueries mPersonQueries;
    protected SessionController mSessionController;
    // globale User Einstellungen
    protected boolean mUserIsLoggedIn;
    protected boolean mUserPictureEnabled;
    protected boolean mUserCompanyEnabled;
    protected boolean mUserEmailEnabled;
    protected boolean mChatEnabled;
    protected boolean mMatchmakingEnabled;
    protected boolean mFavoritesEnabled;
    protected float mDensity;
    /**
     * Member ID of the logged-in user, or "-1" when nobody is logged in.
     */
    protected String mUserSessionId;

    public ParticipantsListViewAdapter(Activity _Activity, int _LayoutResourceId, FragmentManager _FragmentManager) {
        mActivity = _Activity;
        mLayoutResourceId = _LayoutResourceId;
        mFragmentManager = _FragmentManager;
        mSortBy = 0;// Normal
        mParticipantDao = DatabaseController.getDaoSession().getPersonDao();
        mGlobalPreferences = GlobalPreferences.getInstance();
        mSessionController = SessionController.getInstance();
        mDensity = AppSettings.density;
        mOwnSearchTags = new ArrayList<String>();
        mFavoriteParticipantsList = new ArrayList<Person>();
        mPersonQueries = new PersonQueries();
        mTagSortHelper = new TagSortHelper(mActivity);
        // These flags are read only here, so a later login or preference change shows up only in a
        // newly built adapter.
        mUserIsLoggedIn = mSessionController.isLoggedIn();
        mUserPictureEnabled = mGlobalPreferences.getUserProfilePictureEnabled();
        mUserCompanyEnabled = mGlobalPreferences.getUserProfileCompanyEnabled();
        mUserEmailEnabled = mGlobalPreferences.getUserProfileEmailEnabled();
        mChatEnabled = mGlobalPreferences.getChatEnabled();
        mMatchmakingEnabled = mGlobalPreferences.getMatchmakingEnabled();
        mFavoritesEnabled = mGlobalPreferences.isMemberFavEnabled();
        if (mUserIsLoggedIn) {
            mUserSessionId = mSessionController.getLoginData().getProfile().getMemberId();
        } else {
            mUserSessionId = "-1";
        }
        // Loading in the constructor means getView and sortBy never find mParticipantsList unset
        // after construction.
        refreshData();
    }

    @Override
    public int getCount() {
        return mParticipantsList != null ? mParticipantsList.size() : 0;
    }

    @Override
    public Object getItem(int _Index) {
        // No item or ID is exposed; rows are bound straight from mParticipantsList by position.
        return null;
    }

    @Override
    public long getItemId(int _ItemID) {
        return 0;
    }

    public void sortBy(int _SortID) {
        mSortBy = _SortID;

        // Every branch rebuilds the indexer from the list just sorted, because its section
        // positions must match the row order; an ID outside 0 to 3 leaves the list and the indexer
        // unchanged.
        if (mSortBy == 0) {
            Collections.sort(mParticipantsList, new ParticipantsLastNameComparator());
            // Für den Indexer und die Section Header
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        } else if (_SortID == 1) {
            Collections.sort(mParticipantsList, new ParticipantsCompanyComparator());
            // Für den Indexer
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getCompanyListForIndexer(mParticipantsList));
        } else if (_SortID == 2) {
            // Orders by mPersonMatchList, which is null when logged out or without search tags.
            Collections.sort(mParticipantsList, new ParticipantsBestMatchComparator(mPersonMatchList));
            // Für den Indexer und die Section Header
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        } else if (_SortID == 3) {
            // Mode 3 drops the current list and loads all persons flagged favourite straight from
            // the DAO, then points mParticipantsList at that new list.
            mFavoriteParticipantsList.clear();
            mFavoriteParticipantsList = DatabaseController.getDaoSession().getPersonDao().queryBuilder().where(PersonDao.Properties.Favorite.eq(true)).list();
            mParticipantsList = mFavoriteParticipantsList;
            Collections.sort(mParticipantsList, new ParticipantsLastNameComparator());
            // Für den Indexer und die Section Header
            mParticipantsIndexer = new AlphabeticalIndexerForStringLists(getLastNameListForIndexer(mParticipantsList));
        }
    }

    public void search(String _SearchTerm) {
        mSearchInput = _SearchTerm;

        // A null or empty term skips the background search and reloads the full unfiltered list.
        if (mSearchInput != null && !mSearchInput.isEmpty() && !mSearchInput.equals("")) {
            ParticipantSearchParams params = new ParticipantSearchParams(mSortBy, mSearchInput);
            final ParticipantSearchTask task = new ParticipantSearchTask();
            // The callback runs once the task has finished, so task.get() returns its result
            // without waiting; a null result leaves the list as it was.
            task.setCallback(new RequestWithCallback.Callback() {
                @Override
                public void callback() {
                    try {
                        ParticipantSearchResult result = task.get();
                        if (result != null) {
                            // The list is filled in place and sorted with the current mode before
                            // notifyDataSetChanged, so the view redraws once with the final order.
                            mParticipantsList.clear();
                            mParticipantsList.addAll(result.getCurrentList());
                            sortBy(mSortBy);
                            notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            task.execute(params);
        } else {
            refreshData();
        }
    }

    /**
     * Caches row subviews in the row's tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        RoundedImageView participantIcon;
        ImageView mailIcon;
        ImageView chatIcon;
        ImageView checkInIcon;
        MeaLightTextView title;
        MeaLightTextView name;
        MeaLightTextView company;
        MeaLightTextView position;
        LinearLayout tagLayout;
        LinearLayout listEntry;
    }

    public void refreshData() {
        mTagList = initTagsList();
        // Participants must be loaded before initMatchList, which puts a zero entry for each of
        // them.
        mParticipantsList = initParticipantsList();

        if (mUserIsLoggedIn) {
            mOwnSearchTags = mSessionController.getLoginData().getProfile().getSearchTags();
            mPersonMatchList = initMatchList();
        }
        // Sorting last means mode 2 already sees the fresh match counts.
        this.sortBy(mSortBy);
        notifyDataSetChanged();
    }

    @Override
    public View getView(int _Position, View _convertView, ViewGroup _Parent) {
        ViewHolder viewHolder;
        // The row is looked up by position, so the position must lie within the current list.
        final Person currentParticipant = mParticipantsList.get(_Position);
        final View currentView;

        // A new row is inflated and its holder stored as its tag; a recycled row reuses the holder
        // it got on its own first inflation.
        if (_convertView == null) {
            LayoutInflater inflater = mActivity.getLayoutInflater();
            _convertView = inflater.inflate(mLayoutResourceId, _Parent, false);
            _convertView.setBackgroundColor(mGlobalPreferences.getListItemBackgroundColor());

            viewHolder = new ViewHolder();
            viewHolder.participantIcon = (RoundedImageView) _convertView.findViewById(R.id.participantIcon);
            viewHolder.mailIcon = (ImageView) _convertView.findViewById(R.id.mailIcon);
            viewHolder.chatIcon = (ImageView) _convertView.findViewById(R.id.chatIcon);
            viewHolder.checkInIcon = (ImageView) _convertView.findViewById(R.id.checkinIcon);
            viewHolder.title = (MeaLightTextView) _convertView.findViewById(R.id.titleTextView);
            viewHolder.name = (MeaLightTextView) _convertView.findViewById(R.id.nameTextView);
            viewHolder.company = (MeaLightTextView) _convertView.findViewById(R.id.companyTextView);
            viewHolder.position = (MeaLightTextView) _convertView.findViewById(R.id.positionTextView);
            viewHolder.tagLayout = (LinearLayout) _convertView.findViewById(R.id.tagView);
            viewHolder.listEntry = (LinearLayout) _convertView.findViewById(R.id.participandlistEntryLayout);

            _convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) _convertView.getTag();
        }

        currentView = _convertView;


        // Every optional subview is set to VISIBLE or GONE on each bind, because a recycled row
        // still carries the state of the person it showed before.
        if (currentParticipant.getCheckin().equals("1")) {
            viewHolder.checkInIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            viewHolder.checkInIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.checkInIcon.setVisibility(View.GONE);
        }

        // The letter tile from first and last name is the placeholder; a photo URL is set only
        // when pictures are enabled, and commitCachedImage applies whatever was set.
        Bitmap letterTile = new LetterTileProvider(mActivity).getLetterTile(currentParticipant.getFirstname(), currentParticipant.getLastname());
        viewHolder.participantIcon.setBorderColor(mGlobalPreferences.getCorporateColor());
        viewHolder.participantIcon.setCachedImagePlaceholder(letterTile);
        if (mUserPictureEnabled) {
            viewHolder.participantIcon.setCachedImageUrl(currentParticipant.getThumbnailPath());
        }
        viewHolder.participantIcon.commitCachedImage();

        final String title = currentParticipant.getTitle();
        if (Utils.hasContent(title)) {
            viewHolder.title.setVisibility(View.VISIBLE);
            viewHolder.title.setText(title);
            viewHolder.title.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        } else {
            viewHolder.title.setVisibility(View.GONE);
        }

        // The last name is wrapped in strong tags, which prepareContent turns into styled text, so
        // only the surname shows bold.
        viewHolder.name.setText(Utils.prepareContent(currentParticipant.getFirstname() + " <strong>" + currentParticipant.getLastname() + "</strong>"));
        viewHolder.name.setTextColor(mGlobalPreferences.getContentTextColor());

        final String company = currentParticipant.getCompany();
        if (mUserCompanyEnabled && Utils.hasContent(company)) {
            viewHolder.company.setVisibility(View.VISIBLE);
            viewHolder.company.setText(company);
            viewHolder.company.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        } else {
            viewHolder.company.setVisibility(View.GONE);
        }

        final String companyPosition = currentParticipant.getCompanyPosition();
        if (Utils.hasContent(companyPosition)) {
            viewHolder.position.setVisibility(View.VISIBLE);
            viewHolder.position.setText(companyPosition);
            viewHolder.position.setTextColor(mGlobalPreferences.getLighterContentTextColor());
        } else {
            viewHolder.position.setVisibility(View.GONE);
        }

        // The mail icon needs three conditions: email enabled, a logged-in user, and the person's
        // emailAllowed exactly "yes".
        if (mUserEmailEnabled && mUserIsLoggedIn && currentParticipant.getEmailAllowed().equals("yes")) {
            viewHolder.mailIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            viewHolder.mailIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.mailIcon.setVisibility(View.GONE);
        }

        if (mChatEnabled && mUserIsLoggedIn && currentParticipant.getChatAllowed().equals("yes")) {
            viewHolder.chatIcon.setColorFilter(mGlobalPreferences.getCorporateColor(), android.graphics.PorterDuff.Mode.SRC_ATOP);
            viewHolder.chatIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.chatIcon.setVisibility(View.GONE);
        }

        // Tags
        // Tags need matchmaking enabled, a logged-in user and a loaded tag list.
        if (mMatchmakingEnabled && mUserIsLoggedIn && mTagList != null) {
            viewHolder.tagLayout.setVisibility(View.VISIBLE);
            // Old tag rows are removed first, because a recycled row would otherwise keep the
            // previous person's tags.
            viewHolder.tagLayout.removeAllViewsInLayout();

            LinearLayout[] tableRowsList = TagSortHelper.addTags(currentParticipant);

            for (int IndexForRows = 0; IndexForRows < tableRowsList.length; IndexForRows++) {
                for (int IndexForChildren = 0; IndexForChildren < tableRowsList[IndexForRows].getChildCount(); IndexForChildren++) {
                    // Each tag child's background is cast to GradientDrawable and given a 2 px
                    // stroke in the corporate colour before its row is added.
                    GradientDrawable drawable = (GradientDrawable) tableRowsList[IndexForRows].getChildAt(IndexForChildren).getBackground();
                    drawable.setStroke(2, mGlobalPreferences.getCorporateColor());
                }
                viewHolder.tagLayout.addView(tableRowsList[IndexForRows]);
            }

        } else {
            viewHolder.tagLayout.setVisibility(View.GONE);
        }

        // A new listener is set on each bind so that it holds this row's current person; a
        // recycled row then opens the right details.
        viewHolder.listEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The keyboard is hidden first; then the details fragment replaces the main view
                // and goes on the back stack, so Back returns to this list.
                Utils.hideKeyboard(currentView, mActivity);
                ParticipantsDetailsFragment participantsDetailsFragment = new ParticipantsDetailsFragment(currentParticipant.getID());
                participantsDetailsFragment.setComingFromParticipantsListTrue();
                mFragmentManager.beginTransaction()
                        .replace(R.id.mainView, participantsDetailsFragment)
                        .addToBackStack("PARTICIPANT_DETAIL")
                        .commit();
            }
        });

        // Measures the row with unspecified size constraints before it is handed back to the list.
        _convertView.measure(0, 0);
        return _convertView;
    }

    protected List<Tag> initTagsList() {
        // Tags come back in ascending ID order.
        return DatabaseController.getDaoSession().getTagDao().queryBuilder().orderAsc(TagDao.Properties.Id).list();
    }

    private List<Person> initParticipantsList() {
        return mPersonQueries.getPersonListWithPrimaryGroup("android::member");
    }

    /**
     * Example: with persons "7" and "9" and three matching tag rows, two for "7" and one for "9",
     * the map becomes {7=2, 9=1}; a person with no matching row keeps 0.
     */
    private HashMap<String, Integer> initMatchList() {
        HashMap<String, Integer> personMatchMap = new HashMap<String, Integer>();

        for (Person person : mParticipantsList) {
            personMatchMap.put(person.getID(), 0);
        }

        if (mOwnSearchTags != null) {
            // The first three entries of the user's search tags are the query inputs, so the list
            // must hold at least three.
            List<PersonHasTags> phtList = mPersonQueries.getMatchPersonHasTagsList(mOwnSearchTags.get(0), mOwnSearchTags.get(1), mOwnSearchTags.get(2));

            for (PersonHasTags pht : phtList) {
                int oldVal = personMatchMap.get(pht.getPerson_id());
                personMatchMap.put(pht.getPerson_id(), oldVal + 1);
            }
        } else {
            // Without own search tags the whole map is null, not a map of zeros.
            personMatchMap = null;
        }
        return personMatchMap;
    }

    /**
     * Names are collected in list order, so index i of the result belongs to row i, as the indexer
     * needs.
     */
    private List<String> getLastNameListForIndexer(List<Person> _ParticipantsList) {
        List<String> lastNameList = new ArrayList<String>();

        for (Person currentParticipant : _ParticipantsList) {
            lastNameList.add(currentParticipant.getLastname());
        }

        return lastNameList;
    }

    /**
     * Same as the last-name list but collects company names for mode 1; a null company is added as
     * is.
     */
    private List<String> getCompanyListForIndexer(List<Person> _ParticipantsList) {
        List<String> companyList = new ArrayList<String>();

        for (Person currentParticipant : _ParticipantsList) {
            companyList.add(currentParticipant.getCompany());
        }

        return companyList;
    }

    public AlphabeticalIndexerForStringLists getIndexer() {
        return mParticipantsIndexer;
    }

    public void setIndexer(AlphabeticalIndexerForStringLists _Indexer) {
        mParticipantsIndexer = _Indexer;
    }

    public String getSearchTerm() {
        return mSearchInput;
    }
}
