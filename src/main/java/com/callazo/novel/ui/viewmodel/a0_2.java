package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.d2_2;
import com.callazo.novel.data.response.j_2;

/** The chapter editor: a chapter's text saved as draft ("DF") or published ("P"), its author thought and publishing date. */
public class a0_2 extends LegacyApiViewModel {

    public LiveData<j_2> createChapter(String token, String titleId, String chapterName, String content, String publishStatus) {
        return post(j_2.class, UrlConstants.SAVE_CHAPTER, "token", token, "title_id", titleId, "chapterName", chapterName,
                "data", content, "publish_status", publishStatus);
    }

    public LiveData<j_2> saveChapter(String token, String titleId, String chapterId, String chapterName, String content,
                                     String publishStatus) {
        return post(j_2.class, UrlConstants.SAVE_CHAPTER, "token", token, "title_id", titleId, "chapter_id", chapterId,
                "chapterName", chapterName, "data", content, "publish_status", publishStatus);
    }

    public LiveData<j_2> getChapter(String token, String titleId, String chapterId) {
        return post(j_2.class, UrlConstants.GET_CHAPTER_WRITER, "token", token, "title_id", titleId, "chapter_id", chapterId);
    }

    public LiveData<d2_2> getAuthorThought(String chapterId) {
        return post(d2_2.class, UrlConstants.GET_AUTHOR_THOUGHT, "chapterUuid", chapterId);
    }

    public LiveData<d2_2> saveAuthorThought(String token, String chapterId, String thought) {
        return post(d2_2.class, UrlConstants.SAVE_AUTHOR_THOUGHT, "token", token, "chapterUuid", chapterId, "authorThought", thought);
    }

    public LiveData<d2_2> schedulePublish(String token, String titleId, String chapterId, String date) {
        return post(d2_2.class, UrlConstants.SCHEDULE_PUBLISH, "token", token, "titleId", titleId, "chapterId", chapterId,
                "schedule_date", date);
    }
}
