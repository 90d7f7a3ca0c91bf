package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CollectionResponse;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.NovelDetailResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/** A novel's detail page: the novel, its views, rating, the author's follow and the user's collection. */
public class NovelPageViewModel extends LegacyApiViewModel {

    public LiveData<NovelDetailResponse> getNovelDetail(String token, String titleId) {
        return post(NovelDetailResponse.class, UrlConstants.Novel_DETAILS, "token", token, "title_id", titleId);
    }

    /** The server's "yyyy-MM-dd HH:mm:ss" (or plain date) as "dd MMM yyyy"; anything else is shown as it came. */
    public String convertDateFormat(String date) {
        if (date == null) return "";
        try {
            return new SimpleDateFormat("dd MMM yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }

    /** request is "follow" or "unfollow". */
    public LiveData<CommonResponse> followAction(String request, String token, String authorId) {
        return post(CommonResponse.class, request.equals("follow") ? UrlConstants.FOLLOW_USER : UrlConstants.UN_FOLLOW_USER,
                "token", token, "user_id", authorId);
    }

    /** request is "iscollections" (ask) or "collection" (add). */
    public LiveData<CollectionResponse> addToCollections(String request, String token, String androidId, String titleId) {
        return post(CollectionResponse.class, request, "token", token, "deviceId", androidId, "title_id", titleId);
    }

    public LiveData<CommonResponse> submitNovelViews(String token, String titleId) {
        return post(CommonResponse.class, UrlConstants.NO_OF_VIEW_URL, "token", token, "title_id", titleId);
    }

    public LiveData<CommonResponse> submitRating(String token, String titleId, String userName, int rating) {
        return post(CommonResponse.class, UrlConstants.RATING_TITLE, "token", token, "title_id", titleId, "username", userName,
                "rating", String.valueOf(rating));
    }
}
