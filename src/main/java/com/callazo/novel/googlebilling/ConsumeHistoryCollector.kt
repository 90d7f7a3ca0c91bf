/*
 * Collects purchase-history lists and consumes each record through the helper, pairing it with a
 * session id that the helper derives from the record's original JSON.
 */
package com.callazo.novel.googlebilling

import android.util.Log
import com.android.billingclient.api.PurchaseHistoryRecord
import kotlinx.coroutines.flow.FlowCollector

class ConsumeHistoryCollector(
    private val helper: BillingClientHelper
) : FlowCollector<List<PurchaseHistoryRecord>> {

    override suspend fun emit(value: List<PurchaseHistoryRecord>) {
        if (value.isEmpty()) return

        Log.d("BillingLifecycle", "Consume Purchase History: " + value.size)

        for (record in value) {
            val encodedSessionId =
                helper.getSessionId(record.originalJson)

            // A record with no session id is still consumed, with an empty string.
            helper.consumeHistoryInApp(
                historyRecord = record,
                sessionId = encodedSessionId.orEmpty()
            )
        }

    }

}
