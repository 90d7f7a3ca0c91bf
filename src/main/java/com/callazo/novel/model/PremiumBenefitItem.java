/*
 * Holds one benefit row's icon, title and message as plain fields with getters and setters.
 */
package com.callazo.novel.model;

import android.graphics.drawable.Drawable;

/**
 * One benefit row of the premium pass screen: icon, title and message.
 */
public class PremiumBenefitItem {

    /**
     * The icon is held as a ready Drawable, not a resource id, so whoever builds the item must
     * load it first.
     */
    private Drawable imageIcon;
    private String title;
    private String message;

    public Drawable getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(Drawable imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
