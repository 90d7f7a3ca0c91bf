// Stand-in for Google Mobile Ads' MobileAds (the Mobile Ads SDK is not served): initialising only notes it.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d("Ads", "MobileAds initialised for " + context.getPackageName());
    }
}
