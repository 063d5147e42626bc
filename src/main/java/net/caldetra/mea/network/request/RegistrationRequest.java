/*
 * Posts the six user fields from a User to the registration endpoint and parses the reply into a
 * Response. doInBackground stores the user in a field so register can read it, then parses the
 * response buffer that register filled.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;

import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.model.entity.register.User;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends registration request to the server.
 * 
 */
public class RegistrationRequest extends AsyncTask<User, Void, Response> {
	private static final String TAG = "RegistrationRequest";
	
	private User user;
	private ObjectMapper mapper;
	StringBuilder response;
	
	public RegistrationRequest() {
		mapper = new ObjectMapper();
	}

	@Override
	protected Response doInBackground(User... params) {
		user = params[0];
		// The status that register returns is ignored, so the body is parsed even after a non-200
		// reply; an empty or non-JSON body makes parsing throw and null is returned.
		register();
		Response ret = null;
		try {
			ret = mapper.readValue(response.toString(), Response.class);
		} catch (Exception e) {
			Log.e(TAG, "Error during user registration request.");
			e.printStackTrace();
		}
		return ret;
	}
	
	private int register() {
		int postStatus = 0;
		
		response = new StringBuilder();
		// Each field is sent under a member_ name; getCompanyPos goes out as member_position.
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		postParameters.add(new BasicNameValuePair("member_title", user.getTitle()));
		postParameters.add(new BasicNameValuePair("member_firstname", user.getFirstname()));
		postParameters.add(new BasicNameValuePair("member_lastname", user.getLastname()));
		postParameters.add(new BasicNameValuePair("member_email", user.getEmail()));
		postParameters.add(new BasicNameValuePair("member_company", user.getCompany()));
		postParameters.add(new BasicNameValuePair("member_position", user.getCompanyPos()));
		
		// The request carries no session ID.
		if (RequestHelper.makePostRequestWithParams("https://cms.example/conference/api/me/register",
				response, postParameters, null) == 200) {
			Log.d(TAG, response.toString());
		} else {
			postStatus = -1;
		}

		return postStatus;
	}
}
