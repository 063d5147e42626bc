/*
 * Builds a detail screen for one participant (a Person row): avatar and blurred background, title
 * and name, matchmaking tags, company, position, city, description, check-in state, and buttons
 * for chat, email, lead capture and favorite. The participant is set by a constructor or by
 * initDeepLinkParams, onCreateView inflates the layout, and onStart then fills it, so onStart
 * depends on both having run. Each section's visibility is decided from global preferences, login
 * state and mIsMyself, which onStart computes before any button method reads it. Favorite changes
 * are written back through PersonDao, and tags are added to a FlowLayout once per tag id.
 */
package net.caldetra.mea.view.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.GamificationController;
import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.Person;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.model.greenDao.Tag;
import net.caldetra.mea.model.greenDao.TagDao;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.L;
import net.caldetra.mea.util.LetterTileProvider;
import net.caldetra.mea.util.LinkMovementToWebView;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.TagSortHelper;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.CachedImageView;
import net.caldetra.mea.view.customViews.FlowLayout;
import net.caldetra.mea.view.customViews.MeaLightTextView;
import net.caldetra.mea.view.customViews.MeaRegularTextView;
import net.caldetra.mea.view.customViews.RoundedImageView;
import net.caldetra.mea.view.customViews.TagView;

/**
 * Holds the displayed Person and the inflated view between lifecycle callbacks, and reads shared
 * state such as mDaoSession, mSessionController and mGlobalPreferences from MeaFragment.
 */
public class ParticipantsDetailsFragment extends MeaFragment {
    /**
     * Becomes true only through setComingFromParticipantsListTrue; the constructor taking an id
     * and initDeepLinkParams reset it to false.
     */
    private boolean mComingFromParticipantsList;

    /**
     * When this is still null at onStart, no view is filled and errorHandling runs instead.
     */
    private Person mDisplayedParticipant;

    private static final String TAG = "ParticipantsDetailsFragment";

    private View mParticipantsDetailView;
    /**
     * Static, so every instance of this fragment shares one name: setName on any instance changes
     * what getName returns for all of them.
     */
    private static String mName;
    private PersonDao mPersonDao;
    private GamificationController mGamificationController;
    /**
     * Milliseconds the favorite popup stays visible before the posted Runnable dismisses it.
     */
    private static final int MAX_LIKE_POPUP_TIME = 1000;
    private FlowLayout mTagLayout;
    private TagSortHelper mTagSortHelper;
    /**
     * Read in onCreateView; addTag multiplies it by 10 for horizontal tag padding, so a density of
     * 2.0 gives 20 px on each side.
     */
    private float mDensity;
    /**
     * Tag ids of the logged-in profile's search tags, kept as strings; null when nobody is logged
     * in.
     */
    private List<String> mOwnSearchTags;
    /**
     * Only tested for null in onStart to decide whether the tag section may show; its entries are
     * not read.
     */
    private List<Tag> mTagList;
    /**
     * Computed in onStart before the chat, email, lead and favorite methods run, because each of
     * them hides its button when this is true.
     */
    private boolean mIsMyself;
    /**
     * Starts hidden on every onStart and is made visible only by displayChatButton or
     * displayEmailButton, so the contact heading appears only when at least one contact button
     * does.
     */
    private TextView mContactsTitle;

    /**
     * Leaves mDisplayedParticipant null, so a participant must come from initDeepLinkParams before
     * onStart or the error path runs.
     */
    public ParticipantsDetailsFragment() {
        mPersonDao = mDaoSession.getPersonDao();
        mTagSortHelper = new TagSortHelper(mActivity);
    }

    /**
     * Loads the Person immediately by primary key; an unknown id leaves mDisplayedParticipant null
     * and onStart falls back to errorHandling.
     */
    public ParticipantsDetailsFragment(String participantID){
        mComingFromParticipantsList = false;
        mPersonDao = mDaoSession.getPersonDao();
        mDisplayedParticipant = mDaoSession.getPersonDao().load(participantID);
        mTagSortHelper = new TagSortHelper(mActivity);
    }

