/*
 * Jackson bean for the logged-in member's profile. JSON fields map by property name and unknown
 * ones are skipped. MeaUserManager.isInGroup reads groups and treats a null list as membership in
 * no group.
 */
package net.caldetra.mea.model.entity.login;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The logged-in member's profile as the CMS sends it. Tags are tag ids as text; groups are the
 * ids of the member's groups.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Profile {
    private String memberId;
    private String firstname;
    private String lastname;
    private String chat;
    private String emailFlag;
    private String photo;
    /**
     * Both password fields are plain strings that go through the same getters and setters as the
     * rest of the profile.
     */
    private String password;
    private String passwordConfirm;
    /**
     * Both tag lists stay null when the JSON lacks them, so readers must check for null before
     * iterating.
     */
    private List<String> hasTags;
    private List<String> searchTags;
    /**
     * Longs, so the boxed groupId passed to contains in isInGroup compares equal by value.
     */
    private List<Long> groups;
    /**
     * Points and rank are primitive ints, so an absent value reads as 0, not null.
     */
    private int memberPoints;
    private int memberRank;

    public String getMemberId() { return memberId; }
    public void setMemberId(String memberId) { this.memberId = memberId; }
    public String getFirstname() { return firstname; }
    public void setFirstname(String firstname) { this.firstname = firstname; }
    public String getLastname() { return lastname; }
    public void setLastname(String lastname) { this.lastname = lastname; }
    public String getChat() { return chat; }
    public void setChat(String chat) { this.chat = chat; }
    public String getEmailFlag() { return emailFlag; }
    public void setEmailFlag(String emailFlag) { this.emailFlag = emailFlag; }
    public String getPhoto() { return photo; }
    public void setPhoto(String photo) { this.photo = photo; }
    public String getPassword() { return password; }
    public void setPassword(String password) { this.password = password; }
    public String getPasswordConfirm() { return passwordConfirm; }
    public void setPasswordConfirm(String passwordConfirm) { this.passwordConfirm = passwordConfirm; }
    public List<String> getHasTags() { return hasTags; }
    public void setHasTags(List<String> hasTags) { this.hasTags = hasTags; }
    public List<String> getSearchTags() { return searchTags; }
    public void setSearchTags(List<String> searchTags) { this.searchTags = searchTags; }
    public List<Long> getGroups() { return groups; }
    public void setGroups(List<Long> groups) { this.groups = groups; }
    public int getMemberPoints() { return memberPoints; }
    public void setMemberPoints(int memberPoints) { this.memberPoints = memberPoints; }
    public int getMemberRank() { return memberRank; }
    public void setMemberRank(int memberRank) { this.memberRank = memberRank; }
}
