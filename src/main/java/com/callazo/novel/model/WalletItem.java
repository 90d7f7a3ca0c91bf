package com.callazo.novel.model;

/**
 * One entry of the wallet history: a top-up, a reward sent or a chapter unlocked, with its amount
 * and date; rewards and unlocks also name the novel (and the chapter).
 */
public class WalletItem {
    private String type;
    private String amount;
    private String animId;
    private String transactionId;
    private String date;
    private String title;
    private String chapterName;
    private String titleId;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getAnimId() {
        return animId;
    }

    public void setAnimId(String animId) {
        this.animId = animId;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getTitleId() {
        return titleId;
    }

    public void setTitleId(String titleId) {
        this.titleId = titleId;
    }
}
