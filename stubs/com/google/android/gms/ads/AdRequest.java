// Stand-in for Google Mobile Ads' AdRequest (the Mobile Ads SDK is not served): what an ad load asks for.
package com.google.android.gms.ads;

public final class AdRequest {
    private final String adString;

    private AdRequest(String adString) {
        this.adString = adString;
    }

    @Override
    public String toString() {
        return "AdRequest{" + (adString == null ? "" : adString) + "}";
    }

    public static final class Builder {
        private String adString;

        public Builder setAdString(String adString) {
            this.adString = adString;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(adString);
        }
    }
}
