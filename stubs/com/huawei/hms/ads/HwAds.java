// Stand-in for HUAWEI Ads Kit's HwAds (HMS is not served): initialising only notes it.
package com.huawei.hms.ads;

import android.content.Context;
import android.util.Log;

public final class HwAds {
    private HwAds() {
    }

    public static void init(Context context) {
        Log.d("HwAds", "HUAWEI Ads initialised for " + context.getPackageName());
    }
}
