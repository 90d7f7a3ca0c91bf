package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import app.prefs.UserPrefs;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.ActionResponse;
import com.callazo.novel.data.response.LegacyApiResponse;
import com.callazo.novel.data.response.ProfileResponse;
import com.callazo.novel.data.response.ProfileUpdateResponse;
import com.callazo.novel.data.response.TopUpResponse;

/** A user's profile page: the profile, following and blocking, one's own collection, about text and coin top-ups. */
public class ProfileViewModel extends LegacyApiViewModel {

    public LiveData<ProfileResponse> getProfileInfo(String token, String userId) {
        return post(ProfileResponse.class, UrlConstants.GET_USER_PROFILE, "token", token, "user_id", userId);
    }

    /** request is "follow" or "unfollow". */
    public LiveData<ActionResponse> followUser(String request, String token, String userId) {
        return post(ActionResponse.class, request.equals("follow") ? UrlConstants.FOLLOW_USER : UrlConstants.UN_FOLLOW_USER,
                "token", token, "user_id", userId);
    }

    /** request is "block" or "unblock". */
    public LiveData<ActionResponse> blockUser(String request, String token, String userId) {
        return post(ActionResponse.class, request.equals("block") ? UrlConstants.BLOCK_USER : UrlConstants.UNBLOCK_USER,
                "token", token, "user_id", userId);
    }

    public LiveData<LegacyApiResponse> getCollections(String token, String deviceId) {
        return post(LegacyApiResponse.class, UrlConstants.COLLECTION_GET, "token", token, "deviceId", deviceId);
    }

    public LiveData<ProfileUpdateResponse> aboutMe(String token, String about) {
        return post(ProfileUpdateResponse.class, UrlConstants.ABOUT_ME_UPDATE, "token", token, "about", about);
    }

    /** Sends a Play purchase (its JSON) for the server to credit the coins to the logged-in user. */
    public LiveData<TopUpResponse> topUpWallet(String receipt) {
        return post(TopUpResponse.class, UrlConstants.TOP_UP_COINS, "token", UserPrefs.INSTANCE.getAccessToken(), "receipt", receipt,
                "pm", "google");
    }
}