    /**
     * Has to be called before onCreateView, since that is the only place the flag is read.
     */
    public void setComingFromParticipantsListTrue(){
        mComingFromParticipantsList = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");

        // Tells the list screen through its static setter that it is being returned to from a
        // detail screen.
        if (this.mComingFromParticipantsList) {
            ParticipantsFragment.setBackFromEventDetailsTrue();
        }

        mDensity = mActivity.getResources().getDisplayMetrics().density;

        // attachToRoot is false because the fragment returns the view and the container attaches
        // it.
        mParticipantsDetailView = inflater.inflate(R.layout.participants_detail, container, false);

        //make background white
        mParticipantsDetailView.setBackgroundColor(getResources().getColor(R.color.white));

        mGamificationController = GamificationController.getInstance();
        return mParticipantsDetailView;
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");

        if(mDisplayedParticipant != null) {
            // Built as "first last"; the same string names the analytics screen and the title bar.
            String participantName = mDisplayedParticipant.getFirstname() + " " + mDisplayedParticipant.getLastname();

            /*ANALYTICS*/
            mGoogleAnalytics.trackScreen("Member Detail " + participantName, mActivity.getApplicationContext());

            setTitle(participantName);
            enableMenuButton();
            enableBackButton();


            // The heading is looked up here, before the button methods that may reveal it.
            mContactsTitle = (TextView) mParticipantsDetailView.findViewById(R.id.contactsTitle);
            mContactsTitle.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            mContactsTitle.setText(L.get("features//persons//persondetail//label//lbl_contact"));
            mContactsTitle.setVisibility(View.GONE);

            //set the corp. color to block 1
            RoundedImageView participantIcon = (RoundedImageView) mParticipantsDetailView.findViewById(R.id.participantIcon);
            //apply corp. color to border
            participantIcon.setBorderColor(mGlobalPreferences.getCorporateColor());

            // One provider makes both the round icon's placeholder and the background's
            // placeholder from the first and last name.
            LetterTileProvider tileProvider = new LetterTileProvider(mActivity);
            Bitmap letterTile = tileProvider.getLetterTile(mDisplayedParticipant.getFirstname(),
                    mDisplayedParticipant.getLastname());

            //use a placeholder first so a bitmap is set before assignment of cached image
            participantIcon.setCachedImagePlaceholder(letterTile);

            //set the path to enable cached image loading
            if (mGlobalPreferences.getUserProfilePictureEnabled()) {
                // The icon gets the thumbnail, while the background below gets the full photo;
                // with profile pictures disabled, only the letter tiles are shown.
                participantIcon.setCachedImageUrl(mDisplayedParticipant.getThumbnailPath());
            }

            //start loading
            participantIcon.commitCachedImage();

            //============================================================
            // Set the Block 2 Background Picture. USES LETTER TILE TOO!
            //============================================================
            CachedImageView blurImage = (CachedImageView) mParticipantsDetailView.findViewById(R.id.blurImage);

            // A second tile is generated rather than reusing letterTile, so the blur and
            // brightness settings on the background apply to their own bitmap.
            Bitmap letterWithBackground = tileProvider.getLetterTile(mDisplayedParticipant.getFirstname(),
                    mDisplayedParticipant.getLastname());

            blurImage.setCachedImagePlaceholder(letterWithBackground);

            //blur filter
            blurImage.setBlur(25f);
            //darken a bit
            blurImage.setBrightness(true);

            //use the full photo as background
            if (mGlobalPreferences.getUserProfilePictureEnabled()) {
                blurImage.setCachedImageUrl(mDisplayedParticipant.getFotoPath());
            }

            //commit and start loading
            blurImage.commitCachedImage();

            //============================================================

            //check for empty var and display title in block 2
            String title = mDisplayedParticipant.getTitle();
            // Title and name are drawn in white over the blurred background image.
            boolean titleVisibility = Utils.hasContent(title);

            TextView titleTv = (TextView) mParticipantsDetailView.findViewById(R.id.participantTitle);
            if(titleVisibility){
                titleTv.setVisibility(View.VISIBLE);
                titleTv.setText(title);
                titleTv.setTextColor(getResources().getColor(R.color.white));
            } else {
                titleTv.setVisibility(View.GONE);
            }

            //display the name below the title
            TextView nameTv = (TextView) mParticipantsDetailView.findViewById(R.id.participantName);
            // The last name is wrapped in strong markup and passed through Utils.prepareContent
            // together with the first name.
            nameTv.setText(Utils.prepareContent(mDisplayedParticipant.getFirstname() + " " +
                    "<strong>" + mDisplayedParticipant.getLastname() + "</strong>"));
            nameTv.setTextColor(getResources().getColor(R.color.white));

            // Both lists are fetched again on every onStart, so tag styling follows the current
            // login profile.
            mTagList = initTagList();
            mOwnSearchTags = initSearchedTags();

            // An empty tag list still passes, because only null hides the section.
            boolean tagVisibility = mGlobalPreferences.getMatchmakingEnabled() && mSessionController.isLoggedIn()
                    && mTagList != null;

            // Requires matchmaking enabled, a logged-in session and a non-null tag list.
            if(tagVisibility){
                //show matchmaking tag section
                mTagLayout = (FlowLayout) mParticipantsDetailView.findViewById(R.id.tagView);
                mTagLayout.setVisibility(View.VISIBLE);

                //if we have already sorted tags, use them
                if(mTagSortHelper.getSortedTagList(mDisplayedParticipant.getID()) != null){
                    for (TagView tagView : mTagSortHelper.getSortedTagList(mDisplayedParticipant.getID())) {
                        // addTag ignores ids already in the layout, so a repeated onStart does not
                        // add duplicate tags.
                        addTag((int) tagView.getTagId());
                    }
                } else {//we dont have sorted tags, therefore sort and add them
                    // Otherwise the helper sorts the participant's tags into rows; each row child
                    // is a TagView whose id is added in row order.
                    LinearLayout[] tableRowsList = mTagSortHelper.addTags(mDisplayedParticipant);
                    //add those tags to tagView
                    for(int i = 0; i < tableRowsList.length; i++) {
                        for(int j = 0; j < tableRowsList[i].getChildCount(); j++){
                            addTag((int) ((TagView) tableRowsList[i].getChildAt(j)).getTagId());
                        }
                    }
                }
            }

            // Company is filled only when enabled by preferences; when disabled, its views keep
            // whatever visibility the layout gives them.
            if (mGlobalPreferences.getUserProfileCompanyEnabled()) {
                fillText(R.id.participantCompany, mDisplayedParticipant.getCompany(), R.id.companyTitle
                        , L.get("features//persons//persondetail//label//lbl_company"));
            }
            // Position and city are always passed to fillText, which hides them if they have no
            // content.
            fillText(R.id.participantCompanyPosition, mDisplayedParticipant.getCompanyPosition(), R.id.positionTitle
                    , L.get("features//persons//persondetail//label//lbl_position"));
            fillText(R.id.city, mDisplayedParticipant.getCity(), R.id.cityTitle
                    , L.get("features//persons//persondetail//label//lbl_city"));
            fillDescription(mDisplayedParticipant.getDesc());
            fillLocation();

            // Must run before the display methods below, which all read mIsMyself.
            mIsMyself = checkMyself();

            displayChatButton();
            displayEmailButton();

            //displays the lead capture button
            displayLeadButton();

            //display and implement the like button
            displayFavButton();

        } else {
            errorHandling();
        }
        // The superclass onStart runs last, after the view is filled or errorHandling has run.
        super.onStart();
    }

