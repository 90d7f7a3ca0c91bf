/*
 * Keeps only the history records that list one of six coin SKUs and emits that list into the
 * helper's one-time history flow.
 */
package com.callazo.novel.googlebilling

import com.android.billingclient.api.PurchaseHistoryRecord

suspend fun BillingClientHelper.filterHistoryRecords(purchaseHistoryRecordList: MutableList<PurchaseHistoryRecord>) {
    // A record with several coin SKUs is kept once, and an empty result is still emitted.
    val oneTimeProductPurchasesHistory = purchaseHistoryRecordList
        .filter { purchase ->
            purchase.skus.contains("580_ncoins") or
                    purchase.skus.contains("5000_ncoins") or
                    purchase.skus.contains("2500_ncoins") or
                    purchase.skus.contains("10000_ncoins") or
                    purchase.skus.contains("12000_ncoins") or
                    purchase.skus.contains("15000_ncoins")
        }

    _oneTimeProductPurchasesHistory.emit(oneTimeProductPurchasesHistory)
}
