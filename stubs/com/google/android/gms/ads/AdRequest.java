// Stand-in for Google Mobile Ads' AdRequest (the Mobile Ads SDK is not served): what an ad load asks for.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
