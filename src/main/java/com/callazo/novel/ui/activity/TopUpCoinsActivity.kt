/*
 * Lets a signed-in user pick a coin package, buy it through Google Play Billing and have the
 * server credit their wallet. onCreate wires the views, subscribes to the package list and builds
 * a BillingClient. Its purchase listener saves each purchase's JSON in UserPrefs.purchaseData,
 * sends that JSON to topUp and consumes the purchase token. Once the connection is ready,
 * checkPurchases resends an owned purchase or the saved JSON. The recharge button takes the
 * selected entry from packagesList, and getSkuDetails then buyItem open the Play purchase sheet.
 * topUp clears the saved JSON only on a SUCCESS reply, so a purchase that was never credited is
 * sent again on a later launch.
 */
package com.callazo.novel.ui.activity

import com.callazo.novel.ui.composeActivity.ArticleComposeActivity
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import app.binding.ActivityTopUpCoinsBinding
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.Log
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustEvent
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.android.billingclient.api.QueryPurchasesParams
import com.google.firebase.crashlytics.internal.model.ImmutableList
import com.callazo.novel.R
import com.callazo.novel.data.response.PackageItem
import app.dialog.AlertDialogs
import app.dialog.ProgressDialogs
import com.callazo.novel.ui.adapter.PackagesAdapter
import com.callazo.novel.ui.viewmodel.TopUpViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.NetworkStatusChecker
import com.callazo.novel.widgets.ItemSpacingDecoration as SpacingItemDecoration
import app.prefs.UserPrefs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import org.koin.android.ext.android.inject
import com.callazo.novel.data.newrepository.NetworkState

class TopUpCoinsActivity : BaseActivity() {

    private lateinit var binding: ActivityTopUpCoinsBinding

    private val tag: String = TopUpCoinsActivity::class.java.simpleName

    private val viewModel: TopUpViewModel by inject()

    private lateinit var progressDialog: Dialog
    private lateinit var billingClient: BillingClient

    /**
     * Starts as an empty list and is replaced by each SUCCESS package response; the recharge
     * button reads its isSelected flags.
     */
    private lateinit var packagesList: List<PackageItem>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityTopUpCoinsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Assigned before init() wires the recharge button, so a tap before the packages arrive
        // finds an empty list and does nothing.
        packagesList = ArrayList()

        init()

        getPackagesList()

        /** Initialize Google Billing ************************************/

