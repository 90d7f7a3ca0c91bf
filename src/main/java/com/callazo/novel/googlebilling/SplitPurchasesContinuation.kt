/*
 * Splits one batch of purchases into a subscription list and a one-time coin list, then emits each
 * into the helper's matching flow.
 */
package com.callazo.novel.googlebilling

import com.android.billingclient.api.Purchase

suspend fun BillingClientHelper.splitPurchases(
    purchases: List<Purchase>
) {
    val subscriptionPurchases = purchases
        .filter { purchase ->
            purchase.skus.contains("premium_30d")
        }

    // The lists can overlap: a purchase with premium_30d and a coin SKU lands in both, and one
    // with neither is dropped.
    val oneTimeProductPurchases = purchases
        .filter { purchase ->
            purchase.skus.contains("580_ncoins") or
                    purchase.skus.contains("5000_ncoins") or
                    purchase.skus.contains("2500_ncoins") or
                    purchase.skus.contains("10000_ncoins") or
                    purchase.skus.contains("12000_ncoins") or
                    purchase.skus.contains("15000_ncoins")
        }

    // Both lists are emitted even when empty, one-time first.
    _oneTimeProductPurchases.emit(oneTimeProductPurchases)
    _subscriptionPurchases.emit(subscriptionPurchases)
}
