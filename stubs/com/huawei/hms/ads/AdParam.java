// Stand-in for HUAWEI Ads Kit's AdParam (HMS is not served): what an ad load asks for, and the "no ad" error code.
package com.huawei.hms.ads;

public final class AdParam {
    public static final class ErrorCode {
        public static final int NO_AD = 3;
    }

    public static final class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
