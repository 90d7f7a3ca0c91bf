// Stand-in for Google Play Billing's BillingClient and its Kotlin extensions (the Play Billing SDK is not served): it answers unpaid.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONObject
import java.util.UUID

/**
 * Connects at once and describes any product id it is asked about, but no purchase goes through: a
 * purchase flow ends with USER_CANCELED and no purchases, and queries find none. Only a test's own
 * [recordPurchaseForTest] makes it hold a purchase, which queries and the purchase flow then report.
 */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {

    object BillingResponseCode {
        const val SERVICE_DISCONNECTED = -1
        const val FEATURE_NOT_SUPPORTED = -2
        const val OK = 0
        const val USER_CANCELED = 1
        const val SERVICE_UNAVAILABLE = 2
        const val BILLING_UNAVAILABLE = 3
        const val ITEM_UNAVAILABLE = 4
        const val DEVELOPER_ERROR = 5
        const val ERROR = 6
        const val ITEM_ALREADY_OWNED = 7
        const val ITEM_NOT_OWNED = 8
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    /**
     * Holds only INAPP, unlike Play Billing's SkuType, which also has SUBS.
     */
    object SkuType {
        const val INAPP = ProductType.INAPP
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun enablePendingPurchases() = this

        /**
         * Builds with a null listener too, unlike Play Billing, which throws when no purchases
         * listener was set.
         */
        fun build() = BillingClient(listener)
    }

    private val handler = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    /**
     * Reports OK on the main looper every time, unlike Play Billing, which binds to the Play Store
     * service and can report a failure or a disconnection.
     */
    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        handler.post { stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)) }
    }

    /**
     * Clears isReady only, so later queries and flows still answer, unlike Play Billing, which
     * answers SERVICE_DISCONNECTED on a client that is not connected.
     */
    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, responseListener: ProductDetailsResponseListener) {
        val details = productDetails(params)
        handler.post { responseListener.onProductDetailsResponse(result(BillingResponseCode.OK), details) }
    }

    suspend fun queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult =
        ProductDetailsResult(result(BillingResponseCode.OK), productDetails(params))

    fun queryPurchasesAsync(params: QueryPurchasesParams, responseListener: PurchasesResponseListener) {
        val purchases = owned(params.productType)
        handler.post { responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK), purchases) }
    }

    suspend fun queryPurchasesAsync(params: QueryPurchasesParams) =
        PurchasesResult(result(BillingResponseCode.OK), owned(params.productType))

    fun queryPurchaseHistoryAsync(params: QueryPurchaseHistoryParams, responseListener: PurchaseHistoryResponseListener) {
        val records = synchronized(store) { store.filter { it.type == params.productType }.map { PurchaseHistoryRecord(it.purchase.originalJson) } }
        handler.post { responseListener.onPurchaseHistoryResponse(result(BillingResponseCode.OK), records) }
    }

    /** Opens the purchase flow; it ends without a purchase unless a test recorded one for the product. */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val ids = params.productDetailsParamsList.mapNotNull { it?.productDetails?.productId }
        if (ids.isEmpty()) return result(BillingResponseCode.DEVELOPER_ERROR)
        val bought = synchronized(store) { store.filter { it.owned && it.purchase.skus.any { id -> id in ids } }.map { it.purchase } }
        Log.d(TAG, "launchBillingFlow $ids from ${activity.localClassName}: ${bought.size} purchase(s)")
        handler.post {
            if (bought.isEmpty()) listener?.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED), null)
            else listener?.onPurchasesUpdated(result(BillingResponseCode.OK), bought.toMutableList())
        }
        return result(BillingResponseCode.OK)
    }

    suspend fun consumePurchase(params: ConsumeParams): ConsumeResult {
        val held = find(params.purchaseToken) ?: return ConsumeResult(result(BillingResponseCode.ITEM_NOT_OWNED), null)
        held.owned = false
        return ConsumeResult(result(BillingResponseCode.OK), params.purchaseToken)
    }

    suspend fun acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult {
        val held = find(params.purchaseToken) ?: return result(BillingResponseCode.ITEM_NOT_OWNED)
        held.purchase.acknowledged = true
        return result(BillingResponseCode.OK)
    }

    /**
     * Describes every id asked about, unlike Play Billing, which returns details only for products
     * set up for the app.
     */
    private fun productDetails(params: QueryProductDetailsParams) =
        params.products.map { ProductDetails(it.productId, it.productType) }.toMutableList()

    private fun owned(type: String?) =
        synchronized(store) { store.filter { it.owned && it.type == type }.map { it.purchase } }.toMutableList()

    private fun find(token: String?) = synchronized(store) { store.firstOrNull { it.owned && it.purchase.purchaseToken == token } }

    private class Held(val purchase: Purchase, val type: String, var owned: Boolean = true)

    companion object {
        private const val TAG = "BillingClient"
        private val store = mutableListOf<Held>()

        /**
         * The context is ignored here, while Play Billing uses it to reach the Play service.
         */
        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        private fun result(code: Int) = BillingResult(code, if (code == BillingResponseCode.USER_CANCELED) "The purchase was not completed" else "")

        /** Test only: makes the store hold a purchase of [productId], as if the user had paid for it. */
        @VisibleForTesting
        @JvmStatic
        @JvmOverloads
        fun recordPurchaseForTest(productId: String, productType: String = ProductType.INAPP): Purchase {
            val token = UUID.randomUUID().toString()
            val json = JSONObject()
                .put("orderId", "ORDER-$token")
                .put("productId", productId)
                .put("productIds", JSONArray().put(productId))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("purchaseToken", token)
            val purchase = Purchase(json.toString())
            synchronized(store) { store.add(Held(purchase, productType)) }
            return purchase
        }
    }
}

class ProductDetailsResult(val billingResult: BillingResult, val productDetailsList: List<ProductDetails>?)

class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

class ConsumeResult(val billingResult: BillingResult, val purchaseToken: String?)

suspend fun BillingClient.queryProductDetails(params: QueryProductDetailsParams): ProductDetailsResult = queryProductDetails(params)

suspend fun BillingClient.consumePurchase(params: ConsumeParams): ConsumeResult = consumePurchase(params)

suspend fun BillingClient.acknowledgePurchase(params: AcknowledgePurchaseParams): BillingResult = acknowledgePurchase(params)
