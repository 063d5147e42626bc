package net.caldetra.mea.controll;

import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.view.activities.BasicActivity;
import net.caldetra.mea.view.customViews.MEAViewPager;
import net.caldetra.mea.view.fragments.ChatDetailFragment;
import net.caldetra.mea.view.fragments.ChatOverviewFragment;
import net.caldetra.mea.view.fragments.ConfigurationFragment;
import net.caldetra.mea.view.fragments.CurrentEventsFragment;
import net.caldetra.mea.view.fragments.GalleryFragment;
import net.caldetra.mea.view.fragments.LoginFragment;
import net.caldetra.mea.view.fragments.MainMenuFragment;
import net.caldetra.mea.view.fragments.MeaFragment;
import net.caldetra.mea.view.fragments.ParticipantsDetailsFragment;
import net.caldetra.mea.view.fragments.ParticipantsFragment;
import net.caldetra.mea.view.fragments.PictureFragment;
import net.caldetra.mea.view.fragments.PointsOfInterestFragment;
import net.caldetra.mea.view.fragments.TwitterFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs the main screen: the pager with the content page and the menu page, the fragment in the
 * content, and the navigation by menu key or deep link.
 */
public class ViewController {
    private static final String TAG = "ViewController";
    private static final ViewController sInstance = new ViewController();

    /** Menu keys and deep link keys, each with the screen it opens. */
    private static final Map<String, Class<? extends MeaFragment>> FRAGMENTS = new HashMap<String, Class<? extends MeaFragment>>();
    static {
        FRAGMENTS.put("members", ParticipantsFragment.class);
        FRAGMENTS.put("member", ParticipantsDetailsFragment.class);
        FRAGMENTS.put("chat", ChatOverviewFragment.class);
        FRAGMENTS.put("chatdetail", ChatDetailFragment.class);
        FRAGMENTS.put("currentevents", CurrentEventsFragment.class);
        FRAGMENTS.put("twitter", TwitterFragment.class);
        FRAGMENTS.put("pointsofinterest", PointsOfInterestFragment.class);
        FRAGMENTS.put("gallery", GalleryFragment.class);
        FRAGMENTS.put("picture", PictureFragment.class);
        FRAGMENTS.put("login", LoginFragment.class);
    }

    private FragmentManager mFragmentManager;
    private BasicActivity mActivity;
    private MEAViewPager mViewPager;

    public static ViewController getInstance() {
        return sInstance;
    }

    /** Sets up the two pages and shows the menu and the configuration screen. */
    public void init(FragmentManager fragmentManager, BasicActivity activity) {
        mFragmentManager = fragmentManager;
        mActivity = activity;
        mViewPager = (MEAViewPager) activity.findViewById(R.id.viewPager);
        final int[] pages = {R.id.contentPage, R.id.menuPage};
        mViewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                return container.findViewById(pages[position]);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // both pages stay in the layout
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        });
        mFragmentManager.beginTransaction()
                .replace(R.id.menuView, new MainMenuFragment())
                .replace(R.id.mainView, new ConfigurationFragment())
                .commit();
    }

    public MEAViewPager getViewPager() {
        return mViewPager;
    }

    public void setPagingEnabled(boolean enabled) {
        mViewPager.setPagingEnabled(enabled);
    }

    /** The menu button switches between the content and the menu. */
    public void menuButtonClick(View v) {
        mViewPager.setCurrentItem(mViewPager.getCurrentItem() == 0 ? 1 : 0);
    }

    /** Runs the configuration again, e.g. after a long time in the background. */
    public void showConfiguration() {
        changeFragment(new ConfigurationFragment(), false);
    }

    /** Shows the screen of a menu item under its menu title; false for a key without a screen. */
    public boolean openMenuItem(String key) {
        MeaFragment fragment = createFragment(key);
        if (fragment == null) {
            return false;
        }
        fragment.setName(MainMenuFragment.getMenuItemName(key));
        changeFragment(fragment, false);
        return true;
    }

    /**
     * Opens the screen named by the first segment of the query, e.g. "member/42"; the screen reads
     * the rest from the whole query and opens only when it accepts it.
     */
    public boolean deepLinkNavigation(String query) {
        String key = query.split("/")[0];
        MeaFragment fragment = createFragment(key);
        if (fragment == null || !fragment.initDeepLinkParams(query)) {
            Log.d(TAG, "Deep link not handled: " + query);
            return false;
        }
        fragment.setName(MainMenuFragment.getMenuItemName(key));
        changeFragment(fragment, false);
        return true;
    }

    /** Replaces the content; without back stack it starts a new stack, as the menu does. */
    public void changeFragment(MeaFragment fragment, boolean addToBackStack) {
        if (!addToBackStack) {
            mFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        android.support.v4.app.FragmentTransaction transaction = mFragmentManager.beginTransaction().replace(R.id.mainView, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getName());
        }
        transaction.commit();
        mActivity.findViewById(R.id.titleBar).setBackgroundColor(GlobalPreferences.getInstance().getCorporateColor());
        mViewPager.setCurrentItem(0);
    }

    /** Gives the screen of a menu key its title, also for the instances that other screens create. */
    public void nameScreen(String key, String title) {
        MeaFragment fragment = createFragment(key);
        if (fragment != null) {
            fragment.setName(title);
        }
    }

    private MeaFragment createFragment(String key) {
        Class<? extends MeaFragment> fragmentClass = FRAGMENTS.get(key);
        if (fragmentClass == null) {
            return null;
        }
        try {
            return fragmentClass.newInstance();
        } catch (Exception e) {
            Log.e(TAG, "Cannot open " + key + ": " + e);
            return null;
        }
    }
}
