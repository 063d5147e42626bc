/*
 * Abstract base for the app's activities. onCreate fetches the shared controller singletons, keeps
 * only the instance at the root of its task, and hands the fragment manager to the view
 * controller. The lifecycle callbacks drive the visibility manager's background timer and the
 * controller's restore and deinitialize. Back presses go to the registered BackButtonListener
 * objects while any exist, and otherwise to handleBackButton, which steps the view pager back a
 * page or leaves the first page.
 */
package net.caldetra.mea.view.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.Controller;
import net.caldetra.mea.controll.NetworkController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.controll.manager.MeaVisibilityManager;
import net.caldetra.mea.interfaces.BackButtonListener;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;
import net.caldetra.mea.view.customViews.MEAViewPager;

public abstract class BasicActivity extends FragmentActivity {
    private static final String TAG = "BasicActivity";

    protected ViewController mViewController;
    protected NetworkController mNetworkController;
    protected Controller mController;
    protected MeaVisibilityManager mAppVisibilityCheck;

    protected List<BackButtonListener> mBackButtonListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");

        mBackButtonListener = new ArrayList<BackButtonListener>();

        mAppVisibilityCheck = MeaVisibilityManager.getInstance();
        mViewController = ViewController.getInstance();
        mNetworkController = NetworkController.getInstance();
        mController = Controller.getInstance();


        super.onCreate(savedInstanceState);

        // An instance that is not the root of its task finishes without setting a layout, so only
        // the root instance builds the UI.
        if (!isTaskRoot()) {
            finish();
        } else {
            setContentView(R.layout.main_view);
            mController.saveDisplayAttributes(this);
            mViewController.init(getSupportFragmentManager(), this);
        }

    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");

        mAppVisibilityCheck.startBackgroundCheckTimer();

        super.onPause();
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");

        // Stops the timer that onPause started, then checks how long the app spent in the
        // background.
        mAppVisibilityCheck.stopBackgroundCheckTimer();
        mAppVisibilityCheck.checkForTimeInBackground();

        super.onResume();
    }

    @Override
    protected void onRestart() {
        Log.d(TAG, "onRestart");
        // restore pairs with deinitialize in onStop: a stopped activity that comes back restarts
        // and restores before the framework's onRestart runs.
        mController.restore();
        super.onRestart();
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
        mController.deinitialize();
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // While any listener is registered, only the listeners handle back; the pager and the
        // fragment stack are left untouched.
        if (!mBackButtonListener.isEmpty()) {
            notifyBackButtonListener();
        } else {
            handleBackButton();
        }
    }

    public void handleBackButton() {
        // close the keyboard before navigating back
        Utils.hideKeyboard(getCurrentFocus(), this);
        
        MEAViewPager pager = mViewController.getViewPager();
        // On the first page, a visible back button layout pops one fragment back stack entry after
        // running pending transactions, and a layout that exists but is hidden finishes the
        // activity. On any later page, the pager moves one page left.
        if (pager.getCurrentItem() == 0) {
            LinearLayout backButtonLayout = (LinearLayout) findViewById(R.id.backButtonLayout);
            if (backButtonLayout == null || backButtonLayout.getVisibility() != View.VISIBLE) {
                if (backButtonLayout != null) {
                    finish();
                }
            } else {
                getSupportFragmentManager().executePendingTransactions();
                getSupportFragmentManager().popBackStackImmediate();
            }
        } else {
            pager.setCurrentItem(pager.getCurrentItem() - 1);
        }

    }

    public void setBackButtonListener(BackButtonListener backButtonListener) {
        // Null and already registered listeners are ignored, so each listener is called at most
        // once per press.
        if (backButtonListener != null && !mBackButtonListener.contains(backButtonListener)) {
            mBackButtonListener.add(backButtonListener);
        }
    }

    public void removeBackButtonListener(BackButtonListener backButtonListener) {
        if (backButtonListener != null && mBackButtonListener.contains(backButtonListener)) {
            mBackButtonListener.remove(backButtonListener);

        }
    }

    private void notifyBackButtonListener() {
        for (int IndexForListener = 0; IndexForListener < mBackButtonListener.size(); IndexForListener++) {
            BackButtonListener _currentListener = mBackButtonListener.get(IndexForListener);
            if (_currentListener != null) {
                _currentListener.backButtonPressed();
            }
        }
    }

    // Menu Button Click
    public void menuButtonClick(View v) {
        mViewController.menuButtonClick(v);
    }
}
