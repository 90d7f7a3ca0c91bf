/*
 * Connects to Google Play Billing for the lifecycle it observes, loads product details for one
 * subscription and six coin packs, polls for owned purchases and purchase history, and then
 * consumes or acknowledges what it finds. On onCreate a new BillingClient is built and connected.
 * A successful setup queries product details and starts a polling loop on the owner's
 * lifecycleScope. Query callbacks split results into StateFlows, and collectors started in init
 * react to each new list by consuming one-time purchases and history records or by acknowledging
 * the subscription. Each successful consume or acknowledge publishes a PurchaseEvent on the
 * purchases flow for outside observers. onCreate must run before any method that touches
 * billingClient, because that field is lateinit and only isBillingReady checks whether it is set.
 */
package com.callazo.novel.googlebilling

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.lifecycleScope

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.ProductDetailsResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryRecord
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchaseHistoryParams
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.acknowledgePurchase
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.queryProductDetails
import com.callazo.novel.R
import com.callazo.novel.data.newrepository.IAPRepository
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.ToastUtils

import app.prefs.UserPrefs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

import org.json.JSONException
import org.json.JSONObject

/**
 * A single process-wide instance comes from getInstance. It is both the lifecycle observer and the
 * listener passed to every billing call, so all billing callbacks land on the methods below. The
 * default externalScope uses a SupervisorJob, so one failing child coroutine does not cancel its
 * siblings.
 */
