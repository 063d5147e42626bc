package net.caldetra.mea.controll;

import net.caldetra.mea.network.request.GamificationRequest;

/**
 * Rewards the member's favourites: each adds its points to the logged-in member's score, which is
 * posted to the CMS; the CMS answers with the member's points and rank.
 */
public class GamificationController {
    public static final int POINTS_PER_FAVOURITE = 10;
    private static final GamificationController sInstance = new GamificationController();

    public static GamificationController getInstance() {
        return sInstance;
    }

    public void increaseFavCounter() {
        SessionController session = SessionController.getInstance();
        if (session.isLoggedIn()) {
            int score = session.getLoginData().getProfile().getMemberPoints() + POINTS_PER_FAVOURITE;
            new GamificationRequest().execute(String.valueOf(score));
        }
    }
}