        val purchasesUpdatedListener =
            PurchasesUpdatedListener { billingResult, purchases ->

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                    for (purchase in purchases) {

                        // Saved before the server call, so if the top-up fails or the app closes,
                        // checkPurchases can resend this JSON on a later launch.
                        UserPrefs.purchaseData = purchase.originalJson
                        topUp(purchase.originalJson)
                        // Consuming runs in its own coroutine and does not wait for topUp's server
                        // reply; it is what lets the same in-app product be bought again.
                        lifecycleScope.launch { handlePurchase(purchase.purchaseToken) }
                    }
                } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
                    // Handle an error caused by a user cancelling the purchase flow.
                    Log.e(tag, "User Cancelled purchase")
                } else {
                    // Handle any other error codes.
                    Log.e(tag, "Purchase Error")
                }
            }


        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {

                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready; query existing purchases.
                    Log.e(tag, "The BillingClient is ready to use.")

                    // Querying past purchases needs a connected client, so it starts only when
                    // setup reports OK; other setup codes and disconnects are only logged.
                    lifecycleScope.launch { checkPurchases(billingClient) }

                }
            }

            override fun onBillingServiceDisconnected() {
                Log.e(tag, "The BillingClient is disconnected.")
            }


        })

        // Created before the networkState observer is registered, because LiveData can deliver its
        // current value as soon as it is observed.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")

        viewModel.networkState.observe(this, {
            when (it) {
                NetworkState.LOADING -> {
                    progressDialog.show()
                }
                NetworkState.NO_NETWORK -> {
                    progressDialog.dismiss()
                    displayToast("No Internet Connection")
                }
                else -> {
                    progressDialog.dismiss()
                }
            }
        })


    }


    private fun getPackagesList() {
        // On SUCCESS the package list is kept for the recharge button and the whole response goes
        // to the adapter. An ERROR status shows the server's errMsg, and any other status shows a
        // generic message.
        viewModel.packages.observe(this, { response ->

            if (response.status.equals("SUCCESS", true)) {

                packagesList = response.packagesList

                binding.rvPackagesList.apply {
                    adapter = PackagesAdapter(this@TopUpCoinsActivity, response)
                    layoutManager =
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                }
                binding.rvPackagesList.isNestedScrollingEnabled = false

                binding.rvPackagesList.addItemDecoration(
                    SpacingItemDecoration(
                        this,
                        1,
                        0,
                        2
                    )
                )

            } else {
                var errMsg = ""
                val builder = if (response.status.equals("ERROR", true)) {
                    // Relies on an ERROR response always carrying errMsg, since the !! throws on
                    // null.
                    errMsg = response.errMsg!!

                    AlertDialogs.errorDialog(
                        this,
                        errMsg,
                        ""
                    )

                } else {
                    AlertDialogs.errorDialog(
                        this,
                        "Something went wrong",
                        ""
                    )
                }
                builder.show()
            }
        })

    }


    //////////////// ***************************** PURCHASE FLOW ***************************** //////////////////////////

    private fun init() {

        binding.header.tvPageTitle.text = resources.getString(R.string.recharge)
        binding.header.ivBackBtn.setOnClickListener {
            finish()
        }

        binding.tvRechargeBtn.setOnClickListener {
            // Network is checked before login; a signed-out user is sent to the login screen
            // instead of the billing flow.
            if (NetworkStatusChecker(this).isNetworkConnected()) {
                if (UserPrefs.isUserLogIn()) {

                    // code to check selected package and then continue recharge through Billing flow
                    var productId = ""
                    if (packagesList.isNotEmpty()) {

                        // If several packages are flagged selected, the last one wins; if none is,
                        // productId stays blank and the tap does nothing.
                        for (i in packagesList.indices) {
                            if (packagesList[i].isSelected) {
                                productId = packagesList[i].productId
                            }
                        }

                        if (productId.isNotBlank()) {
                            Log.e(tag, "Selected TopUp Package : $productId")

                            lifecycleScope.launch {
                                getSkuDetails(productId)
                            }
                        }
                    }

                } else {
                    displayToast("Please login first")
                    startActivity(Intent(this, LoginSelectionComposeActivity::class.java))
                }
            } else displayToast("No Internet Connection.")

        }

        val text = getString(R.string.rechargeTC)
        val ss = SpannableStringBuilder(text)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                startActivity(
                    Intent(this@TopUpCoinsActivity, ArticleComposeActivity::class.java)
                        .putExtra("request", "tnc")
                )
            }
        }
        // Only the last six characters of the rechargeTC string become the link that opens the
        // article screen with request "tnc".
        ss.setSpan(clickableSpan, text.length - 6, text.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvTermsCond.text = ss
        // LinkMovementMethod is what makes the ClickableSpan respond to taps in this TextView.
        binding.tvTermsCond.movementMethod = LinkMovementMethod.getInstance()

    }


    /**
     * Asks Play for owned INAPP purchases, meaning ones not yet consumed, and resends only the
     * first one. With none owned, it falls back to the JSON saved by an earlier top-up that never
     * succeeded.
     */
    suspend fun checkPurchases(billingClient: BillingClient) {

        val purchasesResult = billingClient.queryPurchasesAsync(
            QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build()
        )

        Log.e(tag, "History response code : " + purchasesResult.billingResult.responseCode)

        val purchaseList = purchasesResult.purchasesList

        Log.e(tag, "History purchase list size : " + purchasesResult.purchasesList.size)

        if (purchaseList.isNotEmpty()) {
            Log.e(tag, "History purchase  : " + purchaseList[0].originalJson)
            UserPrefs.purchaseData = purchaseList[0].originalJson
            topUp(purchaseList[0].originalJson)

        } else {
            // A non-empty value means no SUCCESS reply arrived for an earlier purchase, for
            // example when consuming succeeded but the server call failed.
            if (UserPrefs.purchaseData.isNotEmpty())
                topUp(UserPrefs.purchaseData)
            else Log.e(tag, "No Purchase found in history")
        }

    }

    /**
     * Builds a product-details query for a single INAPP product id. The result of the build() at
     * the end of this chain is discarded, and build() is called again for the actual query.
     */
    suspend fun getSkuDetails(id: String) {
        val queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
        queryProductDetailsParams.setProductList(
            ImmutableList.from(
                QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(id)
                    .setProductType(BillingClient.ProductType.INAPP)
                    .build()
            )
        ).build()

        // The query runs on the IO dispatcher. Only the first returned ProductDetails is bought,
        // and an empty or null list ends the flow with just a log line.
        val productDetailsResult =
            withContext(Dispatchers.IO) { billingClient.queryProductDetails(queryProductDetailsParams.build()) }

        // Try to launch the purchase flow by passing productDetails
        Log.e(tag, "SKU Response Code : " + productDetailsResult.billingResult.responseCode)


        if (productDetailsResult.productDetailsList.isNullOrEmpty()) {
            Log.e(tag, "productDetailsList is EMPTY.")
        } else {
            buyItem(productDetailsResult.productDetailsList!![0])
        }


    }

    /**
     * launchBillingFlow only opens the Play purchase sheet. The outcome of the purchase arrives
     * later in purchasesUpdatedListener, so this method just logs the launch code and prints any
     * exception.
     */
    private fun buyItem(productDetails: ProductDetails) {

        try {
            val productDetailsParamsList = listOf(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                    .setProductDetails(productDetails)
                    .build()
            )

            val billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build()

            // Launch the billing flow
            val billingResult = billingClient.launchBillingFlow(this, billingFlowParams)

            Log.e(tag, "Purchase Response code : " + billingResult.responseCode)

        } catch (e: Exception) {
            e.printStackTrace()
        }


    }


    /**
     * Consumes the given token on the IO dispatcher. Both branches of the log build the same text,
     * so the result is only recorded, not acted on.
     */
    suspend fun handlePurchase(purchaseToken: String) {
        Log.e(tag, "Product consuming now")
        val consumeParams = ConsumeParams.newBuilder()
            .setPurchaseToken(purchaseToken)
            .build()

        val consumeResult =
            withContext(Dispatchers.IO) { billingClient.consumePurchase(consumeParams) }

        Log.e(
            tag,
            if (consumeResult.billingResult.responseCode == BillingClient.BillingResponseCode.OK) (
                    "Response Code : " + consumeResult.billingResult.responseCode + " , Debug msg : " + consumeResult.billingResult.debugMessage
                    ) else {
                "Response Code : " + consumeResult.billingResult.responseCode + " , Debug msg : " + consumeResult.billingResult.debugMessage
            }
        )

    }

    ////////// ******************************* PURCHASE FLOW END ******************************* /////////////////////////


    // This api will perform the Wallet update through topup

    private fun topUp(requestBody: String) {
        // Each call observes a new LiveData from topUpWallet. The requestBody is the Play purchase
        // JSON, and its productId and orderId fields feed the analytics and Adjust events below.
        viewModel.topUpWallet(requestBody).observe(this, { response ->

            val jsonObject = JSONObject(requestBody)

            val builder = if (response.status.equals("SUCCESS", true)) {

                // Clearing the saved JSON stops checkPurchases from sending this purchase to the
                // server again.
                UserPrefs.purchaseData = ""

                AnalyticsEvents.sendEvent(tag, "Top Up", jsonObject.getString("productId"))

                AnalyticsEvents.sendPurchaseEvent("nCoins", response.rechargeValue.toString())


                // Reports revenue to Adjust as rechargeValue in MYR, tied to the Play orderId so
                // the event can be matched to the order.
                val revenue = AdjustEvent("ADJUST_EVENT_TOKEN")
                revenue.setRevenue(response.rechargeValue, "MYR")
                revenue.setOrderId(jsonObject.getString("orderId"))
                Adjust.trackEvent(revenue)


                AlertDialogs.successDialog(this,
                    "TopUp Success!",
                    "TopUp Amount : " + response.topUp + " \nWallet Amount : " + response.walletAmount
                )

            } else {
                var errMsg = ""
                if (response.status.equals("ERROR", true)) {

                    // An expired session logs the user out and closes the screen without a dialog.
                    // The saved purchase JSON is left in place, so checkPurchases can send it
                    // again after the next login.
                    if (response.errMsg.equals("Invalid auth token", true)) {
                        UserPrefs.logout()
                        displayToast("You may logged out please Login again to receive nCoins.")
                        finish()
                        return@observe
                    }

                    errMsg = response.errMsg!!

                } else {
                    errMsg = "Something went wrong"
                }
                AlertDialogs.errorDialog(
                    this,
                    errMsg,
                    ""
                )
            }
            // builder holds either the success dialog or the error dialog, depending on which
            // branch ran.
            builder.show()
        })
    }


}
