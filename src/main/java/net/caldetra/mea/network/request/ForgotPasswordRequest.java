/*
 * Posts an email as the username to the account activation endpoint and, on HTTP 200, parses the
 * reply into a Response that becomes the task result. sendRequest stores the body in mResponse,
 * which doInBackground reads right after it returns.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends forgot password request to the server.
 * 
 */
public class ForgotPasswordRequest extends AsyncTask<String, Void, Response> {
	private static final String TAG = "ForgotPasswordRequest";
	
	private StringBuilder mResponse;
	private ObjectMapper mMapper;
	
	public ForgotPasswordRequest() {
		mMapper = new ObjectMapper();
	}
	
	@Override
	protected Response doInBackground(String... params) {
		Response result = null;
		
		int status = sendRequest(params[0]);
		// sendRequest returns 0 on HTTP 200 and -1 otherwise, so any non-200 or unparseable reply
		// yields null.
		if (status > -1) {
			try {
				result = mMapper.readValue(mResponse.toString(), Response.class);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return result;
	}
	
	private int sendRequest(String email) {
		int postStatus = 0;
		
		mResponse = new StringBuilder();
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("username", email));
		
		// The request carries no session ID.
		if (RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/activate",
				mResponse, postParameters, null) == 200) {
			Log.d(TAG, mResponse.toString());
		} else {
			postStatus = -1;
		}
		
		return postStatus;
	}
}
