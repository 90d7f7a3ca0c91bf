/*
 * Lists the users following the person FollowActivity holds, by giving the shared legacy list page
 * the followers method and that activity's userId.
 */
package com.callazo.novel.fragments;

import android.content.Intent;

import com.callazo.novel.activities.FollowActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.profile.UserProfileActivity;

import org.json.JSONObject;

import java.util.Map;

/**
 * The users following someone (the user FollowActivity shows), from the server. A tap opens that user's profile.
 */
public class FollowersFragment extends LegacyListFragment {

    @Override
    Map<String, String> listForm() {
        // userId is read from the host on each load, so this page must sit in FollowActivity. Edit
        // mode is not overridden, so every tap opens a profile.
        return Map.of("m", UrlConstants.GET_FOLLOWERS, "user_id", ((FollowActivity) requireActivity()).userId);
    }

    @Override
    String listKey() {
        return "users";
    }

    @Override
    String label(JSONObject item) {
        return item.optString("display_name");
    }

    @Override
    void open(JSONObject item) {
        startActivity(new Intent(getActivity(), UserProfileActivity.class).putExtra("id", item.optString("user_id")));
    }
}
