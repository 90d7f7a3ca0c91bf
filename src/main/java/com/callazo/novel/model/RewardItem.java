/*
 * Holds one rewards-history entry as plain text values, with a getter and setter for each; nothing
 * is parsed or checked, so amounts and dates stay exactly as the server or caller gave them.
 */
package com.callazo.novel.model;

/**
 * One entry of my rewards history; a received reward also names the sender, the novel and the gift.
 */
public class RewardItem {

    /**
     * Kept as a String, so any sum or comparison must parse it first; it is null until set when
     * the no-argument constructor is used.
     */
    private String amount;
    private String date;
    private String transactionId;
    /**
     * Stored as given; the class itself does not tell a received reward from a sent one.
     */
    private String type;
    private String giftImg;
    private String giftMsg;
    private String profileImg;
    private String titleName;
    private String userName;
    private String userId;

    /**
     * Leaves every field null; callers fill it through the setters.
     */
    public RewardItem() {
    }

    /**
     * Parameters come in a different order from the fields: profileImg is third and userName
     * fifth. Positional calls must follow this signature, which matches the TransactionItem
     * constructor's order.
     */
    public RewardItem(String amount, String date, String profileImg, String type, String userName,
                      String transactionId, String giftImg, String giftMsg, String titleName, String userId) {
        this.amount = amount;
        this.date = date;
        this.profileImg = profileImg;
        this.type = type;
        this.userName = userName;
        this.transactionId = transactionId;
        this.giftImg = giftImg;
        this.giftMsg = giftMsg;
        this.titleName = titleName;
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }

    public String getProfileImg() {
        return profileImg;
    }

    public void setProfileImg(String profileImg) {
        this.profileImg = profileImg;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
