package com.callazo.novel.profile;

/**
 * Told by the profile dialogs what they changed: "ABOUT" (the about text was saved) or "EMAIL"
 * (the address was changed and needs verifying).
 */
public interface ProfileDialogCallback {
    void onCallBack(String requestTag);
}
