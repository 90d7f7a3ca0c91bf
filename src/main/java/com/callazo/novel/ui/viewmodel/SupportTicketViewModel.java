package com.callazo.novel.ui.viewmodel;

import androidx.lifecycle.LiveData;

import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.data.response.CommonResponse;

/** A support ticket sent from the help center, with the device and purchase details. */
public class SupportTicketViewModel extends LegacyApiViewModel {

    public LiveData<CommonResponse> helpCenterSupport(String token, String feedback, String phone, String email, String deviceInfo,
                                                      String purchaseHistory) {
        return post(CommonResponse.class, UrlConstants.USER_SUPPORT, "token", token, "feedback", feedback, "phone", phone, "email", email,
                "deviceInfo", deviceInfo, "purchaseHistory", purchaseHistory);
    }
}
