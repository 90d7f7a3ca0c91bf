/*
 * Mutable holder for one chapter in a writer's list; all five fields are Strings and start null.
 */
package com.callazo.novel.model;

/**
 * One chapter of the writer's novel: id, title, publish state and dates.
 */
public class WriterChapterItem {

    private String chapterId;
    /**
     * Both dates stay as text, so ordering chapters by them needs parsing unless the text sorts in
     * date order.
     */
    private String created;
    private String updated;
    private String chapterTitle;
    /**
     * The publish state is free text; the class defines no allowed values.
     */
    private String status;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
