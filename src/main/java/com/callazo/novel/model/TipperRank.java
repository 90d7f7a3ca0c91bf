/*
 * Plain holder for one ranking row, filled through setters; every field starts null.
 */
package com.callazo.novel.model;

/**
 * One tipper of a novel's ranking: name, picture, total coins tipped and user id.
 */
public class TipperRank {

    private String userName;
    private String userImg;
    /**
     * The coin total is text, so ordering tippers by it needs a numeric parse; a string comparison
     * would put "9" after "10".
     */
    private String nCoins;
    private String userId;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserImg() {
        return userImg;
    }

    public void setUserImg(String userImg) {
        this.userImg = userImg;
    }

    public String getnCoins() {
        return nCoins;
    }

    public void setnCoins(String nCoins) {
        this.nCoins = nCoins;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
