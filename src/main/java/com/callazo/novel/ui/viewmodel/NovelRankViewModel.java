/*
 * Fetches the novel ranking with a post that carries only the method field and no other
 * parameters.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.TopRankedNovelsResponse;

/** The novel ranking. */
public class NovelRankViewModel extends LegacyApiViewModel {

    public LiveData<TopRankedNovelsResponse> getTopRankedNovels() {
        return post(TopRankedNovelsResponse.class, UrlConstants.GET_NOVELS_RANK);
    }
}
