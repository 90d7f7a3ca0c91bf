// Stand-in for HUAWEI Ads Kit's InterstitialAd (HMS is not served): every load finds no ad and tells the listener so.
package com.huawei.hms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private String adId;
    private AdListener listener;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdParam adParam) {
        Log.d("HwAds", "interstitial " + adId + ": no ad");
        AdListener l = listener;
        if (l != null) new Handler(Looper.getMainLooper()).post(() -> l.onAdFailed(AdParam.ErrorCode.NO_AD));
    }

    /** True once an ad has loaded; none does here. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.d("HwAds", "interstitial " + adId + ": nothing loaded to show");
    }
}
