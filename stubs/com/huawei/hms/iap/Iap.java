// Stand-in for HUAWEI IAP's Iap (HMS is not served): hands out the IapClient.
package com.huawei.hms.iap;

import android.content.Context;

public final class Iap {
    private Iap() {
    }

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
