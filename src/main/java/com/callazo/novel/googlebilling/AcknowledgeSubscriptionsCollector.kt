/*
 * Collects lists of subscription purchases and passes each one, in list order, to the helper for
 * acknowledgement.
 */
package com.callazo.novel.googlebilling

import android.util.Log
import com.android.billingclient.api.Purchase
import kotlinx.coroutines.flow.FlowCollector

class AcknowledgeSubscriptionsCollector(
    private val helper: BillingClientHelper
) : FlowCollector<List<Purchase>> {

    override suspend fun emit(value: List<Purchase>) {
        // Runs before the empty check, so empty lists are logged too.
        Log.d("BillingLifecycle", "Ack Subscription : " + value.isEmpty())
        if (value.isEmpty()) return

        for (purchase in value) {
            helper.acknowledgeSubscription(
                purchase = purchase
            )
        }
    }

}
