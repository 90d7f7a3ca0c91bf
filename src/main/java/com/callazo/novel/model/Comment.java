/*
 * Holds one comment or reply as plain fields with getters and setters, none of which check their
 * input.
 */
package com.callazo.novel.model;

/**
 * A comment (commentType 0) or a reply (1) with its author and reply count.
 */
public class Comment {

    private String commentId;
    /**
     * An int that defaults to 0 until set, so an item never given a type reads as a comment, not a
     * reply.
     */
    private int commentType;
    private String userId;
    private String userName;
    private String profileImage;
    private boolean subscribed;
    private String content;
    /**
     * Kept as text; nothing here parses it or orders by it.
     */
    private String created;
    /**
     * A count held apart from any list of replies, so nothing here keeps it in step with the
     * replies actually shown.
     */
    private int noOfReply;

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public int getCommentType() {
        return commentType;
    }

    public void setCommentType(int commentType) {
        this.commentType = commentType;
    }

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

    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public int getNoOfReply() {
        return noOfReply;
    }

    public void setNoOfReply(int noOfReply) {
        this.noOfReply = noOfReply;
    }
}
