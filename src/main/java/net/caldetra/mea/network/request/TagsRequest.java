/*
 * Fetches the full tag list with a GET that carries no session ID and turns the JSON array into a
 * list of Tag. request fills the response buffer and returns 0 for HTTP 200 or -1 otherwise; only
 * in the first case is the buffer parsed.
 */
package net.caldetra.mea.network.request;

import android.os.AsyncTask;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.Arrays;
import java.util.List;

import net.caldetra.mea.model.entity.tag.Tag;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

/**
 * Sends tags request to the server.
 * 
 */
public class TagsRequest extends AsyncTask<Void, Void, List<Tag>> {
	private static final String TAG = "TagsRequest";
	
	private ObjectMapper mapper;
	private StringBuilder response;
	
	public TagsRequest() {
		mapper = new ObjectMapper();
	}
	
	@Override
	protected List<Tag> doInBackground(Void... params) {
		List<Tag> ret = null;
		int status = request();
		if (status > -1) {
			Tag[] arr = null;
			try {
				arr = mapper.readValue(response.toString(), Tag[].class);
			} catch (Exception e) {
				Log.e(TAG, "Error during user tags request.");
				e.printStackTrace();
			}
			// Arrays.asList gives a fixed-size list backed by the array, so callers cannot add or
			// remove tags; a parse failure or non-200 status gives null.
			ret = (arr != null) ? Arrays.asList(arr) : null;
		}
		return ret;
	}
	
	private int request() {
		int postStatus = 0;

		response = new StringBuilder();
		
		if (RequestHelper.makeGetRequest("https://cms.example/conference/api/tags",
				response, null) == 200) {
			Log.d(TAG, response.toString());
		} else {
			postStatus = -1;
		}
		
		return postStatus;
	}
}
