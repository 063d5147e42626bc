/*
 * Posts caller-supplied profile fields to the profile endpoint, prepending the session ID, and
 * parses the reply into a ProfileResponse. doInBackground calls sendRequest, which fills the
 * shared response buffer, then parses that buffer; a 401 reply is still parsed and tagged with the
 * session-expired marker.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Send POST request with all user input, that has to be stored firstly. We use
 * session_id as first param.
 * 
 */
public class ProfileRequest extends RequestWithCallback<List<NameValuePair>, Void, ProfileResponse> {
	private static final String TAG = "ProfileRequest";
	
	private ObjectMapper mapper;
	private StringBuilder response;
	
	
	public ProfileRequest() {
		mapper = new ObjectMapper();
	}
	
	@Override
	protected ProfileResponse doInBackground(List<NameValuePair>... params) {
		int result = sendRequest(params[0]);
		ProfileResponse ret = null;
		// -1 means no session, so nothing was sent; every other status, including errors, is
		// parsed.
		if (result != -1) {
			try {
				ret = mapper.readValue(response.toString(), ProfileResponse.class);
				if (result == 401) {
					// If the 401 body does not parse, the exception is caught and null is returned
					// without the marker.
					ret.setError(m401ErrorMessage.toString());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return ret;
	}
	
	
	private int sendRequest(List<NameValuePair> params) {
		int resultStatus = -1;
		ProfileResponse profile = SessionController.getInstance().getLoginData();
		response = new StringBuilder();
		
		if (profile != null && profile.getIdentifier() != null) {
			String sessionId = profile.getIdentifier();

			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			// session_id always comes first, ahead of the caller's pairs; pairs in params are
			// appended as given, duplicates included.
			postParameters.add(new BasicNameValuePair("session_id", sessionId));
			postParameters.addAll(params);
			
			resultStatus = RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/profile/",
					response, postParameters, sessionId);
		}
		Log.d(TAG, response.toString());
		return resultStatus;
	}
}
