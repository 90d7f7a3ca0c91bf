// Stand-in for HUAWEI Ads Kit's AdListener (HMS is not served): what an ad reports; each report is optional.
package com.huawei.hms.ads;

public class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailed(int errorCode) {
    }
}
