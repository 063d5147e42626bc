/*
 * Jackson bean for one chat message from the CMS. JSON fields map by property name, unknown ones
 * are skipped, and the class holds no logic.
 */
package net.caldetra.mea.model.entity.chat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One chat message as the CMS sends it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatResponse {
    /**
     * A boxed Long, so a message without an id keeps null instead of 0.
     */
    private Long id;
    private String text;
    /**
     * Kept as the text received; nothing here parses it into a date.
     */
    private String timestamp;
    private String firstname;
    private String lastname;
    /**
     * Sender and receiver ids are strings, as sent, not numbers like id.
     */
    private String fromID;
    private String toID;
    /**
     * Read straight from the JSON; no other field is used to derive it.
     */
    private String partner;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getFromID() { return fromID; }
    public void setFromID(String fromID) { this.fromID = fromID; }
    public String getToID() { return toID; }
    public void setToID(String toID) { this.toID = toID; }
    public String getPartner() { return partner; }
    public void setPartner(String partner) { this.partner = partner; }
}
