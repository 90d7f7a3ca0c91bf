package com.callazo.novel.profile;

/**
 * Told by the profile dialogs what they changed: "ABOUT" (the about text was saved) or "EMAIL"
 * (the address was changed and needs verifying).
 */
public interface j_2 {
    void onCallBack(String requestTag);
}
