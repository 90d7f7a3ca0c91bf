/*
 * Holds one novel from the writer's list, with setters for every field. Texts and dates are
 * Strings, while views, comments and rating are ints that default to 0.
 */
package com.callazo.novel.model;

/**
 * One of the writer's own novels: its texts, states, dates, counts and cover.
 */
public class WriterNovelItem {

    private String titleId;
    private String title;
    private String description;
    private String language;
    /**
     * There are two separate state strings, status and publishStatus; setting one does not change
     * the other.
     */
    private String status;
    /**
     * Creation and update dates are text and are not parsed or compared here.
     */
    private String createOn;
    private String updatedOn;
    private String publishStatus;
    /**
     * Counts are ints, so they can be summed directly, but they cannot hold values beyond
     * Integer.MAX_VALUE.
     */
    private int noOfViews;
    private int noOfComments;
    /**
     * An int here, so a fractional rating cannot be stored, unlike TitleItem's float rating.
     */
    private int rating;
    /**
     * Cover image reference, null until set.
     */
    private String titleImg;

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateOn() {
        return createOn;
    }

    public void setCreateOn(String createOn) {
        this.createOn = createOn;
    }

    public String getUpdatedOn() {
        return updatedOn;
    }

    public void setUpdatedOn(String updatedOn) {
        this.updatedOn = updatedOn;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public int getNoOfViews() {
        return noOfViews;
    }

    public void setNoOfViews(int noOfViews) {
        this.noOfViews = noOfViews;
    }

    public int getNoOfComments() {
        return noOfComments;
    }

    public void setNoOfComments(int noOfComments) {
        this.noOfComments = noOfComments;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }
}
