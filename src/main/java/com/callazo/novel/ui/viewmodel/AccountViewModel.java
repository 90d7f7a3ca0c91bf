/*
 * Exposes the account settings calls. Each one is a form post, or an upload for the picture, sent
 * through the base class and returning its own LiveData. A failed request never posts to that
 * LiveData. Instead, the shared networkState is watched from construction until onCleared, and
 * each ERROR state becomes an ErrorResponse on err. Screens therefore watch both the per-call
 * result and err.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.newrepository.NetworkState;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.ErrorResponse;
import com.callazo.novel.data.response.LinkedAccountsResponse;
import com.callazo.novel.data.response.ProfileImageResponse;
import com.callazo.novel.data.response.ProfileUpdateResponse;
import com.callazo.novel.data.response.VerifyEmailResponse;

import java.io.File;

/** The account settings: profile fields, password, picture, email verification and linked Google/Facebook accounts. */
public class AccountViewModel extends LegacyApiViewModel {

    /**
     * This holds an ErrorResponse built from the failing state's message. The observer below sets
     * it on the main thread.
     */
    private final MutableLiveData<ErrorResponse> err = new MutableLiveData<>();
    /**
     * The state is compared by identity with the ERROR instance, so LOADING and LOADED are
     * ignored.
     */
    private final Observer<NetworkState> onState = state -> {
        if (state == NetworkState.Companion.getERROR()) err.setValue(new ErrorResponse(state.getMsg()));
    };

    public AccountViewModel() {
        // observeForever has no lifecycle owner, so the observer stays attached until it is
        // removed by hand.
        networkState.observeForever(onState);
    }

    @Override
    protected void onCleared() {
        // This removal pairs with the observeForever call in the constructor.
        networkState.removeObserver(onState);
    }

    /** A request that did not come back. */
    public LiveData<ErrorResponse> getErr() {
        return err;
    }

    /**
     * The fields are sent in the given order, and post sends a null value as an empty string.
     */
    public LiveData<CommonResponse> changePassword(String userName, String oldPassword, String newPassword) {
        return post(CommonResponse.class, UrlConstants.CHANGE_PASS_URL, "username", userName, "old_password", oldPassword,
                "new_password", newPassword);
    }

    /**
     * This differs from verifyEmail only in the method, VERIFY_EMAIL here and VERIFY_EMAIL_CHECK
     * there. Both send just the token.
     */
    public LiveData<CommonResponse> emailVerify(String token) {
        return post(CommonResponse.class, UrlConstants.VERIFY_EMAIL, "token", token);
    }

    /**
     * The answer is parsed as VerifyEmailResponse rather than CommonResponse.
     */
    public LiveData<VerifyEmailResponse> verifyEmail(String token) {
        return post(VerifyEmailResponse.class, UrlConstants.VERIFY_EMAIL_CHECK, "token", token);
    }

    public LiveData<LinkedAccountsResponse> getLinkedAcc(String token) {
        return post(LinkedAccountsResponse.class, UrlConstants.ALL_LINKED_ACCOUNT, "token", token);
    }

    /** type is "G" (Google) or "F" (Facebook); id is the account's id there. */
    public LiveData<CommonResponse> linkAcc(String token, String id, String type) {
        return post(CommonResponse.class, UrlConstants.LINK_ACCOUNT, "token", token, "id", id, "acc_type", type);
    }

    /**
     * Unlinking sends the username, not an account id or type.
     */
    public LiveData<CommonResponse> unlinkAcc(String token, String userName) {
        return post(CommonResponse.class, UrlConstants.UNLINK_ACCOUNT, "token", token, "username", userName);
    }

    public LiveData<ProfileImageResponse> profileImgUpdate(String token, File image) {
        // The picture goes as a multipart part named "image", typed image/png whatever the file's
        // real format. The token goes as a plain form part.
        return upload(ProfileImageResponse.class, UrlConstants.PROFILE_IMAGE_UPLOAD, "image", image, "token", token);
    }

    /**
     * This posts the same method and fields as ProfileViewModel.aboutMe.
     */
    public LiveData<ProfileUpdateResponse> updateAboutMe(String token, String about) {
        return post(ProfileUpdateResponse.class, UrlConstants.ABOUT_ME_UPDATE, "token", token, "about", about);
    }

    /** profileJson holds the fields to change, by their names (display_name, email, mobile_no, gender, birthday). */
    public LiveData<ProfileUpdateResponse> updateProfile(String token, String profileJson) {
        // The JSON string is sent as a single form field and is not read here.
        return post(ProfileUpdateResponse.class, UrlConstants.UPDATE_PROFILE_URL, "token", token, "profile", profileJson);
    }
}
