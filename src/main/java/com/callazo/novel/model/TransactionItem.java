/*
 * Immutable record of one coin transaction: every field is final and set once in the constructor,
 * and only getters follow, so a changed value needs a new instance.
 */
package com.callazo.novel.model;

/**
 * One coin transaction (a top-up or a reward): amount, date, type and id, and for a reward the
 * user, image, message and novel title. Fields a top-up lacks are empty strings.
 */
public class TransactionItem {
    /**
     * The amount and date are kept as text exactly as passed; no parsing or formatting happens
     * here.
     */
    private final String amount;
    private final String date;
    private final String profileImage;
    private final String type;
    private final String userName;
    private final String transactionId;
    private final String imageUrl;
    private final String message;
    private final String title;
    private final String userId;

    /**
     * Takes its ten values in the same order as the RewardItem constructor, with profileImage
     * third and userName fifth. Null arguments are stored as null, since nothing is checked.
     */
    public TransactionItem(String amount, String date, String profileImage, String type, String userName, String transactionId, String imageUrl, String message, String title, String userId) {
        this.amount = amount;
        this.date = date;
        this.profileImage = profileImage;
        this.type = type;
        this.userName = userName;
        this.transactionId = transactionId;
        this.imageUrl = imageUrl;
        this.message = message;
        this.title = title;
        this.userId = userId;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getType() {
        return type;
    }

    public String getUserName() {
        return userName;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String getUserId() {
        return userId;
    }
}
