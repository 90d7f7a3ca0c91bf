package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.FeaturedBannersResponse;
import com.callazo.novel.data.response.FeaturedListsResponse;
import com.callazo.novel.data.response.SearchResponse;

/** The featured page: its banners in the user's language and its lists of novels. */
public class FeaturedListsViewModel extends LegacyApiViewModel {

    public LiveData<FeaturedBannersResponse> getFeaturedBanners(String lang) {
        return post(FeaturedBannersResponse.class, UrlConstants.DASHBOARD_BANNER_URL, "lang", lang);
    }

    public LiveData<FeaturedListsResponse> getFeaturedList(String token, String fcmToken) {
        return post(FeaturedListsResponse.class, UrlConstants.DASHBOARD_LISTING, "token", token, "fcmToken", fcmToken);
    }

    /** A featured list's novels by its id, or, without one, the predefined list the type names ("free", "indonesia"). */
    public LiveData<SearchResponse> getTitlesList(String listId, String type, String lang) {
        return post(SearchResponse.class, UrlConstants.DASHBOARD_TITLES_LIST_URL, "list_id", listId, "type", type, "language", lang);
    }
}
