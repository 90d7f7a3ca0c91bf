/*
 * Sends the same request as WriterNovelViewModel.updateWriterNovel: the CREATE_TITLE endpoint,
 * with title_id, and the field's name as type beside its new value.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.UpdateResponse;

/** Saves one field ("title", "description"...) of a writer's novel. */
public class WriterViewModel extends LegacyApiViewModel {

    public LiveData<UpdateResponse> updateWriterNovel(String token, String titleId, String key, String value) {
        return post(UpdateResponse.class, UrlConstants.CREATE_TITLE, "token", token, "title_id", titleId, "type", key, "value", value);
    }
}