class BillingClientHelper private constructor(
    internal val applicationContext: Context,
    private val externalScope: CoroutineScope =
        CoroutineScope(SupervisorJob() + Dispatchers.Default)
) :
    DefaultLifecycleObserver,
    PurchasesUpdatedListener,
    BillingClientStateListener,
    PurchasesResponseListener,
    ProductDetailsResponseListener,
    PurchaseHistoryResponseListener {

    /**
     * Set in onCreate; reading it earlier throws UninitializedPropertyAccessException, which
     * isBillingReady avoids with an isInitialized check.
     */
    private lateinit var billingClient: BillingClient
    /**
     * Stored in onCreate and used by startTimer to launch the polling loop in this owner's
     * lifecycleScope.
     */
    private lateinit var lifeCycleOwner: LifecycleOwner
    /**
     * Last purchase list seen by processPurchases; INAPP and SUBS query results both pass through
     * it, so it holds whichever list arrived last.
     */
    private var cachedPurchasesList: List<Purchase>? = null
    /**
     * Parent jobs for the three init collectors (one-time purchases, subscriptions, history) so
     * that onDestroy can cancel each one.
     */
    private val job1 = Job()
    private val job2 = Job()
    private val job3 = Job()
    private val job = Job()
    /**
     * Parent job for the polling coroutine launched in startTimer.
     */
    private val repeatJob = Job()
    private val tag = "PURCHASE-CONTROLLER"

    /**
     * Written in postProductDetails with the value read from the first pricing phase of the
     * subscription's first offer, or with an empty string when that phase is absent.
     */
    private val _pricePerMonth = MutableStateFlow<String>("")
    val pricePerMonth = _pricePerMonth.asStateFlow()

    /**
     * Reset to 0 after each consume attempt in handlePurchaseINAPPHistory.
     */
    private val _count = MutableStateFlow<Int>(0)
    val count = _count.asStateFlow()

    /**
     * The loop in startTimer always sleeps normalQueryInterval, so history checks fire on the
     * first pass and then on every second pass. Passes at 0, 3 and 6 minutes see 3 < 5 and then 6
     * ≥ 5, so history is queried about every 6 minutes.
     */
    private val normalQueryInterval = 3 * 60 * 1000L    // 3 minutes
    private val historyInterval = 5 * 60 * 1000L        // 5 minutes
    /**
     * Main-thread handler used by restartBilling to schedule delayed reconnects.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Starting delay for reconnect backoff; restartBilling doubles it on each disconnect up to the
     * 15-minute cap.
     */
    private val RECONNECT_TIMER_START_MILLISECONDS = 1000L
    private val RECONNECT_TIMER_MAX_TIME_MILLISECONDS = 15 * 60 * 1000L
    private var reconnectMilliseconds = RECONNECT_TIMER_START_MILLISECONDS

    private val applicationScope = CoroutineScope(Dispatchers.IO)

    /**
     * Subscription query result stored as a Flow.
     */
    internal val _subscriptionPurchases = MutableStateFlow<List<Purchase>>(listOf())

    /**
     * One-time products query result stored as a Flow.
     */
    internal val _oneTimeProductPurchases = MutableStateFlow<List<Purchase>>(listOf())
    /**
     * Filtered one-time history records; the third init collector consumes each record in every
     * new list.
     */
    internal val _oneTimeProductPurchasesHistory = MutableStateFlow<List<PurchaseHistoryRecord>>(listOf())
    /**
     * Latest purchase event for outside observers, starting as null. A StateFlow keeps only the
     * newest value, so a slow collector may miss intermediate events.
     */
    private val _purchases = MutableStateFlow<PurchaseEvent?>(null)

    /**
     * Built on first access, which happens inside the init coroutine that reads iapTopUpResponse.
     */
    @Suppress("UNCHECKED_CAST")
    private val iapRepo by lazy { iapRepositoryProvider() }

    private val iapTopUpResponse by lazy { iapRepo.iapTopUpResponse }
    private val subscriptionResponse by lazy { iapRepo.subscriptionResponse }

    /**
     * A StateFlow only delivers a new list when it is not equal to the current one, so emitting
     * the same purchases again does not re-trigger the consume and acknowledge collectors.
     */
    private val oneTimeProductPurchases: StateFlow<List<Purchase>> = _oneTimeProductPurchases.asStateFlow()
    private val oneTimeProductPurchasesHistory: StateFlow<List<PurchaseHistoryRecord>> =
        _oneTimeProductPurchasesHistory.asStateFlow()
    private val subscriptionPurchases: StateFlow<List<Purchase>> = _subscriptionPurchases.asStateFlow()
    val purchases: StateFlow<PurchaseEvent?> = _purchases.asStateFlow()

    /**
     * Starts four collectors when the singleton is constructed; they run until onDestroy cancels
     * their jobs or externalScope.
     */
    init {
        // Every one-time purchase in each new list is consumed with an empty session id, and
        // consumeInApp publishes a PurchaseEvent for each success.
        CoroutineScope(Dispatchers.Default + job1).launch {
            oneTimeProductPurchases.collect {
                for (purchase in it) {
                    consumeInApp(purchase, "")
                }
            }
        }

        CoroutineScope(Dispatchers.Default + job2).launch {
            // processPurchases emits at most one subscription purchase, so this loop acknowledges
            // zero or one item per list.
            subscriptionPurchases.collect {
                for (purchase in it) {
                    acknowledgeSubscription(purchase)
                }
                Log.e(tag, "I am collector of _subscriptionPurchases")
            }
        }

        CoroutineScope(Dispatchers.Default + job3).launch {
            oneTimeProductPurchasesHistory.collect { histories ->
                for (history in histories) {
                    // The record's originalJson is passed through as the session id carried on the
                    // resulting PurchaseEvent.
                    val sessionId1 = history.originalJson
                    consumeHistoryInApp(history, sessionId1)
                }
            }
        }

        externalScope.launch {
            // Each value from the repository's iapTopUpResponse flow is handed to a
            // TopUpResultCollector built around this helper.
            iapTopUpResponse.collect(TopUpResultCollector(this@BillingClientHelper))
        }
    }

    companion object {
        private const val TAG = "BillingLifecycle"
        private const val MAX_RETRY_ATTEMPT = 3
        /**
         * These two id lists decide which products are queried for details, which purchases count
         * as subscriptions in processPurchases, and which history records
         * processPurchasesForHistory keeps.
         */
        private val LIST_OF_SUBSCRIPTION_PRODUCTS = listOf(
            "premium_30d"
        )
        private val LIST_OF_ONE_TIME_PRODUCTS = listOf(
            "580_ncoins",
            "5000_ncoins",
            "2500_ncoins",
            "10000_ncoins",
            "12000_ncoins",
            "15000_ncoins"
        )

        @Volatile
        private var INSTANCE: BillingClientHelper? = null

        /**
         * Double-checked locking: the volatile read skips locking once the instance exists, and
         * the second null check inside synchronized stops two threads from each building one. The
         * context from the first call is kept, and contexts passed later are ignored.
         */
        fun getInstance(applicationContext: Context): BillingClientHelper {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: BillingClientHelper(applicationContext).also {
                    INSTANCE = it
                }
            }
        }
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        lifeCycleOwner = owner
        Log.d(TAG, "ON_CREATE")
        // Create a new BillingClient in onCreate().
        // Since the BillingClient can only be used once, we need to create a new instance
        // after ending the previous connection to the Google Play Store in onDestroy().
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // A freshly built client is not ready, so this starts the connection; the outcome arrives
        // in onBillingSetupFinished or onBillingServiceDisconnected.
        if (!billingClient.isReady) {
            Log.d(TAG, "BillingClient: Start connection...")
            billingClient.startConnection(this)
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.d(TAG, "ON_DESTROY")
        // Only a ready client is ended. billingClient must already be set by onCreate, or reading
        // it here throws.
        if (billingClient.isReady) {
            Log.d(TAG, "BillingClient can only be used once -- closing connection")
            billingClient.endConnection()
        }

        job.cancel()
        job1.cancel()
        job2.cancel()
        job3.cancel()

        // Cancelling externalScope also stops the top-up collector and any coroutines launched by
        // processPurchases or processPurchasesForHistory.
        externalScope.cancel()
    }

    /** ProductDetails */

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // Only an OK setup loads product details and starts polling. Other setup codes are ignored
        // here, and reconnects are driven only by onBillingServiceDisconnected.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e(tag, "The BillingClient is ready. You can query purchases here.")
            queryInAppProductDetails()
            querySubsProductDetails()
            startTimer()
        }
    }

    /**
     * Called once for each queryProductDetailsAsync call, so one setup produces two responses: one
     * for INAPP and one for SUBS.
     */
    override fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: MutableList<ProductDetails>) {
        val response = BillingResponseCode(billingResult.responseCode)
        val debugMessage = billingResult.debugMessage
        when {
            response.isOk -> {
                processProductDetails(productDetailsList)
            }

            // isTerribleFailure groups ITEM_UNAVAILABLE, FEATURE_NOT_SUPPORTED, ITEM_NOT_OWNED and
            // USER_CANCELED. These codes are logged as warnings, and all other non-OK codes are
            // logged as errors.
            response.isTerribleFailure -> {
                // These response codes are not expected.
                Log.w(TAG, "onProductDetailsResponse - Unexpected error: ${response.code} $debugMessage")
            }

            else -> {
                Log.e(TAG, "onProductDetailsResponse: ${response.code} $debugMessage")
            }
        }
    }

    private fun processProductDetails(productDetailsList: List<ProductDetails>) {
        if (productDetailsList.isEmpty()) {
            Log.e(
                TAG,
                "processProductDetails: Found null ProductDetails. " +
                        "Check to see if the products you requested are correctly published " +
                        "in the Google Play Console."
            )
            // An empty list posts nothing downstream, because postProductDetails only posts a
            // non-empty coin list and finds no subscription here.
            postProductDetails(listOf())
        } else {
            postProductDetails(productDetailsList)
        }
    }

    val subProductWithProductDetails = MutableLiveData<ProductDetails>()
    val oneTimeProductWithProductDetails = MutableLiveData<List<ProductDetails>>()

    /**
     * Sorts details by product type. Known coin packs are gathered into one list, and the
     * premium_30d subscription is posted on its own, along with its price.
     */
    private fun postProductDetails(productDetailsList: List<ProductDetails>) {
        val oneTimeProductDetailsList = mutableListOf<ProductDetails>()
        productDetailsList.forEach { productDetails ->
            when (productDetails.productType) {
                BillingClient.ProductType.INAPP -> {
                    // These ids mirror LIST_OF_ONE_TIME_PRODUCTS; an id added there must also be
                    // added here to reach oneTimeProductWithProductDetails.
                    if (productDetails.productId == "580_ncoins" ||
                        productDetails.productId == "5000_ncoins" ||
                        productDetails.productId == "2500_ncoins" ||
                        productDetails.productId == "10000_ncoins" ||
                        productDetails.productId == "12000_ncoins" ||
                        productDetails.productId == "15000_ncoins"
                    ) {
                        oneTimeProductDetailsList.add(productDetails)
                    }
                }

                BillingClient.ProductType.SUBS -> {
                    if (productDetails.productId == "premium_30d") {
                        subProductWithProductDetails.postValue(productDetails)

                        // Takes the first offer and its first pricing phase; a null at any level
                        // makes the price fall back to an empty string.
                        val ofrDetails = productDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList

                        val priceAmountMicros = ofrDetails?.get(0)?.a() ?: ""
                        _pricePerMonth.value = priceAmountMicros
                    }
                }
            }
        }

        // Posting only a non-empty list means the SUBS response, which adds no coin packs, leaves
        // the coin list from the INAPP response in place.
        if (oneTimeProductDetailsList.isNotEmpty()) oneTimeProductWithProductDetails.postValue(
            oneTimeProductDetailsList
        )

    }

    /** Purchases */

    /**
     * This is the callback for [BillingClient.queryPurchasesAsync] when you call it with the
     * [BillingClient.ProductType.INAPP] or [BillingClient.ProductType.SUBS].
     */
    override fun onQueryPurchasesResponse(billingResult: BillingResult, purchasesList: List<Purchase>) {
        // billingResult is not checked, so the list is processed whatever the response code.
        processPurchases(purchasesList)
    }

    /**
     * This is the callback for [BillingClient.queryPurchaseHistoryAsync] when you call it with the
     * [BillingClient.ProductType.INAPP] or [BillingClient.ProductType.SUBS].
     */
    override fun onPurchaseHistoryResponse(billingResult: BillingResult, purchasesList: List<PurchaseHistoryRecord>?) {
        // The response code is not checked; a null list is skipped inside
        // processPurchasesForHistory.
        processPurchasesForHistory(purchasesList)
    }

    /**
     * Shared by the INAPP and SUBS checks. If the client is not ready it starts a connection and
     * then sends the query anyway; results arrive in onQueryPurchasesResponse.
     */
    private fun checkPurchases(productType: String) {
        if (!billingClient.isReady) {
            Log.e(TAG, "querySubscriptionPurchases: BillingClient is not ready")
            billingClient.startConnection(this)
        }

        val queryPurchasesParams =
            QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build()
        billingClient.queryPurchasesAsync(
            queryPurchasesParams,
            this
        )
    }

    /**
     * Same pattern as checkPurchases, for purchase history; results arrive in
     * onPurchaseHistoryResponse.
     */
    private fun checkPurchasesHistory(productType: String) {
        if (!billingClient.isReady) {
            Log.e(TAG, "querySubscriptionPurchases: BillingClient is not ready")
            billingClient.startConnection(this)
        }

        val queryPurchasesParams =
            QueryPurchaseHistoryParams.newBuilder()
                .setProductType(productType)
                .build()
        billingClient.queryPurchaseHistoryAsync(
            queryPurchasesParams,
            this
        )
    }

    /**
     * Compares with list equals, which checks the size and then each pair of elements with
     * Purchase.equals, and replaces the cache only when the lists differ. Example: the same INAPP
     * list twice in a row returns true the second time, while an INAPP list followed by a SUBS
     * list returns false and caches the SUBS list.
     */
    private fun isUnchangedPurchaseList(purchasesList: List<Purchase>): Boolean {
        val hasUnChangedPurchaseList = purchasesList == cachedPurchasesList
        if (!hasUnChangedPurchaseList) {
            cachedPurchasesList = purchasesList
        }
        return hasUnChangedPurchaseList
    }

    /**
     * A null list only logs. An unchanged list returns early, which skips both the emission and
     * the acknowledgement log.
     */
    private fun processPurchases(purchasesList: List<Purchase>?) {
        Log.d(TAG, "processPurchases: ${purchasesList?.size} purchase(s)")
        purchasesList?.let { list ->
            if (isUnchangedPurchaseList(list)) {
                Log.d(TAG, "processPurchases: Purchase list has not changed")
                return
            }
            // partition puts a purchase in the first list when any of its product ids is a
            // subscription id; the rest, including unknown ids, go to the one-time list. Only the
            // last subscription purchase is emitted, as a list of zero or one.
            externalScope.launch {
                // Split the purchases into two lists.
                val (subscriptionPurchases, oneTimeProductPurchases) =
                    list.partition { purchase ->
                        purchase.products.any { productId ->
                            productId in LIST_OF_SUBSCRIPTION_PRODUCTS
                        }
                    }

                _subscriptionPurchases.emit(listOfNotNull(subscriptionPurchases.lastOrNull()))
                _oneTimeProductPurchases.emit(oneTimeProductPurchases)
                Log.e(TAG, "Purchases List Called")
            }

            // Runs without waiting for the launched coroutine, because launch returns at once.
            logAcknowledgementStatus(list)
        }
    }

    /**
     * There is no cache check here: every non-null history response is filtered and emitted,
     * though the StateFlow drops a list equal to its current one.
     */
    private fun processPurchasesForHistory(purchasesList: List<PurchaseHistoryRecord>?) {
        Log.d(TAG, "processPurchasesHistory: ${purchasesList?.size} purchase(s)")
        purchasesList?.let { list ->
            externalScope.launch {
                // Keep only the one-time products.
                val purchaseHistory = list.filter { purchase ->
                    purchase.products.any { productId ->
                        productId in LIST_OF_ONE_TIME_PRODUCTS
                    }
                }
                _oneTimeProductPurchasesHistory.emit(purchaseHistory)

                Log.e(TAG, "Purchases History Filtered")
            }
        }
    }

    /**
     * Only logs counts. Example: three purchases with one acknowledged logs acknowledged=1
     * unacknowledged=2.
     */
    private fun logAcknowledgementStatus(purchasesList: List<Purchase>) {
        var ack_yes = 0
        var ack_no = 0
        for (purchase in purchasesList) {
            if (purchase.isAcknowledged) {
                ack_yes++
            } else {
                ack_no++
            }
        }
        Log.d(TAG, "logAcknowledgementStatus: acknowledged=$ack_yes unacknowledged=$ack_no")
    }

    /**
     * purchaseType follows the codes below. This is not a data class, so two events with the same
     * json are unequal, and each emitted event replaces the StateFlow value.
     */
    class PurchaseEvent(val json: String, val sessionId: String? = null, val purchaseType: Int = 0)

    // 0 = in-app purchase
    // 1 = subscription

    private suspend fun purchaseResult(json: String, sessionId: String?) {
        /**
         * An empty json emits nothing; otherwise an in-app event (type 0) carrying the session id
         * is published.
         */
        if (json.isNotEmpty()) {
            _purchases.emit(PurchaseEvent(json, sessionId))
        }
    }

    private suspend fun purchaseResultSubs(json: String) {
        // Publishes a subscription event (type 1) with no session id; an empty json emits nothing.
        if (json.isNotEmpty()) {
            _purchases.emit(PurchaseEvent(json, null, 1))
        }
    }

    /**
     * Consumes a history record by its token on the IO dispatcher. Only a 0 (OK) result publishes
     * an event, while 8 (ITEM_NOT_OWNED) is ignored silently.
     */
    private suspend fun handlePurchaseINAPPHistory(purchaseHistoryRecord: PurchaseHistoryRecord, sessionId: String) {
        Log.e(tag, "Product consuming now")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseHistoryRecord.purchaseToken)
                .build()
        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(
                consumeParams
            )
        }
        val responseCode = consumeResult.billingResult.responseCode
        when (responseCode) {
            0 -> {
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
                val json = purchaseHistoryRecord.originalJson
                purchaseResult(json, sessionId)
            }

            8 -> {  // item not owned
            }

            else -> {
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
            }
        }.also {
            // Runs after whichever branch was taken, so count returns to 0 after every consume
            // attempt.
            _count.value = 0
        }
    }


    private suspend fun handlePurchaseSUBS(purchase: Purchase) {
        // Pending or unspecified purchases are skipped and publish nothing.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            return
        }

        val verifiedPurchase: Purchase
        verifiedPurchase = purchase

        when {
            // An already acknowledged purchase still publishes an event below. So does one whose
            // acknowledge call failed, because that result code is only logged.
            verifiedPurchase.isAcknowledged -> {
                Log.e(tag, "ackPurchaseResult : Already Acknowledged")
            }

            else -> {
                val acknowledgePurchaseParams: AcknowledgePurchaseParams.Builder =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(verifiedPurchase.purchaseToken)

                val ackPurchaseResult = withContext(Dispatchers.IO) {
                    billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
                }
                Log.e(tag, "ackPurchaseResult : $ackPurchaseResult")
                Log.e(tag, "Ack Response Code : ${ackPurchaseResult.responseCode} Ack Debug Msg : ${ackPurchaseResult.debugMessage}")
            }
        }

        Log.e(tag, "Purchase is successful")
        val json = verifiedPurchase.originalJson
        purchaseResultSubs(json)
    }

    /** BillingClientStateListener */

    override fun onBillingServiceDisconnected() {
        // Schedules a reconnect with exponential backoff.
        restartBilling()
    }

    /**
     * Only OK results are processed. USER_CANCELED, ITEM_ALREADY_OWNED and DEVELOPER_ERROR are
     * logged, and any other code falls through with no action.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        Log.d(TAG, "onPurchasesUpdated: $responseCode $debugMessage")
        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases == null) {
                    Log.d(TAG, "onPurchasesUpdated: null purchase list")
                    // processPurchases treats a null list as nothing to do.
                    processPurchases(null)
                } else {
                    processPurchases(purchases)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.i(TAG, "onPurchasesUpdated: User canceled the purchase")
            }

            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                Log.i(TAG, "onPurchasesUpdated: The user already owns this item")
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                Log.e(
                    TAG,
                    "onPurchasesUpdated: Developer error means that Google Play " +
                            "does not recognize the configuration. If you are just getting started, " +
                            "make sure you have configured the application correctly in the " +
                            "Google Play Console. The product ID must match and the APK you " +
                            "are using must be signed with release keys."
                )
            }
        }
    }

    /**
     * Consumes one history record on the IO dispatcher. Every outcome is sent as a consume_product
     * analytics event with its response code, but only 0 (OK) publishes a PurchaseEvent with the
     * given session id.
     */
    internal suspend fun consumeHistoryInApp(historyRecord: PurchaseHistoryRecord, sessionId: String) {
        Log.e(tag, "Product consuming now")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(historyRecord.purchaseToken)
                .build()
        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(
                consumeParams
            )
        }
        when (consumeResult.billingResult.responseCode) {
            0 -> {
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
                val json = historyRecord.originalJson
                purchaseResult(json, sessionId)
            }

            8 -> {  // item not owned
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
            }

            else -> {
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
            }
        }
    }

    /**
     * Works like consumeHistoryInApp but on a live Purchase; the init collector calls it for each
     * one-time purchase.
     */
    internal suspend fun consumeInApp(purchase: Purchase, sessionId: String) {
        Log.e(tag, "Product consuming now")
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)
                .build()
        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(
                consumeParams
            )
        }
        when (consumeResult.billingResult.responseCode) {
            0 -> {
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
                val json = purchase.originalJson
                purchaseResult(json, sessionId)
            }

            8 -> {  // item not owned
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
            }

            else -> {
                AnalyticsEvents.sendSelectEvent("consume_product", consumeResult.billingResult.responseCode.toString())
                Log.e(tag, "Response Code : ${consumeResult.billingResult.responseCode} , Debug msg : ${consumeResult.billingResult.debugMessage}")
            }
        }
    }

    internal suspend fun acknowledgeSubscription(purchase: Purchase) {

        // purchaseState 1 is Purchase.PurchaseState.PURCHASED. A purchase that is already
        // acknowledged or not yet purchased is only logged and publishes nothing.
        if (purchase.isAcknowledged ||
            purchase.purchaseState != 1
        ) {
            Log.e(tag, "ackPurchaseResult : Already Acknowledged")
        } else {
            val acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.purchaseToken)

            val ackPurchaseResult = withContext(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build())
            }
            Log.e(tag, "ackPurchaseResult : $ackPurchaseResult")
            Log.e(tag, "Ack Response Code : ${ackPurchaseResult.responseCode} Ack Debug Msg : ${ackPurchaseResult.debugMessage}")

            Log.e(tag, "Acknowledge done")
            // The event is published after the acknowledge call whatever its response code, which
            // is only logged.
            val json = purchase.originalJson
            purchaseResultSubs(json)
        }

    }

    private fun checkInAppPurchase() {
        checkPurchases(BillingClient.ProductType.INAPP)
    }

    private fun checkInAppPurchaseHistory() {
        checkPurchasesHistory(BillingClient.ProductType.INAPP)
    }

    private fun checkSubPurchase() {
        checkPurchases(BillingClient.ProductType.SUBS)
    }

    /**
     * Picks the product ids from the companion lists by type, and any other type yields an empty
     * list. Results arrive in onProductDetailsResponse.
     */
    private fun queryProductDetails(productType: String) {
        if (!billingClient.isReady) {
            Log.e(TAG, "querySubscriptionPurchases: BillingClient is not ready")
            billingClient.startConnection(this)
        }
        val productList = arrayListOf<QueryProductDetailsParams.Product>()

        val productDetailsList: List<String> = when (productType) {
            BillingClient.ProductType.SUBS -> LIST_OF_SUBSCRIPTION_PRODUCTS
            BillingClient.ProductType.INAPP -> LIST_OF_ONE_TIME_PRODUCTS
            else -> listOf()
        }
        for (product in productDetailsList) {
            val productObj = QueryProductDetailsParams.Product
                .newBuilder()
                .setProductId(product)
                .setProductType(productType)
                .build()
            productList.add(productObj)
        }

        val queryPurchasesParams =
            QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build()

        billingClient.queryProductDetailsAsync(
            queryPurchasesParams,
            this
        )
    }

    private fun queryInAppProductDetails() {
        queryProductDetails(BillingClient.ProductType.INAPP)
    }

    private fun querySubsProductDetails() {
        queryProductDetails(BillingClient.ProductType.SUBS)
    }

    /**
     * The loop runs until its job is cancelled. Each pass sends INAPP and SUBS purchase queries,
     * and history queries when at least 5 minutes have passed since the last ones.
     */
    private fun startTimer() {
        val job = repeatJob
        lifeCycleOwner.lifecycleScope.launch(job) {
            var lastNormalQueryTime = 0L
            var lastHistoryQueryTime = 0L
            while (isActive) {
                val currentTime = System.currentTimeMillis()
                Log.e(tag, "Starting to check for Purchases......")
                // Check if 3 minutes have passed for normal queries
                if (currentTime - lastNormalQueryTime >= normalQueryInterval) {
                    Log.e(tag, "Checking for Purchases......")
                    checkInAppPurchase()
                    checkSubPurchase()
                    lastNormalQueryTime = currentTime  // Update the last query time
                }

                // Check if 5 minutes have passed for history queries
                if (currentTime - lastHistoryQueryTime >= historyInterval) {
                    Log.e(tag, "Checking for History Purchases......")
                    checkInAppPurchaseHistory()
                    lastHistoryQueryTime = currentTime  // Update the last query time
                }

                delay(normalQueryInterval)
            }
        }
    }

    /**
     * Each disconnect schedules a reconnect after the current delay and then doubles that delay up
     * to the cap: 1 s, 2 s, 4 s, …, 512 s, then 900 s, because 1024 s exceeds 15 minutes.
     */
    private fun restartBilling() {
        handler.postDelayed({
            billingClient.startConnection(this)
        }, reconnectMilliseconds)
        reconnectMilliseconds = Math.min(
            reconnectMilliseconds * 2,
            RECONNECT_TIMER_MAX_TIME_MILLISECONDS
        )
    }

    /**
     * Shows a toast and returns false when onCreate has not yet built the client; otherwise it
     * reports the client's own readiness.
     */
    fun isBillingReady(): Boolean {
        return if (::billingClient.isInitialized) {
            billingClient.isReady
        } else {
            ToastUtils.showToast(applicationContext.getString(R.string.google_service_not_ready))
            false
        }
    }

    /**
     * Sorts a raw response code into groups; onProductDetailsResponse uses isOk and
     * isTerribleFailure.
     */
    @JvmInline
    value class BillingResponseCode(val code: Int) {
        val isOk: Boolean
            get() = code == BillingClient.BillingResponseCode.OK

        val isTerribleFailure: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.ITEM_UNAVAILABLE,
                BillingClient.BillingResponseCode.FEATURE_NOT_SUPPORTED,
                BillingClient.BillingResponseCode.ITEM_NOT_OWNED,
                BillingClient.BillingResponseCode.USER_CANCELED
            )

        val isRecoverableError: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.ERROR,
                BillingClient.BillingResponseCode.SERVICE_DISCONNECTED
            )

        val isNonrecoverableError: Boolean
            get() = code in setOf(
                BillingClient.BillingResponseCode.SERVICE_UNAVAILABLE,
                BillingClient.BillingResponseCode.BILLING_UNAVAILABLE,
                BillingClient.BillingResponseCode.DEVELOPER_ERROR
            )

        val canFailGracefully: Boolean
            get() = code == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED
    }

    /**
     * Reads productId from the purchase JSON and returns the session that launchBillingFlow saved
     * for that product. A malformed string or a missing productId key throws JSONException and
     * yields null.
     */
    fun getSessionId(originalJson: String): String? {
        return try {
            // Parse the originalJson string into a JSONObject
            val jsonObject = JSONObject(originalJson)

            val productId = jsonObject.get("productId").toString()

            // Look up the session stored for this product
            val sessionId = UserPrefs.getProductSession(productId)

            sessionId
        } catch (e: JSONException) {
            // Handle the error if JSON parsing fails
            Log.e(
                tag, "Error parsing JSON: ${e.message}"
            )
            null
        }
    }

    /**
     * Starts a purchase for a coin pack found in oneTimeProductWithProductDetails, so product
     * details must have loaded first. Returns the launch response code, or -1 when any exception
     * is thrown while building the params or launching.
     */
    fun launchBillingFlow(
        activity: Activity,
        productId: String,
        sessionId: String
    ): Int {
        if (!billingClient.isReady) {
            Log.e(TAG, "launchBillingFlow: BillingClient is not ready")
        }

        var billingResult: BillingResult? = null
        try {
            // Null when details have not loaded or the id is not in the list; the params list then
            // holds a null entry.
            val productDetails = oneTimeProductWithProductDetails.value?.find { it.productId == productId }

            val productDetailsParamsList = listOf(
                productDetails?.let { it1 ->
                    BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(it1)
                        .build()
                }
            )

            val billingFlowParams = BillingFlowParams
                .newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Saved before launching so that getSessionId can later match the purchase JSON's
            // productId back to this session.
            UserPrefs.setProductSession(productId, sessionId)

            billingResult = billingClient.launchBillingFlow(activity, billingFlowParams)

            val bilResponseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            Log.d(TAG, "launchBillingFlow: BillingResponse $bilResponseCode $debugMessage")
            return bilResponseCode
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return -1
    }

    /**
     * Queries premium_30d details on the IO dispatcher and, if any come back, launches the
     * subscription flow for the first one. An empty or null list is only logged.
     */
    suspend fun getSubsSkuDetails(activity: SubscriptionComposeActivity) {  // Suspend Function
        // "subs" is the value of BillingClient.ProductType.SUBS.
        val queryProductDetailsParams: QueryProductDetailsParams = QueryProductDetailsParams.newBuilder()
            .setProductList(
                com.google.firebase.crashlytics.buildtools.reloc.com.google.common.collect.ImmutableList.of(
                    QueryProductDetailsParams.Product.newBuilder()
                        .setProductId("premium_30d")
                        .setProductType("subs")
                        .build()
                )
            )
            .build()

        val productDetailsResult = withContext(Dispatchers.IO) {
            billingClient.queryProductDetails(
                queryProductDetailsParams
            )
        }
        val responseCode = productDetailsResult.billingResult.responseCode
        Log.e(tag, "SKU Response Code : $responseCode")

        val productDetailsList = productDetailsResult.productDetailsList
        if (!productDetailsList.isNullOrEmpty()) {
            subscribe(productDetailsList[0], activity)

        } else Log.e(tag, "productDetailsList is EMPTY.")
    }


    /**
     * Uses the first offer's token; with no offers the let block is skipped and no flow starts.
     * Exceptions are printed and swallowed.
     */
    private fun subscribe(productDetails: ProductDetails, activity: SubscriptionComposeActivity) {
        try {
            val offerToken = productDetails.subscriptionOfferDetails?.get(0)?.offerToken?.let { offerToken ->
                val productDetailsParamsList = listOf(
                    BillingFlowParams.ProductDetailsParams
                        .newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(offerToken)
                        .build(),
                )
                val purchaseParams = BillingFlowParams
                    .newBuilder()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .build()

                val result = billingClient.launchBillingFlow(activity, purchaseParams)

                Log.e(tag, "Purchase Response code : ${result.responseCode}")
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
