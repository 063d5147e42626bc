/*
 * Serializes a LeadRequest to JSON, posts it with the current session ID, and keeps the parsed
 * server Response for getResult. The raw body is the task result, so the parent's 401 check and
 * callback run on the body text.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.lead.LeadRequest;
import net.caldetra.mea.model.entity.register.Response;
import net.caldetra.mea.network.RequestHelper;

/**
 * Sends lead questions.
 * 
 */
public class LeadQuestionsRequest extends RequestWithCallback<LeadRequest, Void, String> {
	
	private StringBuilder mResponse;
	private ObjectMapper mapper;
    private Response mResult;

	public LeadQuestionsRequest() {
		mapper = new ObjectMapper();
	}
	
	@Override
	protected String doInBackground(LeadRequest... params) {
		send(params[0]);
		// Parsing happens whatever the HTTP status; a failure leaves mResult null.
		try {
            mResult = mapper.readValue(mResponse.toString(), Response.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
		return mResponse.toString();
	}
	
	private int send(LeadRequest questions) {
		int result = -1;
		String requestJson = null;
		
		mResponse = new StringBuilder();
		
		try {
            requestJson = mapper.writeValueAsString(questions);

        } catch (JsonProcessingException e) {
            e.printStackTrace();
        }
		
		result = RequestHelper.makePostRequest("https://cms.example/conference/api/lead/create/", mResponse,
				requestJson, SessionController.getInstance().getLoginData().getIdentifier());

		return result;
	}

	/**
	 * Meaningful only once doInBackground has finished, for example inside the callback; before
	 * that it returns null.
	 */
	public Response getResult() {
		return mResult;
	}
	

}
