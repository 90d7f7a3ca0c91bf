/*
 * All calls but one go through the inherited post with name/value pairs; updateNovelImg uses
 * upload to send a file. The category and chapter-list calls use the same endpoints and fields as
 * SearchViewModel.getCategoryList and WriterChaptersViewModel.getChaptersList.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CategoryResponse;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.CreateNovelResponse;
import com.callazo.novel.data.response.NovelsItem;
import com.callazo.novel.data.response.UpdateImageResponse;
import com.callazo.novel.data.response.UpdateResponse;
import com.callazo.novel.data.response.WriterChaptersResponse;

import java.io.File;

/** A writer's own novel: created, read, changed field by field, given a cover, deleted; its chapters and the categories. */
public class WriterNovelViewModel extends LegacyApiViewModel {

    public LiveData<CreateNovelResponse> createNovel(String token, String title, String description, String category) {
        return post(CreateNovelResponse.class, UrlConstants.CREATE_TITLE, "token", token, "title", title, "description", description,
                "category", category);
    }

    /**
     * The cover file goes in the "image" part. Unlike the other methods, this one does not take
     * the token as a parameter; it reads it from UserPrefs at call time.
     */
    public LiveData<UpdateImageResponse> updateNovelImg(String titleId, File image) {
        return upload(UpdateImageResponse.class, UrlConstants.SAVE_COVER_IMG, "image", image, "token",
                UserPrefs.INSTANCE.getAccessToken(), "title_id", titleId);
    }

    public LiveData<CategoryResponse> getCategoryList(String lang) {
        return post(CategoryResponse.class, UrlConstants.CATEGORY_LIST_URL, "lang", lang);
    }

    public LiveData<WriterChaptersResponse> getChaptersList(String token, String titleId) {
        return post(WriterChaptersResponse.class, UrlConstants.CHAPTERS_LIST_WRITER, "token", token, "title_id", titleId);
    }

    /**
     * The answer is parsed straight into a NovelsItem rather than into a wrapper response.
     */
    public LiveData<NovelsItem> getWriterNovel(String token, String titleId) {
        return post(NovelsItem.class, UrlConstants.GET_TITLE_WRITER, "token", token, "title_id", titleId);
    }

    /** type names the field: "language", "status", "un_publish"... */
    public LiveData<UpdateResponse> updateWriterNovel(String token, String titleId, String type, String value) {
        // This posts to the same CREATE_TITLE endpoint as createNovel. The two requests differ
        // only in their fields: title_id, type and value here, against title, description and
        // category there.
        return post(UpdateResponse.class, UrlConstants.CREATE_TITLE, "token", token, "title_id", titleId, "type", type, "value", value);
    }

    public LiveData<CommonResponse> deleteNovel(String token, String titleId) {
        return post(CommonResponse.class, UrlConstants.DELETE_TITLE, "token", token, "title_id", titleId);
    }
}
