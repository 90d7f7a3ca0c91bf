package com.callazo.novel.model;

/**
 * One of my most rewarded novels: title, cover and the reward points it got.
 */
public class NovelRankItem {

    private String title;
    private String amount;
    private String titleImg;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public void setTitleImg(String titleImg) {
        this.titleImg = titleImg;
    }
}
