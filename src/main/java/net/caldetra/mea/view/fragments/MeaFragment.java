package net.caldetra.mea.view.fragments;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.google.GoogleAnalytics;
import net.caldetra.mea.model.greenDao.DaoSession;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.view.activities.BasicActivity;

/**
 * Base of the app's screens: gives them the controllers and the database, and drives the title
 * bar of the activity (title, menu and back buttons, the two multi-purpose buttons and the search
 * field).
 */
public abstract class MeaFragment extends Fragment {

    protected GlobalPreferences mGlobalPreferences = GlobalPreferences.getInstance();
    protected DaoSession mDaoSession = DatabaseController.getDaoSession();
    protected SessionController mSessionController = SessionController.getInstance();
    protected NetworkController mNetworkController = NetworkController.getInstance();
    protected ViewController mViewController = ViewController.getInstance();
    protected GoogleAnalytics mGoogleAnalytics = GoogleAnalytics.getInstance();
    /** The current activity already when built, so constructors can use it; null once detached. */
    protected BasicActivity mActivity = Controller.getInstance().getCurrentActivity();

    public abstract String getName();

    public abstract void setName(String name);

    /** Takes the parameters of a deep link (the whole query); false refuses to open. */
    public boolean initDeepLinkParams(String params) {
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (BasicActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mActivity = null;
    }

    @Override
    public void onStop() {
        // The title bar belongs to the activity: the next screen sets up its own buttons. On a
        // replace or pop this screen stops before the next one starts.
        if (mActivity != null) {
            View backButton = mActivity.findViewById(R.id.backButtonLayout);
            backButton.setVisibility(View.GONE);
            backButton.setOnClickListener(null);
            mActivity.findViewById(R.id.leftButton).setVisibility(View.GONE);
            mActivity.findViewById(R.id.rightButton).setVisibility(View.GONE);
            disableSearchButton();
        }
        super.onStop();
    }

    protected void setTitle(String title) {
        ((TextView) mActivity.findViewById(R.id.titleText)).setText(title);
    }

    protected void enableMenuButton() {
        mActivity.findViewById(R.id.menuButton).setVisibility(View.VISIBLE);
    }

    protected void disableMenuButton() {
        mActivity.findViewById(R.id.menuButton).setVisibility(View.GONE);
    }

    /** Shows the title bar's back button, which this screen's handleBackButton answers. */
    protected void enableBackButton() {
        View backButton = mActivity.findViewById(R.id.backButtonLayout);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackButton();
            }
        });
    }

    protected void disableBackButton() {
        mActivity.findViewById(R.id.backButtonLayout).setVisibility(View.GONE);
    }

    /** Goes back as the device's back key does: listeners first, then the back stack. */
    protected void handleBackButton() {
        mActivity.onBackPressed();
    }

    /** Replaces the content with the error screen. */
    protected void errorHandling() {
        Controller.getInstance().getCurrentActivity().getSupportFragmentManager().beginTransaction()
                .replace(R.id.mainView, new ErrorFragment()).commit();
    }

    protected void enableLeftMultiPurposeButton(int iconId, View.OnClickListener listener) {
        showButton(R.id.leftButton, iconId, listener);
    }

    protected void enableRightMultiPurposeButton(int iconId, View.OnClickListener listener) {
        showButton(R.id.rightButton, iconId, listener);
    }

    /** Shows the search field in place of the title; the listener runs on the close button. */
    protected void enableSearchButton(View.OnClickListener closeListener) {
        mActivity.findViewById(R.id.titleText).setVisibility(View.GONE);
        mActivity.findViewById(R.id.searchLayout).setVisibility(View.VISIBLE);
        mActivity.findViewById(R.id.searchCloseButton).setOnClickListener(closeListener);
        ((EditText) mActivity.findViewById(R.id.searchField)).requestFocus();
    }

    protected void disableSearchButton() {
        mActivity.findViewById(R.id.searchLayout).setVisibility(View.GONE);
        mActivity.findViewById(R.id.titleText).setVisibility(View.VISIBLE);
    }

    private void showButton(int buttonId, int iconId, View.OnClickListener listener) {
        ImageView button = (ImageView) mActivity.findViewById(buttonId);
        button.setImageResource(iconId);
        button.setColorFilter(mGlobalPreferences.getCorporateContrastColor());
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
