// Stand-in for Google Mobile Ads' AdView (the Mobile Ads SDK is not served): an empty banner view; every load finds no fill.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** No ad is served here: the banner stays empty. */
    public void loadAd(AdRequest request) {
        removeAllViews();
        Log.d("Ads", "banner " + adUnitId + " " + adSize + " " + request + ": " + LoadAdError.noFill());
    }
}