    /**
     * Splits the params on "/" and loads the participant from the second segment, e.g. "member/42"
     * loads id "42". It returns true whenever there are at least two segments, even if no Person
     * has that id; onStart then handles the null.
     */
    @Override
    public boolean initDeepLinkParams(String params) {
        boolean isValid = false;

        String[] paramsArray = params.split("/");

        if(paramsArray.length > 1){
            mComingFromParticipantsList = false;
            mDisplayedParticipant = mDaoSession.getPersonDao().load(paramsArray[1]);
            isValid = true;
        }
        return isValid;

    }

    @Override
    public String getName() {
        // Returns the static name shared by all instances.
        return mName;
    }

    @Override
    public void setName(String name) {
        mName = name;
    }

    @Override
    protected void handleBackButton() {
        // With an empty back stack there is no screen to pop to, so the participants list replaces
        // this screen; otherwise the normal back handling pops.
        if(getFragmentManager().getBackStackEntryCount() == 0){
            mViewController.changeFragment(new ParticipantsFragment(), false);
        } else {
            super.handleBackButton();
        }
    }

    /**ADDITIONAL METHODS*/

    //fill the description with checks for empty var and different color
    private void fillDescription(String text) {
        // Shows or hides the description heading and text together, based on Utils.hasContent.
        TextView titleTv = (TextView) mParticipantsDetailView.findViewById(R.id.descriptionTitle);
        TextView textTv = (TextView) mParticipantsDetailView.findViewById(R.id.description);

        if(Utils.hasContent(text)){
            textTv.setVisibility(View.VISIBLE);

            textTv.setText(Utils.prepareContent(text));
            textTv.setTextColor(mGlobalPreferences.getContentTextColor());
            textTv.setLinkTextColor(mGlobalPreferences.getCorporateColor());
            // Links in the description are routed through LinkMovementToWebView with this
            // fragment's manager; link color is the corporate color.
            textTv.setMovementMethod(new LinkMovementToWebView(getFragmentManager()));

            titleTv.setVisibility(View.VISIBLE);
            titleTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            titleTv.setText(L.get("features//persons//persondetail//label//lbl_description"));
        } else {
            textTv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    /**
     * Shared by company, position and city: the value and its heading are shown together with the
     * given heading text, or both are hidden when Utils.hasContent rejects the value.
     */
    private void fillText(int textID, String text, int titleID, String titleText){
        TextView textTv = (TextView) mParticipantsDetailView.findViewById(textID);
        TextView titleTv = (TextView) mParticipantsDetailView.findViewById(titleID);

        if(Utils.hasContent(text)){
            textTv.setVisibility(View.VISIBLE);
            textTv.setTextColor(mGlobalPreferences.getContentTextColor());
            textTv.setText(text);

            titleTv.setVisibility(View.VISIBLE);
            titleTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            titleTv.setText(titleText);
        } else {
            textTv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);
        }
    }

    private void fillLocation() {
        //in location icon, title and text
        ImageView imageView = (ImageView) mParticipantsDetailView.findViewById(R.id.locationIcon);
        TextView titleTv = (TextView) mParticipantsDetailView.findViewById(R.id.inLocationTitle);
        TextView textTv = (TextView) mParticipantsDetailView.findViewById(R.id.inLocationText);

        // Any check-in value other than the string "0" shows the icon, heading and text; "0" hides
        // all three.
        if(!mDisplayedParticipant.getCheckin().equals("0")) {
            textTv.setVisibility(View.VISIBLE);
            textTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            textTv.setText(L.get("features//persons//persondetail//label//lbl_checkin"));

            titleTv.setVisibility(View.VISIBLE);
            titleTv.setTextColor(mGlobalPreferences.getLighterContentTextColor());
            titleTv.setText(L.get("features//persons//persondetail//label//lbl_inlocation"));

            imageView.setVisibility(View.VISIBLE);
            // MULTIPLY tints the icon's drawable with the lighter content text color.
            imageView.getDrawable().setColorFilter(mGlobalPreferences.getLighterContentTextColor(), PorterDuff.Mode.MULTIPLY);
        } else {
            textTv.setVisibility(View.GONE);
            titleTv.setVisibility(View.GONE);

            imageView.setVisibility(View.GONE);
        }
    }

    private void displayLeadButton() {
        LinearLayout button = (LinearLayout) mParticipantsDetailView.findViewById(R.id.leadButton);
        // Shown only when logged in, not viewing oneself, and the logged-in profile is in group 1L
        // according to MeaUserManager.
        boolean leadVisibility = mSessionController.isLoggedIn() && !mIsMyself && MeaUserManager.
                getInstance().isInGroup(mSessionController.getLoginData().getProfile(), 1L);

        if(leadVisibility){
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click replaces the main view with the lead survey for this participant.
                    goToLeadSurvey();
                }
            });

