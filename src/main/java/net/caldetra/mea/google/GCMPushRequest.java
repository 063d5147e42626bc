/*
 * Background task that posts a push registration token to the push backend, tagged as an Android
 * production device. It attaches the current user's session identifier when one exists.
 * doInBackground passes its first argument to register, which fills the shared response builder,
 * then logs and returns that text.
 */
package net.caldetra.mea.google;

import android.os.AsyncTask;

import java.util.ArrayList;

import net.caldetra.mea.controll.manager.MeaUserManager;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GCMPushRequest extends AsyncTask<String, Void, String> {

    /**
     * LOG-TAG
     */
    private final static String TAG = "GCMPushRequest";
	/**
	 * Recreated by each register call and read back by doInBackground after it.
	 */
	private StringBuilder response;

	@Override
	protected String doInBackground(String... params) {

        String registrationId = params[0];
		register(registrationId);
        Log.d(TAG, "*** GCM: Push Request - Response: " + response + " ***");

        return response.toString();
	}
	
	private int register(String registrationId) {

		response = new StringBuilder();
		// Stays 0 when the backend answers 200 and becomes -1 otherwise; doInBackground ignores
		// this value.
		int postStatus = 0;
		
		// An empty identifier makes the request below go out without a session; any other value is
		// sent along with it.
		String sessionIdentifier = MeaUserManager.getInstance().getCurrentUserPreferences().getSessionIdentifier();
	    ArrayList<NameValuePair> postParameters  = new ArrayList<NameValuePair>();
	    postParameters.add(new BasicNameValuePair("token", registrationId));
	    postParameters.add(new BasicNameValuePair("device", "android"));
        postParameters.add(new BasicNameValuePair("environment", "production"));

	    String reqUrl = "https://push-backend.example/conference/api/push";
	    
	    //eliminate false session
	    if(!sessionIdentifier.equals("")){
		    if(RequestHelper.makePostRequestWithParams(reqUrl, response, postParameters, sessionIdentifier) == 200){
                Log.d(TAG, "*** GCM: Push Request - Token: " + registrationId + " (with Session ID) ***");
            } else {
                Log.d(TAG, "*** GCM: Push Request - Registration With Session ID Failed ***");
                postStatus = -1;
            }

	    } else {
		    if(RequestHelper.makePostRequestWithParams(reqUrl, response, postParameters, null) == 200) {
                Log.d(TAG, "*** GCM: Push Request - Token: " + registrationId + " ***");
            } else {
                Log.d(TAG, "*** GCM: Push Request - Registration Without Session ID Failed ***");
                postStatus = -1;
            }
    	}
	    
	    return postStatus;
	}
}
