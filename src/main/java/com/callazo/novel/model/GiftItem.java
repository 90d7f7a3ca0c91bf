/*
 * Holds one gift as plain fields with getters and setters, plus a selection flag for the picker.
 */
package com.callazo.novel.model;

/**
 * A gift a reader can send an author: its coin value, name, message, image and id, and whether it is picked.
 */
public class GiftItem {

    /**
     * The value is text; nothing here parses it or checks that it is numeric.
     */
    private String giftValue;
    private String giftName;
    private String giftMsg;
    private String giftImg;
    private String giftId;
    /**
     * False until set; nothing here clears the flag on other gifts when one is picked.
     */
    private boolean selected;

    public String getGiftValue() {
        return giftValue;
    }

    public void setGiftValue(String giftValue) {
        this.giftValue = giftValue;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getGiftMsg() {
        return giftMsg;
    }

    public void setGiftMsg(String giftMsg) {
        this.giftMsg = giftMsg;
    }

    public String getGiftImg() {
        return giftImg;
    }

    public void setGiftImg(String giftImg) {
        this.giftImg = giftImg;
    }

    public String getGiftId() {
        return giftId;
    }

    public void setGiftId(String giftId) {
        this.giftId = giftId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
