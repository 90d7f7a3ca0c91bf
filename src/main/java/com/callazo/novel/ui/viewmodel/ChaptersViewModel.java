/*
 * Posts the chapter-list and chapter-unlock calls to the legacy API through the base class, and
 * each result arrives as LiveData once parsed.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ChaptersResponse;
import com.callazo.novel.data.response.UnlockChapterResponse;

/** A novel's chapter list and the unlocking of a paid chapter with coins. */
public class ChaptersViewModel extends LegacyApiViewModel {

    public LiveData<ChaptersResponse> getChaptersList(String token, String titleId) {
        // The novel's id is sent under the plain field "id".
        return post(ChaptersResponse.class, UrlConstants.CHAPTERS_LIST, "token", token, "id", titleId);
    }

    public LiveData<UnlockChapterResponse> unlockChapter(String token, String chapterId, int isAutoUnlock) {
        // The int flag is sent as its decimal text, so 1 becomes "1".
        return post(UnlockChapterResponse.class, UrlConstants.UNLOCK_CHAPTERS, "token", token, "chapterUuid", chapterId,
                "isAutoUnlock", String.valueOf(isAutoUnlock));
    }
}
