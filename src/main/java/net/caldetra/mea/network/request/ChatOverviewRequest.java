/*
 * Downloads all chat messages of the logged-in member and mirrors them into the local chat table,
 * marking new ones unread. doInBackground fills the response buffer via sendRequest; onPostExecute
 * then parses that buffer in updateDB before handing control to the parent, which shows the error
 * screen on a 401 and runs the callback. Unlike the thread view, the sender and receiver stored
 * here are rebuilt from the current member ID.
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

public class ChatOverviewRequest extends RequestWithCallback<Void, Void, String>{

	private static final String TAG = "ChatOverviewRequest";
	
	private StringBuilder response;
		
	@Override
	protected String doInBackground(Void... params) {
		int status = sendRequest();
		// Returns the session-expired marker only for 401; a missing login gives status -1 and so
		// null.
		return (status == 401) ? m401ErrorMessage.toString() : null;
	}

	@Override
	protected void onPostExecute(String result) {
		updateDB();
		super.onPostExecute(result);
	}

	/** Save chat messages */
	private void updateDB() {
		ChatDao chatDao = DatabaseController.getDaoSession().getChatDao();
		ObjectMapper om = new ObjectMapper();
        List<ChatResponse> chatList = new ArrayList<ChatResponse>();
        try {
            // A parse failure only prints the trace and leaves the list empty, so nothing is
            // written.
            chatList = om.readValue(response.toString(), new TypeReference<List<ChatResponse>>(){});
        } catch (Exception e) { e.printStackTrace(); }
        
        for (ChatResponse chatMessage : chatList) {
        	Chat chatMsg = new Chat();    
        	chatMsg.setMessageID(chatMessage.getId());
        	chatMsg.setText(chatMessage.getText());
        	chatMsg.setTimestamp(chatMessage.getTimestamp());
        	chatMsg.setLastname(chatMessage.getLastname());
        	chatMsg.setFirstname(chatMessage.getFirstname());
        	chatMsg.setPartner(chatMessage.getPartner());
        	// Messages without a sender keep null from and to IDs. With member ID 7, a message
        	// from 9 is stored as from 9 to 7; one from 7 is stored as from 7 to its partner.
        	if (chatMessage.getFromID() != null) {
	        	if (chatMessage.getFromID().equals(SessionController.getInstance().getLoginData().getProfile().getMemberId())) {	//chat message was from current user to someone else
	        		chatMsg.setFromID(chatMessage.getFromID());		//from
	        		chatMsg.setToID(chatMessage.getPartner());		//to
	        	} else {
	        		chatMsg.setFromID(chatMessage.getFromID());
	        		chatMsg.setToID(SessionController.getInstance().getLoginData().getProfile().getMemberId());
	        	}
        	}
        	/* Check if old message is already in db then replace it, else if it is a new message (means message is not already read) set readmsg false */
        	Chat exists = chatDao.load(chatMessage.getId());
        	// Only a stored true flag is kept; a missing record, a null flag or a stored false all
        	// give false, so unread messages stay unread here.
        	if (exists != null && exists.getReadMsg() != null && exists.getReadMsg())
        		chatMsg.setReadMsg(exists.getReadMsg());
        	else chatMsg.setReadMsg(false);
        	chatDao.insertOrReplace(chatMsg);
        }
	}
	
	/** Sends request to get all chat messages */
	private int sendRequest() {
		int result = -1;
		response = new StringBuilder();
		// Without login data no request is sent; the buffer stays empty and -1 is returned.
		if (SessionController.getInstance().getLoginData() != null) {
			String sessionId = SessionController.getInstance().getLoginData().getIdentifier();
			result = RequestHelper.makeGetRequest("https://cms.example/conference/api/me/messages/", response, sessionId);
		}
		Log.d(TAG, response.toString());
		return result;
	}

}
