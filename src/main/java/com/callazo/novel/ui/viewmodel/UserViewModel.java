/*
 * Every method here calls the inherited post with a response class, a UrlConstants endpoint and
 * name/value pairs of fields, and returns the LiveData that post gives back.
 */
package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.SubscriptionRestoreResponse;
import com.callazo.novel.data.response.VerifyEmailResponse;

/** The home shell's calls about the user and the device: push token, subscription, email. */
public class UserViewModel extends LegacyApiViewModel {

    public LiveData<CommonResponse> updateFcmToken(String token, String fcmToken) {
        return post(CommonResponse.class, UrlConstants.UPDATE_FCM_TOKEN, "token", token, "fcmToken", fcmToken);
    }

    /**
     * This is the only call here sent without a session token: the device is named by deviceId,
     * together with its push token.
     */
    public LiveData<CommonResponse> injectUser(String deviceId, String fcmToken) {
        return post(CommonResponse.class, UrlConstants.INJECT_USER, "deviceId", deviceId, "fcmToken", fcmToken);
    }

    /**
     * The receipt string goes out unchanged beside the session token.
     */
    public LiveData<SubscriptionRestoreResponse> subsRestore(String token, String receipt) {
        return post(SubscriptionRestoreResponse.class, UrlConstants.SUBSCRIBE_GOOGLE, "token", token, "receipt", receipt);
    }

    public LiveData<VerifyEmailResponse> emailVerificationStatus(String token) {
        return post(VerifyEmailResponse.class, UrlConstants.VERIFY_EMAIL_CHECK, "token", token);
    }
}
