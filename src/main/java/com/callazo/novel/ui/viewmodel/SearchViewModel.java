/*
 * Both methods hand post a response class, an endpoint constant, and field names and values in
 * alternating order. The block number travels as text, so block 2 is sent as "2". The category
 * call needs no token.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CategoryResponse;
import com.callazo.novel.data.response.SearchResponse;

/** The categories to browse, and novels found by a keyword, by blocks. */
public class SearchViewModel extends LegacyApiViewModel {

    public LiveData<CategoryResponse> getCategoryList(String lang) {
        return post(CategoryResponse.class, UrlConstants.CATEGORY_LIST_URL, "lang", lang);
    }

    public LiveData<SearchResponse> searchNovel(String keyword, int block) {
        return post(SearchResponse.class, UrlConstants.SEARCH_URL, "keyword", keyword, "block", String.valueOf(block));
    }
}
