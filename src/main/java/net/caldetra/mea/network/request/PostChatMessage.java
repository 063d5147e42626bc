/*
 * Posts one chat text to the conversation with a given partner under the current session, and
 * hands the server reply to the parent's callback handling. sendRequest fills the response buffer
 * that doInBackground reads when the status is 200.
 */
package net.caldetra.mea.network.request;

import java.util.ArrayList;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class PostChatMessage extends RequestWithCallback<String, Void, String> {
	private static final String TAG = "PostChatMessage";
	
	private StringBuilder response;
	
	@Override
	protected String doInBackground(String... params) {
		// params[0] is the message text and params[1] the partner ID; in the URL only the partner
		// appears, after the session ID.
		int status = sendRequest(params[0], params[1]);
		// Unlike the other chat requests, this returns the response body on 200. On any other
		// status than 401 it returns null.
		return (status == 401) ? m401ErrorMessage.toString() : (status == 200 ? response.toString() : null);
	}
	
	private int sendRequest(String text, String partnerID) {
		int result = -1;
		response = new StringBuilder();
		ProfileResponse profile = SessionController.getInstance().getLoginData();
		// Without a session nothing is sent and -1 is returned, which doInBackground maps to null.
		if (profile != null && profile.getIdentifier() != null) {
			String sessionId = profile.getIdentifier();
			ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
			postParameters.add(new BasicNameValuePair("text", text));
			
			Log.d(TAG, "request to partner: " + partnerID);
			result = RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/messages/" + sessionId + "/" + partnerID,
					response, postParameters, sessionId);
		}
		Log.d(TAG, response.toString());
		return result;
	}

}
