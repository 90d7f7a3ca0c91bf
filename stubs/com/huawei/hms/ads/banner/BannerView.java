// Stand-in for HUAWEI Ads Kit's BannerView (HMS is not served): an empty banner view; every load finds no ad.
package com.huawei.hms.ads.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;

public final class BannerView extends FrameLayout {
    private String adId;
    private BannerAdSize size;

    public BannerView(Context context) {
        super(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setBannerAdSize(BannerAdSize size) {
        this.size = size;
    }

    /** No ad is served here: the banner stays empty. */
    public void loadAd(AdParam adParam) {
        removeAllViews();
        Log.d("HwAds", "banner " + adId + " " + size + ": no ad (" + AdParam.ErrorCode.NO_AD + ")");
    }
}
