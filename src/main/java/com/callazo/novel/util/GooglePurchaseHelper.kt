package com.callazo.novel.util

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.QueryPurchasesParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Looks up what the user owns on Google Play of one type ("subs" or "inapp") and hands the first
 * purchase (its JSON, as Play gives it) to the listener; "" when there is none or Play cannot be
 * reached.
 */
class GooglePurchaseHelper(private val context: Context, private val scope: CoroutineScope) {

    interface OnGooglePurchaseListener {
        fun purchaseResult(purchaseObj: String)
    }

    private var listener: OnGooglePurchaseListener? = null

    fun setOnGooglePurchaseListener(listener: OnGooglePurchaseListener) {
        this.listener = listener
    }

    fun checkPurchase(productType: String) {
        val client = BillingClient.newBuilder(context).enablePendingPurchases().build()
        client.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode != BillingClient.BillingResponseCode.OK) {
                    listener?.purchaseResult("")
                    client.endConnection()
                    return
                }
                scope.launch {
                    val params = QueryPurchasesParams.newBuilder().setProductType(productType).build()
                    val purchases = client.queryPurchasesAsync(params).purchasesList
                    listener?.purchaseResult(purchases.firstOrNull()?.originalJson ?: "")
                    client.endConnection()
                }
            }

            override fun onBillingServiceDisconnected() {
                listener?.purchaseResult("")
            }
        })
    }
}
