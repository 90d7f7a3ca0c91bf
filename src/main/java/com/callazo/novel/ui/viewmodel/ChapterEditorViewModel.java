/*
 * Wraps the chapter editor's legacy API calls. Each builds one form post through the base class
 * and returns LiveData that gets a value only when the answer parses. Creating and saving share
 * the SAVE_CHAPTER method, and only the chapter_id field tells them apart. The same ids travel
 * under different field names from call to call: title_id and chapter_id, chapterUuid, or titleId
 * and chapterId.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.AuthorThoughtResponse;
import com.callazo.novel.data.response.WriterChapterResponse;

/** The chapter editor: a chapter's text saved as draft ("DF") or published ("P"), its author thought and publishing date. */
public class ChapterEditorViewModel extends LegacyApiViewModel {

    /**
     * No chapter_id is sent; otherwise the fields match saveChapter.
     */
    public LiveData<WriterChapterResponse> createChapter(String token, String titleId, String chapterName, String content, String publishStatus) {
        return post(WriterChapterResponse.class, UrlConstants.SAVE_CHAPTER, "token", token, "title_id", titleId, "chapterName", chapterName,
                "data", content, "publish_status", publishStatus);
    }

    public LiveData<WriterChapterResponse> saveChapter(String token, String titleId, String chapterId, String chapterName, String content,
                                     String publishStatus) {
        // The chapter_id goes between title_id and chapterName; the rest is as in createChapter.
        return post(WriterChapterResponse.class, UrlConstants.SAVE_CHAPTER, "token", token, "title_id", titleId, "chapter_id", chapterId,
                "chapterName", chapterName, "data", content, "publish_status", publishStatus);
    }

    public LiveData<WriterChapterResponse> getChapter(String token, String titleId, String chapterId) {
        return post(WriterChapterResponse.class, UrlConstants.GET_CHAPTER_WRITER, "token", token, "title_id", titleId, "chapter_id", chapterId);
    }

    /**
     * No token is sent, only the chapter id under chapterUuid.
     */
    public LiveData<AuthorThoughtResponse> getAuthorThought(String chapterId) {
        return post(AuthorThoughtResponse.class, UrlConstants.GET_AUTHOR_THOUGHT, "chapterUuid", chapterId);
    }

    public LiveData<AuthorThoughtResponse> saveAuthorThought(String token, String chapterId, String thought) {
        return post(AuthorThoughtResponse.class, UrlConstants.SAVE_AUTHOR_THOUGHT, "token", token, "chapterUuid", chapterId, "authorThought", thought);
    }

    public LiveData<AuthorThoughtResponse> schedulePublish(String token, String titleId, String chapterId, String date) {
        // The date string is passed through unchanged as schedule_date, and the answer is parsed
        // as AuthorThoughtResponse.
        return post(AuthorThoughtResponse.class, UrlConstants.SCHEDULE_PUBLISH, "token", token, "titleId", titleId, "chapterId", chapterId,
                "schedule_date", date);
    }
}
