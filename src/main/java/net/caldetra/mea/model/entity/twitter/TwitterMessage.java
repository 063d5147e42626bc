/*
 * Jackson bean for one tweet, holding its author, text and date, all kept as the text received.
 * Unknown JSON fields are skipped.
 */
package net.caldetra.mea.model.entity.twitter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * One tweet of the Twitter wall.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterMessage {
    private String user;
    private String text;
    /**
     * Not parsed; any date handling is up to the reader.
     */
    private String date;

    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getText() { return text; }
    public void setText(String text) { this.text = text; }
    public String getDate() { return date; }
    public void setDate(String date) { this.date = date; }
}
