/*
 * Bean for one user row; userName and displayName are stored separately, so a row can show either
 * one.
 */
package com.callazo.novel.model;

/**
 * A user shown in a row of authors or followings.
 */
public class UserItem {

    /**
     * Every String field starts null until its setter runs.
     */
    private String userId;
    private String userName;
    private String displayName;
    private String profileImage;
    /**
     * An int that defaults to 0, so a user whose count was never set shows as having no followers
     * rather than an unknown count.
     */
    private int noOfFollowers;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public int getNoOfFollowers() {
        return noOfFollowers;
    }

    public void setNoOfFollowers(int noOfFollowers) {
        this.noOfFollowers = noOfFollowers;
    }
}
