/*
 * Single-field dialog for the mobile number, sent to the profile endpoint and mirrored into
 * UserPrefs and the settings screen.
 */
package com.callazo.novel.profile;

import com.callazo.novel.R;

import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;

/**
 * Edits the phone number.
 */
public class PhoneEditDialog extends ProfileEditDialog {

    @Override
    int title() {
        return R.string.phone_number;
    }

    @Override
    int[] hints() {
        return new int[]{R.string.phone_number};
    }

    @Override
    String current() {
        return UserPrefs.getMobile();
    }

    @Override
    String url() {
        return ApiUrls.profileUpdateUrl();
    }

    @Override
    JSONObject body(String first, String second) throws Exception {
        // The server key is mobile_no; the value is the trimmed text, with no format check here.
        return new JSONObject().put("profile", new JSONObject().put("mobile_no", first));
    }

    @Override
    void saved(String first, String second) {
        UserPrefs.setMobile(first);
        // Updates the static settings view directly, so the row changes without a reload.
        AccountSettingsActivity.tvPhoneNumberText.setText(first);
    }
}
