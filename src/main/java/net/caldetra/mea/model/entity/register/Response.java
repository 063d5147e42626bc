package net.caldetra.mea.model.entity.register;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The CMS's answer to a registration, password or lead request: a message, or an error text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {
    private String message;
    private String error;

    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }
}
