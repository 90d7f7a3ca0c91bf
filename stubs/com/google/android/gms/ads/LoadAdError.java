// Stand-in for Google Mobile Ads' LoadAdError (the Mobile Ads SDK is not served): why an ad did not load.
package com.google.android.gms.ads;

public final class LoadAdError extends AdError {
    /** No ad was available to serve. */
    static final int ERROR_CODE_NO_FILL = 3;

    public LoadAdError(int code, String message) {
        super(code, message);
    }

    public static LoadAdError noFill() {
        return new LoadAdError(ERROR_CODE_NO_FILL, "No fill");
    }
}
