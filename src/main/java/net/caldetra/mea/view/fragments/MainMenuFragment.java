/*
 * Builds the menu page from the configured menu items. Each row has a title, a counter that is
 * shown only when above zero, and a click that opens the item through the ViewController. It also
 * shows the logged-in member's points and rank. The started instance is kept in a static field, so
 * other code can call counterUpdate or updateGamification to redraw it; the static lookups read
 * the menu items from GlobalPreferences.
 */
package net.caldetra.mea.view.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.caldetra.mea.controll.ChatController;
import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.controll.ViewController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.greenDao.PersonDao;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.sms.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The menu page: the menu items of the configuration, each with its counter (members, unread
 * chat messages), and the points and rank of the logged-in member.
 */
public class MainMenuFragment extends MeaFragment {
    /**
     * The menu screen currently started, which the static update methods redraw. It is null when
     * no menu is shown.
     */
    private static MainMenuFragment sShown;
    private static String mName;

    private LinearLayout mMenuList;
    private TextView mGamificationText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_menu, container, false);
        mMenuList = (LinearLayout) view.findViewById(R.id.menuList);
        mGamificationText = (TextView) view.findViewById(R.id.gamificationText);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set on every start, so the most recently started menu is the one that receives updates.
        sShown = this;
        refresh();
    }

    @Override
    public void onDestroyView() {
        // Cleared only if it still points here, so an older instance cannot unset a newer menu.
        if (sShown == this) {
            sShown = null;
        }
        super.onDestroyView();
    }

    /** Shows the new points and rank; may be called from any thread. */
    public static void updateGamification() {
        // Posting to the main looper lets background threads call this method, because the views
        // are touched on the UI thread. If no menu is shown when the post runs, nothing happens.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (sShown != null) {
                    sShown.showGamification();
                }
            }
        });
    }

    /** Rebuilds the items and their counters from the configuration and the database. */
    public static void counterUpdate() {
        // This refreshes synchronously on the calling thread, which touches views, so it must be
        // called on the main thread.
        if (sShown != null) {
            sShown.refresh();
        }
    }

    /** The title of the menu item with this key, "" when the menu has none. */
    public static String getMenuItemName(String key) {
        JSONArray items = GlobalPreferences.getInstance().getMenuItems();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // The first item whose "key" equals key wins, and its "title" is returned.
            if (key.equals(item.optString("key"))) {
                return item.optString("title");
            }
        }
        return "";
    }

    public static String getFirstMenuItemKey() {
        JSONObject first = GlobalPreferences.getInstance().getMenuItems().optJSONObject(0);
        // An empty menu has no first item, so "" is returned.
        return first != null ? first.optString("key") : "";
    }

    private void refresh() {
        // refresh is only called from onStart or through sShown, so the view exists.
        getView().setBackgroundColor(mGlobalPreferences.getCorporateColor());
        // The old rows are removed first, so repeated refreshes do not add duplicate rows.
        mMenuList.removeAllViews();
        JSONArray items = mGlobalPreferences.getMenuItems();
        for (int i = 0; i < items.length(); i++) {
            final String key = items.optJSONObject(i).optString("key");
            String itemTitle = items.optJSONObject(i).optString("title");
            // Every rebuild hands the ViewController the current title for each key.
            ViewController.getInstance().nameScreen(key, itemTitle);
            View row = LayoutInflater.from(mActivity).inflate(R.layout.item_menu, mMenuList, false);
            TextView title = (TextView) row.findViewById(R.id.menuItemTitle);
            title.setText(itemTitle);
            title.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            TextView counter = (TextView) row.findViewById(R.id.menuItemCounter);
            long count = counterOf(key);
            counter.setText(String.valueOf(count));
            counter.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            // A zero counter is hidden; only positive counts show.
            counter.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ViewController.getInstance().openMenuItem(key);
                }
            });
            mMenuList.addView(row);
        }
        showGamification();
    }

    private long counterOf(String key) {
        // Only persons whose primary group is exactly "android::member" are counted.
        if ("members".equals(key)) {
            return DatabaseController.getDaoSession().getPersonDao().queryBuilder()
                    .where(PersonDao.Properties.PrimaryGroup.eq("android::member")).count();
        }
        // Unread chat messages count only during a session; every other case, other keys included,
        // gives 0.
        if ("chat".equals(key) && SessionController.getInstance().isLoggedIn()) {
            return ChatController.getInstance().getUnreadMessageCount();
        }
        return 0;
    }

    private void showGamification() {
        // Returns early while the view has not been created.
        if (mGamificationText == null) {
            return;
        }
        if (SessionController.getInstance().isLoggedIn()) {
            Profile profile = SessionController.getInstance().getLoginData().getProfile();
            // The points and rank both come from the stored login profile.
            mGamificationText.setText(getString(R.string.gamification, profile.getMemberPoints(), profile.getMemberRank()));
            mGamificationText.setTextColor(mGlobalPreferences.getCorporateContrastColor());
            mGamificationText.setVisibility(View.VISIBLE);
        } else {
            mGamificationText.setVisibility(View.GONE);
        }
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
