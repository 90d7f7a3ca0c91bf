/*
 * Holds a chapter's name, publish date and distinct-reader count as three strings, set after
 * construction.
 */
package com.callazo.novel.model;

/**
 * A published chapter with how many different readers opened it.
 */
public class UniqueReaderChapter {

    private String chapterName;
    private String publishDate;
    /**
     * The reader count is text, so totals or sorting across chapters need a numeric parse first.
     */
    private String uniqueReaders;

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getUniqueReaders() {
        return uniqueReaders;
    }

    public void setUniqueReaders(String uniqueReaders) {
        this.uniqueReaders = uniqueReaders;
    }
}
