// Stand-in for Google Play Billing's PurchaseHistoryResponseListener (the Play Billing SDK is not served).
package com.android.billingclient.api;

import java.util.List;

public interface PurchaseHistoryResponseListener {
    void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> records);
}
