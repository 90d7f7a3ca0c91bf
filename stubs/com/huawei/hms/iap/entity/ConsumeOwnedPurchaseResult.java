// Stand-in for HUAWEI IAP's ConsumeOwnedPurchaseResult (HMS is not served).
package com.huawei.hms.iap.entity;

public final class ConsumeOwnedPurchaseResult {
}
