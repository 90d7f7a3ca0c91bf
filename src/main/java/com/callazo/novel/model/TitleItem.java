/*
 * Mutable bean for one novel row that mixes text, numeric and flag fields; nothing is validated,
 * and each field keeps its Java default until its setter runs.
 */
package com.callazo.novel.model;

/**
 * A novel as the legacy lists show it: ids, texts, cover and banner images, rating and counts.
 */
public class TitleItem {

    private String titleId;
    private String title;
    private String titleDescription;
    /**
     * A float, so fractional ratings such as 4.5 survive; it reads 0 when never set.
     */
    private float titleRating;
    private String categoryId;
    private String categoryName;
    private String imageUrl;
    private String bannerImgUrl;
    private String authorName;
    /**
     * The view count is a String while the chapter count below is an int, so only the chapter
     * count can be used in arithmetic without parsing.
     */
    private String noOfViews;
    private int nofChapters;
    /**
     * Both flags default to false, so a row whose setters never ran reads as neither premium nor
     * shared.
     */
    private boolean premium;
    /**
     * Because the field is named isShare, its setter is setIsShare while its getter is isShare().
     */
    private boolean isShare;
    /**
     * The chapter fields are independent of the novel fields; the class does not check that they
     * belong together.
     */
    private String chapterId;
    private String chapterName;
    /**
     * Defaults to 0 when not set; the class gives no meaning to any value.
     */
    private int premiumId;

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

    public String getTitleDescription() {
        return titleDescription;
    }

    public void setTitleDescription(String titleDescription) {
        this.titleDescription = titleDescription;
    }

    public float getTitleRating() {
        return titleRating;
    }

    public void setTitleRating(float titleRating) {
        this.titleRating = titleRating;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getBannerImgUrl() {
        return bannerImgUrl;
    }

    public void setBannerImgUrl(String bannerImgUrl) {
        this.bannerImgUrl = bannerImgUrl;
    }

    public String getAuthorName() {
        return authorName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public String getNoOfViews() {
        return noOfViews;
    }

    public void setNoOfViews(String noOfViews) {
        this.noOfViews = noOfViews;
    }

    public int getNofChapters() {
        return nofChapters;
    }

    public void setNofChapters(int nofChapters) {
        this.nofChapters = nofChapters;
    }

    public boolean isPremium() {
        return premium;
    }

    public void setPremium(boolean premium) {
        this.premium = premium;
    }

    public boolean isShare() {
        return isShare;
    }

    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getPremiumId() {
        return premiumId;
    }

    public void setPremiumId(int premiumId) {
        this.premiumId = premiumId;
    }
}
