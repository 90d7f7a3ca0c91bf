// Stand-in for HUAWEI IAP's IapClientHelper (HMS is not served): reads the return code and carrier id from a result intent.
package com.huawei.hms.iap.util;

import android.content.Intent;
import com.huawei.hms.iap.entity.OrderStatusCode;

public final class IapClientHelper {
    private IapClientHelper() {
    }

    public static int parseRespCodeFromIntent(Intent data) {
        return data == null ? OrderStatusCode.ORDER_STATE_FAILED : data.getIntExtra("returnCode", OrderStatusCode.ORDER_STATE_FAILED);
    }

    public static String parseCarrierIdFromIntent(Intent data) {
        return data == null ? null : data.getStringExtra("carrierId");
    }
}
