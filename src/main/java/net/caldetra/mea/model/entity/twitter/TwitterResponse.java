/*
 * Jackson bean that pairs a hashtag with its tweets, with unknown JSON fields skipped.
 */
package net.caldetra.mea.model.entity.twitter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * One hashtag of the Twitter wall with its tweets.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterResponse {
    private String hashtag;
    /**
     * Starts as an empty list, so getMessages is not null when the JSON lacks the field. An
     * explicit JSON null would set it to null through setMessages.
     */
    private List<TwitterMessage> messages = new ArrayList<TwitterMessage>();

    public String getHashtag() { return hashtag; }
    public void setHashtag(String hashtag) { this.hashtag = hashtag; }
    public List<TwitterMessage> getMessages() { return messages; }
    public void setMessages(List<TwitterMessage> messages) { this.messages = messages; }
}
