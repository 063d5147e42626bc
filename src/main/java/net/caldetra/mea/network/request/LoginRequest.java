/*
 * Posts username and password to the login endpoint and, on HTTP 200, parses the body into a
 * ProfileResponse, which becomes the task result. login fills the response buffer and reports 0
 * for 200 or -1 otherwise; doInBackground parses only in the first case.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.login.ProfileResponse;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends login request to the server.
 * 
 */
public class LoginRequest extends AsyncTask<String, Void, ProfileResponse> {
	private static final String TAG = "LoginRequest";
	
	private ObjectMapper mapper;
	private StringBuilder response;
	
	public LoginRequest() {
		mapper = new ObjectMapper();
	}
	
	@Override
	protected ProfileResponse doInBackground(String... params) {
		ProfileResponse ret = null;
		// params must hold the email at index 0 and the password at index 1.
		int status = login(params[0], params[1]);
		if (status > -1) {
			try {
				ret = mapper.readValue(response.toString(), ProfileResponse.class);
			} catch (Exception e) {
				Log.e(TAG, "Error during user login request.");
				e.printStackTrace();
			}
		}
		// null means a non-200 status or a body that could not be parsed.
		return ret;
	}
	
	private int login(String email, String password) {
		int postStatus = 0;

		response = new StringBuilder();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", email));
		postParameters.add(new BasicNameValuePair("password", password));
		
		// The request carries no session ID.
		if (RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/login",
				response, postParameters, null) == 200) {
			Log.d(TAG, response.toString());
		} else {
			postStatus = -1;
		}
		
		return postStatus;
	}
	
}
