// Stand-in for Google Mobile Ads' FullScreenContentCallback (the Mobile Ads SDK is not served): what a full-screen ad reports; each report is optional.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
