/*
 * Keeps one chapter's id, name, lock flag and unlock cost as plain fields with getters and
 * setters.
 */
package com.callazo.novel.model;

/**
 * A chapter row: locked is false while the chapter must still be unlocked for its price.
 */
public class ChapterItem {

    private String chapterId;
    private String chapterName;
    /**
     * False until setLocked is called.
     */
    private boolean locked;
    /**
     * Price and discount are text; nothing here parses them or applies the discount to the price.
     */
    private String unlockPrice;
    private String unlockDiscount;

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

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public String getUnlockPrice() {
        return unlockPrice;
    }

    public void setUnlockPrice(String unlockPrice) {
        this.unlockPrice = unlockPrice;
    }

    public String getUnlockDiscount() {
        return unlockDiscount;
    }

    public void setUnlockDiscount(String unlockDiscount) {
        this.unlockDiscount = unlockDiscount;
    }
}
