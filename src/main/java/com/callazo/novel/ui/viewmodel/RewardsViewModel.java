/*
 * Each method passes the inherited post a response class, an endpoint constant from UrlConstants,
 * then field names and values in alternating order. The int page is sent as its decimal string, so
 * page 3 goes out as "3".
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.RewardsInfoResponse;
import com.callazo.novel.data.response.SupportersResponse;

/** The user's rewards by pages, and a novel's supporters ranking. */
public class RewardsViewModel extends LegacyApiViewModel {

    /**
     * The session token says whose rewards are fetched.
     */
    public LiveData<RewardsInfoResponse> getRewardsInfo(String token, int page) {
        return post(RewardsInfoResponse.class, UrlConstants.MY_REWARDS, "token", token, "page", String.valueOf(page));
    }

    public LiveData<SupportersResponse> supportersHistory(String token, String titleId) {
        return post(SupportersResponse.class, UrlConstants.RANK_REWARDS, "token", token, "title_id", titleId);
    }
}
