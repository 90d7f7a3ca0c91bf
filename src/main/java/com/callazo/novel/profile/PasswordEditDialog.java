/*
 * Two hidden fields, the current password then the new one, posted to the password-change endpoint
 * together with the stored user name.
 */
package com.callazo.novel.profile;

import com.callazo.novel.R;

import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;

/**
 * Changes the password: the current one, then the new one.
 */
public class PasswordEditDialog extends ProfileEditDialog {

    @Override
    int title() {
        return R.string.password;
    }

    @Override
    int[] hints() {
        return new int[]{R.string.password, R.string.new_password};
    }

    @Override
    boolean secret() {
        return true;
    }

    @Override
    String url() {
        return ApiUrls.changePasswordUrl();
    }

    @Override
    JSONObject body(String first, String second) throws Exception {
        // first is the old password and second the new one; the user name comes from UserPrefs,
        // not from the dialog.
        return new JSONObject().put("username", UserPrefs.getUserName()).put("old_password", first).put("new_password", second);
    }

    @Override
    void saved(String first, String second) {
        // Nothing is stored locally; the settings row shows a fixed mask instead of the new
        // password.
        AccountSettingsActivity.tvPasswordText.setText("********");
    }
}