            MeaRegularTextView leadText = (MeaRegularTextView) mParticipantsDetailView.findViewById(R.id.leadText);
            leadText.setTextColor(mGlobalPreferences.getCorporateColor());
            leadText.setText(L.get("features//persons//persondetail//button//btn_capture_lead"));
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void displayEmailButton() {
        View emailEntry = mParticipantsDetailView.findViewById(R.id.emailButton);

        // Needs the email preference, a login, another person's profile, and the participant's
        // email flag exactly matching the emailActiveTag string resource.
        boolean emailVisibility = mGlobalPreferences.getUserProfileEmailEnabled() && mSessionController.isLoggedIn()
                && !mIsMyself && mDisplayedParticipant.getEmailAllowed().contentEquals(getString(R.string.emailActiveTag)) ;

        if (emailVisibility) {
            emailEntry.setVisibility(View.VISIBLE);
            emailEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a mailto URI for the participant's address with a preset subject, and
                    // lets the user pick a mail app from a chooser titled "Mail".
                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                            "mailto",mDisplayedParticipant.getEmail(), null));
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT
                            , L.get("features//persons//email//email_contact_subject"));
                    startActivity(Intent.createChooser(emailIntent, "Mail"));
                }
            });

            TextView text = (TextView) mParticipantsDetailView.findViewById(R.id.emailButtonText);
            text.setTextColor(mGlobalPreferences.getCorporateColor());
            text.setText(L.get("features//persons//persondetail//button//btn_write_mail"));

            ImageView imageView = (ImageView) mParticipantsDetailView.findViewById(R.id.emailButtonIcon);
            imageView.getDrawable().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.MULTIPLY);

            // Showing the email button also reveals the contact heading.
            mContactsTitle.setVisibility(View.VISIBLE);
        } else {
            emailEntry.setVisibility(View.GONE);
        }
    }

    private void displayChatButton(){
        Profile currentProfile = null;
        // The profile is taken only when login data and profile both exist, so the chat check
        // below can test for null instead.
        if (mSessionController.getLoginData() != null && mSessionController.getLoginData().getProfile() != null) {
            currentProfile = mSessionController.getLoginData().getProfile();
        }

        View button = mParticipantsDetailView.findViewById(R.id.chatButton);
        // Chat needs the participant's flag equal to the yesTag resource, chat enabled globally, a
        // login, another person's profile, and the viewer's own profile chat value "yes".
        boolean chatVisibility = mDisplayedParticipant.getChatAllowed().equals(getString(R.string.yesTag)) && mGlobalPreferences.getChatEnabled()
                && mSessionController.isLoggedIn() && !mIsMyself
                && currentProfile != null
                && currentProfile.getChat().equals("yes");
        if (chatVisibility) {
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChatDetailFragment chatDetailFragment = new ChatDetailFragment();
                    // The chat screen is addressed by the participant's id, and its displayed name
                    // is "first last".
                    chatDetailFragment.setReceiverID(mDisplayedParticipant.getID());
                    chatDetailFragment.setReceiverName(mDisplayedParticipant.getFirstname() + " " +
                            mDisplayedParticipant.getLastname());
                    // Replacing the main view and adding to the back stack lets back return to
                    // this detail screen.
                    getFragmentManager().beginTransaction().replace(R.id.mainView, chatDetailFragment)
                            .addToBackStack("chat overview").commit();
                }
            });

            TextView text = (TextView) mParticipantsDetailView.findViewById(R.id.chatButtonText);
            text.setTextColor(mGlobalPreferences.getCorporateColor());
            text.setText(L.get("features//persons//persondetail//button//btn_start_chat"));

            ImageView imageView = (ImageView) mParticipantsDetailView.findViewById(R.id.chatButtonIcon);
            imageView.getDrawable().setColorFilter(mGlobalPreferences.getCorporateColor(), PorterDuff.Mode.MULTIPLY);

            mContactsTitle.setVisibility(View.VISIBLE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    private void displayFavButton() {
        View favButton = mParticipantsDetailView.findViewById(R.id.favButton);
        final ImageView favIcon = (ImageView) mParticipantsDetailView.findViewById(R.id.favButtonIcon);
        final TextView favText = (TextView) mParticipantsDetailView.findViewById(R.id.favText);

        //set colors
        favText.setTextColor(mGlobalPreferences.getCorporateColor());
        // Icon and text take the corporate color even when the button ends up hidden.
        favIcon.setColorFilter(mGlobalPreferences.getCorporateColor());

        // Favorites are offered only when enabled and never on one's own profile.
        boolean favVisibility = mGlobalPreferences.isMemberFavEnabled() && !mIsMyself;
        if(favVisibility){
            favButton.setVisibility(View.VISIBLE);

            // The initial icon and label reflect the stored favorite flag: filled with the remove
            // label, or outline with the add label.
            boolean isFav = mDisplayedParticipant.getFavorite();

            if(isFav){
                favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_filled));
                favText.setText(L.get("features//persons//persondetail//button//btn_rmv_fav"));
            } else {
                favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_outline));
                favText.setText(L.get("features//persons//persondetail//button//btn_add_fav"));
            }

            favButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The flag is read again at click time, not taken from the earlier local, so
                    // repeated taps alternate between adding and removing.
                    boolean isFav = mDisplayedParticipant.getFavorite();

                    if(isFav){
                        mDisplayedParticipant.setFavorite(false);
                        // Each toggle is persisted immediately with PersonDao.update, so the flag
                        // survives leaving the screen.
                        mPersonDao.update(mDisplayedParticipant);

                        favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_outline));
                        favText.setText(L.get("features//persons//persondetail//button//btn_add_fav"));
                    } else {
                        //increase the counter and show popup
                        mGamificationController.increaseFavCounter();

                        mDisplayedParticipant.setFavorite(true);
                        mPersonDao.update(mDisplayedParticipant);

                        favIcon.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.memberfavourite_filled));
                        favText.setText(L.get("features//persons//persondetail//button//btn_rmv_fav"));

                        showPopup();
                    }
                }
            });
        } else {
            favButton.setVisibility(View.GONE);
        }
    }

    private boolean checkMyself() {
        // Short-circuit order matters: login data is touched only after isLoggedIn is true, then
        // the participant id is compared with the profile's member id.
        return mSessionController.isLoggedIn() && mDisplayedParticipant.getID()
                .equals(mSessionController.getLoginData().getProfile().getMemberId());
    }

    private String getTagName(int id) {
        // Looks up the single Tag row with this id and returns its name.
        return DatabaseController.getDaoSession().getTagDao().queryBuilder().
                where(TagDao.Properties.Id.eq(id)).unique().getName();
    }

    private boolean isTagSearchedFor(int id) {
        // A null search list means nothing is highlighted; ids are compared as decimal strings,
        // e.g. 7 matches "7".
        return mOwnSearchTags != null && mOwnSearchTags.contains(Integer.toString(id));
    }

    private List<Tag> initTagList() {
        // Returns every Tag row ordered by id; onStart uses it only as a null check.
        return mDaoSession.getTagDao().queryBuilder().orderAsc(TagDao.Properties.Id).list();
    }

    private List<String> initSearchedTags() {
        // Without a login there are no search tags, so null is returned and isTagSearchedFor is
        // false for every tag.
        return mSessionController.isLoggedIn() ? mSessionController.getLoginData().getProfile().getSearchTags() : null;
    }

    //shows a 1 second popup for a favorite
    private void showPopup() {
        // A title-less dialog with a transparent background, showing the favorite label and a
        // white icon.
        final Dialog dialog = new Dialog(mActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View popupLayout = mActivity.getLayoutInflater().inflate(R.layout.participant_popup_fav, null);

        //set text and image to white
        MeaLightTextView likeTv = (MeaLightTextView) popupLayout.findViewById(R.id.favTvPopup);
        likeTv.setText(L.get("features//persons//persondetail//label//lbl_favorite"));
        likeTv.setTextColor(Color.WHITE);

        ImageView image = (ImageView) popupLayout.findViewById(R.id.favIconPopup);
        image.setColorFilter(Color.WHITE);

        dialog.setContentView(popupLayout);

        final Window windowOfDialog = dialog.getWindow();
        windowOfDialog.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams winParams = windowOfDialog.getAttributes();
        winParams.dimAmount = 0.0f;

        dialog.show();
        // The Handler posts a dismissal that runs MAX_LIKE_POPUP_TIME milliseconds after show, so
        // the popup closes without user input.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, MAX_LIKE_POPUP_TIME);
    }

    private void goToLeadSurvey() {
        // The survey fragment receives the Person object itself, and the back stack entry is named
        // after its class so back returns here.
        getFragmentManager().beginTransaction().replace(R.id.mainView, new LeadSurveyFragment(mDisplayedParticipant))
                .addToBackStack(LeadSurveyFragment.class.getName()).commit();
    }

    private void addTag(int tagId) {
        // Each tag view's id equals its tag id, so this lookup finds an existing tag and skips
        // adding it again.
        if (mTagLayout.findViewById(tagId) == null) {
            int tagPadding = (int) (10 * mDensity);
            // Each tag is a single-line, centered white TextView that ends in an ellipsis when the
            // name is too long.
            LinearLayout.LayoutParams tagParameters = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
            );

            TextView tag = new TextView(mActivity);
            tag.setLayoutParams(tagParameters);
            tag.setPadding(tagPadding, 0, tagPadding, 0);
            tag.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.participantDetailTagTextSize));
            tag.setText(getTagName(tagId));
            tag.setGravity(Gravity.CENTER);
            tag.setSingleLine(true);
            tag.setEllipsize(TextUtils.TruncateAt.END);
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundResource(R.drawable.tag_background);
            // Setting the id here is what lets the duplicate check above find this view later.
            tag.setId(tagId);

            // The tag_background resource is cast to GradientDrawable so its fill color can be set
            // per tag.
            GradientDrawable gradientDrawable = (GradientDrawable) tag.getBackground();

            //search tags get a white background, other tags a transparent one
            if(isTagSearchedFor(tagId)){
                tag.setTextColor(Color.BLACK);
                gradientDrawable.setColor(Color.WHITE);
            } else {
                gradientDrawable.setColor(Color.TRANSPARENT);
            }

            mTagLayout.addView(tag);
        }
    }
}
