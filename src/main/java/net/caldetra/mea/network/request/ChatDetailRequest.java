/*
 * Fetches the message thread between the logged-in member and one partner on a background thread,
 * then stores each message in the local chat table on the UI thread before the parent class runs
 * the callback. doInBackground fills the shared response buffer through sendRequest, and
 * onPostExecute reads that same buffer in updateDB, so the download must finish first. A 401
 * status is turned into the session-expired marker string that the parent looks for.
 */
package net.caldetra.mea.network.request;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.ArrayList;
import java.util.List;

import net.caldetra.mea.controll.DatabaseController;
import net.caldetra.mea.controll.SessionController;
import net.caldetra.mea.model.entity.chat.ChatResponse;
import net.caldetra.mea.model.greenDao.Chat;
import net.caldetra.mea.model.greenDao.ChatDao;
import net.caldetra.mea.network.RequestHelper;
import net.caldetra.mea.util.Log;

public class ChatDetailRequest extends RequestWithCallback<String, Void, String> {
	
	private static final String TAG = "ChatDetailRequest";
	
	private StringBuilder response;
	
	@Override
	protected String doInBackground(String... params) {
		int status = sendRequest(params[0]);
		// Any status other than 401 yields null, so failures besides an expired session reach the
		// callback without an error text.
		return (status == 401) ? m401ErrorMessage.toString() : null;
	}
	
	@Override
	protected void onPostExecute(String result) {
		// Runs before super so the callback sees the stored messages; it also runs after a failed
		// request, where an unparseable body leaves the list empty and nothing is written.
		updateDB();
		super.onPostExecute(result);
	}

	/** Saves retrieved chat messages */
	private void updateDB() {
		ChatDao chatDao = DatabaseController.getDaoSession().getChatDao();
		ObjectMapper om = new ObjectMapper();
		List<ChatResponse> chatList = new ArrayList<ChatResponse>();
		try {
			chatList = om.readValue(response.toString(), new TypeReference<List<ChatResponse>>(){});
		} catch (Exception e) {
			Log.e(TAG, "Unable to load chat messages: " + e.getMessage());
			e.printStackTrace();
		}
		for (ChatResponse chatMessage : chatList) {
			Chat chatMsg = new Chat();
			chatMsg.setMessageID(chatMessage.getId());
			chatMsg.setText(chatMessage.getText());
			chatMsg.setTimestamp(chatMessage.getTimestamp());
			chatMsg.setLastname(chatMessage.getLastname());
			chatMsg.setFirstname(chatMessage.getFirstname());
			// When the server gives no partner, it is derived from the current member: with member
			// ID 7, a message from 7 to 9 gets partner 9, and one from 9 to 7 also gets partner 9.
			if (chatMessage.getPartner() == null) {
				if (chatMessage.getFromID().equals(SessionController.getInstance().getLoginData().getProfile().getMemberId()))
					chatMsg.setPartner(chatMessage.getToID());
				else chatMsg.setPartner(chatMessage.getFromID());
			} else {
				chatMsg.setPartner(chatMessage.getPartner());
			}
			chatMsg.setToID(chatMessage.getToID());
			chatMsg.setFromID(chatMessage.getFromID());
			/* Check if message is already in db then keep its read state, else mark it as read */
			Chat exists = chatDao.load(chatMessage.getId());
			// A stored read flag, true or false, is kept; a message seen here for the first time
			// is marked read.
			if (exists != null && exists.getReadMsg() != null)
				chatMsg.setReadMsg(exists.getReadMsg());
			else chatMsg.setReadMsg(true);
			chatDao.insertOrReplace(chatMsg);
		}
	}
	
	/** Sends request for chat messages and returns response */
	private int sendRequest(String partnerID) {
		String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
		response = new StringBuilder();
		int result = RequestHelper.makeGetRequest("https://cms.example/conference/api/me/messages/" + sessionId + "/" + partnerID, response, sessionId);
		Log.d(TAG, response.toString());
		return result;
	}

}
