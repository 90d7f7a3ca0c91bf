/*
 * Supplies the email field's title, prefill, endpoint and JSON to ProfileEditDialog, then stores
 * and shows the saved address.
 */
package com.callazo.novel.profile;

import com.callazo.novel.R;

import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;

/**
 * Edits the email address; once saved, the settings screen is told ("EMAIL") to send the
 * verification mail.
 */
public class EmailEditDialog extends ProfileEditDialog {

    @Override
    int title() {
        return R.string.email;
    }

    @Override
    int[] hints() {
        return new int[]{R.string.email};
    }

    @Override
    String current() {
        return UserPrefs.getEmail();
    }

    @Override
    String url() {
        return ApiUrls.profileUpdateUrl();
    }

    @Override
    JSONObject body(String first, String second) throws Exception {
        // Sends only the first field, nested as {"profile": {"email": value}}; the second value is
        // unused.
        return new JSONObject().put("profile", new JSONObject().put("email", first));
    }

    @Override
    void saved(String first, String second) {
        UserPrefs.setEmail(first);
        // Writes straight into a static view of AccountSettingsActivity before notifying the host.
        AccountSettingsActivity.tvEmailText.setText(first);
        if (getActivity() instanceof ProfileDialogCallback) ((ProfileDialogCallback) getActivity()).onCallBack("EMAIL");
    }
}
