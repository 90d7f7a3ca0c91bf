/*
 * Collects in-app purchase lists and consumes each purchase through the helper, together with a
 * session id the helper reads from the purchase's original JSON.
 */
package com.callazo.novel.googlebilling

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class ConsumePurchasesCollector(
    private val helper: BillingClientHelper
) : FlowCollector<List<Purchase>> {

    override suspend fun emit(value: List<Purchase>) {
        if (value.isEmpty()) return
        Log.d("BillingLifecycle", "Consume Purchase: " + value.size)

        for (purchase in value) {
            val encodedSessionId =
                helper.getSessionId(purchase.originalJson)

            // A missing session id becomes an empty string rather than skipping the purchase.
            helper.consumeInApp(
                purchase = purchase,
                sessionId = encodedSessionId.orEmpty()
            )
        }

    }

}
