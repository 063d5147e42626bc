/*
 * Posts the profile set-up form for the logged-in member and parses the reply into a
 * ProfileResponse. setup builds the field list from the Profile and from feature switches in
 * GlobalPreferences, so only fields for enabled features are sent. doInBackground reads the
 * response buffer setup filled; a 401 reply is parsed and tagged with the session-expired marker
 * for the parent's error handling.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.Profile;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.settings.GlobalPreferences;
import net.caldetra.mea.util.Log;
import net.caldetra.mea.util.Utils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetupRequest extends RequestWithCallback<Profile, Void, ProfileResponse>{
	private static final String TAG = "SetupRequest";
	
	private ObjectMapper mapper;
	
	private StringBuilder response;
	
	public SetupRequest() {
		mapper = new ObjectMapper();
	}
	
	@Override
	protected ProfileResponse doInBackground(Profile... params) {
		ProfileResponse ret = null;
		int result = setup(params[0]);
		// A negative status yields null without parsing.
		if (result > -1) {
			if (result == 401) {
				try {
					ret = mapper.readValue(response.toString(), ProfileResponse.class);
					// If the 401 body does not parse, the marker is never set and null is
					// returned.
					ret.setError(m401ErrorMessage.toString());
				} catch (Exception e) {
					Log.e(TAG, "401 during user setup request");
					e.printStackTrace();
				}
			} else {
				try {
					ret = mapper.readValue(response.toString(), ProfileResponse.class);					
				} catch (Exception e) {
					Log.e(TAG, "Error during user setup request");
					e.printStackTrace();
				}
			}
		}
		return ret;
	}
	
	private int setup(Profile up) {
		int ret = 0;
		String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
		response = new StringBuilder();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("session_id", sessionId));
		// Password fields are sent only when skipping the password is turned off.
		if (!GlobalPreferences.getInstance().getSkipPasswordEnabled()) {
			postParameters.add(new BasicNameValuePair("password", up.getPassword()));
			postParameters.add(new BasicNameValuePair("password_confirm", up.getPasswordConfirm()));			
		}
		if (GlobalPreferences.getInstance().getUserProfileEmailEnabled()) {
			postParameters.add(new BasicNameValuePair("member_email_flag", up.getEmailFlag()));			
		}
		if (GlobalPreferences.getInstance().getChatEnabled()) {
			postParameters.add(new BasicNameValuePair("member_chat", up.getChat()));
		}
		if (GlobalPreferences.getInstance().getMatchmakingEnabled()) {
			// Tag lists are flattened to single strings with Utils.listToString before being sent.
			postParameters.add(new BasicNameValuePair("has_tags", Utils.listToString(up.getHasTags())));
			postParameters.add(new BasicNameValuePair("search_tags", Utils.listToString(up.getSearchTags())));
		}
		// The photo is optional; a null photo omits the field rather than sending an empty one.
		if (up.getPhoto() != null) {
			postParameters.add(new BasicNameValuePair("member_photo", up.getPhoto()));
		}
		// The raw HTTP status goes back to doInBackground, which picks the parse branch from it.
		ret = RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/profile/",
				response, postParameters, sessionId);
		return ret;
	}

}
