/*
 * Holds one banner as fields with plain getters and setters, with no validation or parsing.
 */
package com.callazo.novel.model;

/**
 * A dashboard banner: its image, its schedule, and where a tap leads (a URL, or for type DB a dashboard object's id and type).
 */
public class BannerItem {

    private String name;
    /**
     * start and end are kept as text; nothing here compares them or checks that end follows start.
     */
    private String start;
    private String end;
    /**
     * An int defaults to 0, so a banner whose position was never set reads as 0.
     */
    private int position;
    private String image;
    private String url;
    private String created;
    private String type;
    /**
     * Setters accept any value, null included, and nothing ties dbId or dbType to type, so a
     * banner can carry a url and db fields at once.
     */
    private String dbId;
    private String dbType;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }
}
