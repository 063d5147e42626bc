/*
 * Sends the member's new score to the profile endpoint and, on HTTP 200, copies the points and
 * rank the server returns into the profile held by the session, then asks the main menu to refresh
 * its display. All of this work, including the refresh call, runs inside doInBackground.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.view.fragments.MainMenuFragment;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Update points.
 * 
 */
public class GamificationRequest extends AsyncTask<String, Void, Integer> {
	private static final String TAG = "GamificationRequest";
	
	private SessionController mSession = SessionController.getInstance();
	
	@Override
	protected Integer doInBackground(String... params) {
		int postStatus = 0;
		
		// When no one is logged in nothing is sent and 0 is returned; otherwise the HTTP status is
		// returned as is.
		if (mSession.isLoggedIn()) {
			StringBuilder response = new StringBuilder();
			String gamificationURL = "https://cms.example/conference/api/me/profile";
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// params[0] is sent unchanged as the score text, so the caller must pass it already
			// formatted.
			postParameters.add(new BasicNameValuePair("member_score", params[0]));
			
			postStatus = RequestHelper.makePostRequestWithParams(gamificationURL, response, postParameters,
					mSession.getLoginData().getIdentifier());
			if (postStatus == 200) {
				try {
					ObjectMapper mapper = new ObjectMapper();
					ProfileResponse profileResponse = mapper.readValue(response.toString(), ProfileResponse.class);
					Profile profileWithPoints = profileResponse.getProfile();

					// The profile object in the session is updated in place rather than replaced,
					// so other holders of it see the new values.
					Profile currentProfile = mSession.getLoginData().getProfile();
					
					int newPoints = profileWithPoints.getMemberPoints();
					int newRank = profileWithPoints.getMemberRank();
					
					/* Update with new points, ranks */
					currentProfile.setMemberPoints(newPoints);
					currentProfile.setMemberRank(newRank);
					
					// Reached only if parsing and both getters succeed; any exception skips the
					// refresh while the returned status stays 200.
					MainMenuFragment.updateGamification();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		return postStatus;
	}
}
