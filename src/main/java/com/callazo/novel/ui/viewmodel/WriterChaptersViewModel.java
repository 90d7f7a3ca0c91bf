/*
 * Each method calls the inherited post with a response class, a UrlConstants endpoint and
 * name/value pairs, and returns the LiveData it gets back.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ChapterOrderRequest;
import com.callazo.novel.data.response.DeleteChaptersRequest;
import com.callazo.novel.data.response.WriterActionResponse;
import com.callazo.novel.data.response.WriterChaptersResponse;

/** A writer's chapters of one novel: listed, put in a new order, deleted. */
public class WriterChaptersViewModel extends LegacyApiViewModel {

    public LiveData<WriterChaptersResponse> getChaptersList(String token, String titleId) {
        return post(WriterChaptersResponse.class, UrlConstants.CHAPTERS_LIST_WRITER, "token", token, "title_id", titleId);
    }

    public LiveData<WriterActionResponse> saveWriterChapters(String token, ChapterOrderRequest request) {
        // The inherited gson turns the whole order request into one JSON string, sent as the
        // single "request" field beside the token rather than as separate fields.
        return post(WriterActionResponse.class, UrlConstants.SAVE_CHANGED_POSITION_TO_DRAG, "token", token, "request", gson.toJson(request));
    }

    public LiveData<WriterActionResponse> deleteWriterChapters(String token, DeleteChaptersRequest request) {
        // It has the same shape as saveWriterChapters: the delete request travels as JSON text in
        // "request".
        return post(WriterActionResponse.class, UrlConstants.DELETE_CHAPTER, "token", token, "request", gson.toJson(request));
    }
}
