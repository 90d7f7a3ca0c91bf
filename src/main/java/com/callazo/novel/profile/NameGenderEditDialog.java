/*
 * One dialog class for two profile fields: the fragment tag picks gender or display name, and each
 * hook below branches on that choice.
 */
package com.callazo.novel.profile;

import com.callazo.novel.R;

import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;

/**
 * Edits the display name (shown with the tag "N") or the gender (tag "G").
 */
public class NameGenderEditDialog extends ProfileEditDialog {

    private boolean gender() {
        // Only the exact tag "G" selects gender; "N", any other tag or null falls back to the
        // display name.
        return "G".equals(getTag());
    }

    @Override
    int title() {
        return gender() ? R.string.gender : R.string.display_name;
    }

    @Override
    int[] hints() {
        // The field's hint reuses the title string.
        return new int[]{title()};
    }

    @Override
    String current() {
        return gender() ? UserPrefs.getGender() : UserPrefs.getDisplayName();
    }

    @Override
    String url() {
        return ApiUrls.profileUpdateUrl();
    }

    @Override
    JSONObject body(String first, String second) throws Exception {
        // The JSON key follows the same choice; for example, tag "G" sends {"profile": {"gender":
        // value}}.
        return new JSONObject().put("profile", new JSONObject().put(gender() ? "gender" : "display_name", first));
    }

    @Override
    void saved(String first, String second) {
        if (gender()) {
            UserPrefs.setGender(first);
            AccountSettingsActivity.tvGenderText.setText(first);
        } else {
            UserPrefs.setDisplayName(first);
            AccountSettingsActivity.tvDisplayNameText.setText(first);
        }
    }
}
