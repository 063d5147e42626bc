/*
 * Holds the nine columns of one chat row as nullable wrapper fields. ChatDao fills them in column
 * order when it reads a row, and it writes messageID back after an insert.
 */
package net.caldetra.mea.model.greenDao;

/**
 * Entity for one chat message. partner is the other member of the conversation, so all messages with one partner share it.
 */
public class Chat {

    /**
     * May be null before insert. ChatDao then leaves the key unbound, lets SQLite choose the row
     * ID, and copies that ID back here.
     */
    private Long messageID;
    private String text;
    private String timestamp;
    private String firstname;
    private String lastname;
    private String fromID;
    private String toID;
    /**
     * ChatDao's chat list query matches this field to a given string exactly, so every row in one
     * list must hold the same value here.
     */
    private String partner;
    /**
     * Stored as 1 or 0. A null is kept as SQL NULL and is read back as null, not as false.
     */
    private Boolean readMsg;

    public Chat() {
    }

    public Chat(Long messageID) {
        this.messageID = messageID;
    }

    /**
     * ChatDao.readEntity passes the arguments in column order. Swapping two String parameters here
     * would silently swap their values on every load.
     */
    public Chat(Long messageID, String text, String timestamp, String firstname, String lastname, String fromID, String toID, String partner, Boolean readMsg) {
        this.messageID = messageID;
        this.text = text;
        this.timestamp = timestamp;
        this.firstname = firstname;
        this.lastname = lastname;
        this.fromID = fromID;
        this.toID = toID;
        this.partner = partner;
        this.readMsg = readMsg;
    }

    public Long getMessageID() {
        return messageID;
    }

    public void setMessageID(Long messageID) {
        this.messageID = messageID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFromID() {
        return fromID;
    }

    public void setFromID(String fromID) {
        this.fromID = fromID;
    }

    public String getToID() {
        return toID;
    }

    public void setToID(String toID) {
        this.toID = toID;
    }

    public String getPartner() {
        return partner;
    }

    public void setPartner(String partner) {
        this.partner = partner;
    }

    public Boolean getReadMsg() {
        return readMsg;
    }

    public void setReadMsg(Boolean readMsg) {
        this.readMsg = readMsg;
    }

}
