package com.callazo.novel.model;

/**
 * A promotion image of a dashboard row, with the premium pass it advertises (if any).
 */
public class PromoImage {

    private String image;
    private String premiumId;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPremiumId() {
        return premiumId;
    }

    public void setPremiumId(String premiumId) {
        this.premiumId = premiumId;
    }
}
