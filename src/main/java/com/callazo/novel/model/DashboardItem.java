/*
 * Holds one dashboard row as plain fields and three lists, each with a getter and a setter.
 */
package com.callazo.novel.model;

import java.util.ArrayList;

/**
 * A row of the dashboard: its type (db_type T1, T2, ...), heading, colours and images, and the titles, promotion images or authors it shows.
 */
public class DashboardItem {

    private String name;
    private String desc;
    private String type;
    private String id;
    private String iconImg;
    /**
     * The colour is text, stored as given; nothing here parses it.
     */
    private String bgColor;
    private String bgImg;
    /**
     * Stored beside authorsDataList; nothing here keeps the two consistent.
     */
    private String authorId;
    /**
     * Each list is null until its setter runs, and nothing here requires the list matching type to
     * be set.
     */
    private ArrayList<TitleItem> titlesDataList;
    private ArrayList<PromoImage> passDataList;
    private ArrayList<UserItem> authorsDataList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIconImg() {
        return iconImg;
    }

    public void setIconImg(String iconImg) {
        this.iconImg = iconImg;
    }

    public String getBgColor() {
        return bgColor;
    }

    public void setBgColor(String bgColor) {
        this.bgColor = bgColor;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getAuthorId() {
        return authorId;
    }

    public void setAuthorId(String authorId) {
        this.authorId = authorId;
    }

    public ArrayList<TitleItem> getTitlesDataList() {
        // Returns the stored list itself, not a copy, so a caller that changes it changes this
        // row.
        return titlesDataList;
    }

    public void setTitlesDataList(ArrayList<TitleItem> titlesDataList) {
        // Keeps the caller's list by reference, so later changes to that list show here.
        this.titlesDataList = titlesDataList;
    }

    public ArrayList<PromoImage> getPassDataList() {
        return passDataList;
    }

    public void setPassDataList(ArrayList<PromoImage> passDataList) {
        this.passDataList = passDataList;
    }

    public ArrayList<UserItem> getAuthorsDataList() {
        return authorsDataList;
    }

    public void setAuthorsDataList(ArrayList<UserItem> authorsDataList) {
        this.authorsDataList = authorsDataList;
    }
}
