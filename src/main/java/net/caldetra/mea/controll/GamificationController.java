package net.caldetra.mea.controll;

import android.content.Context;
import android.content.SharedPreferences;

import net.caldetra.mea.network.request.GamificationRequest;

/**
 * Counts the favourites the member has marked and posts the resulting score to the CMS, which
 * answers with the member's points and rank.
 */
public class GamificationController {
    public static final int POINTS_PER_FAVOURITE = 10;
    private static final GamificationController sInstance = new GamificationController();

    public static GamificationController getInstance() {
        return sInstance;
    }

    public void increaseFavCounter() {
        SharedPreferences preferences = Controller.getInstance().getCurrentApplication()
                .getSharedPreferences("mea_gamification", Context.MODE_PRIVATE);
        int favourites = preferences.getInt("favourites", 0) + 1;
        preferences.edit().putInt("favourites", favourites).commit();
        new GamificationRequest().execute(String.valueOf(favourites * POINTS_PER_FAVOURITE));
    }
}
