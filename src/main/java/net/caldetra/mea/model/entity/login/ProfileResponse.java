package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The CMS's answer to a login or profile change: the session identifier and the profile, or an
 * error text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProfileResponse {
    private String identifier;
    private Profile profile;
    private String error;

    public String getIdentifier() { return identifier; }
    public void setIdentifier(String identifier) { this.identifier = identifier; }
    public Profile getProfile() { return profile; }
    public void setProfile(Profile profile) { this.profile = profile; }
    public String getError() { return error; }
    public void setError(String error) { this.error = error; }

    /** Carries the error, which the requests' callers look for in the text. */
    @Override
    public String toString() {
        return "ProfileResponse" + (error != null ? ": " + error : "");
    }
}
