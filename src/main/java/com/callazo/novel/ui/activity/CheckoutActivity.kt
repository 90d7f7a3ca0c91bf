/*
 * Shows a checkout screen for a cart of printed books and a shipping address, and sends the order
 * through an external payment flow. The cart and address arrive as intent extras; setCartValues
 * turns them into a total, a delivery fee and a JSON map of book id to quantity. After login and
 * bank selection, the view model returns payment details, performCheckout hands them to
 * PaymentSdk, and the launcher registered in onCreate receives the outcome. A successful payment
 * is confirmed through checkoutCart with the same cart JSON, and the app then returns to
 * HomeActivity.
 */
package com.callazo.novel.ui.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import com.callazo.novel.data.response.PaymentInfo
import com.callazo.novel.data.response.PrintedBook
import com.callazo.novel.data.response.ShippingAddress
import app.dialog.ProgressDialogs
import com.callazo.novel.ui.viewmodel.CheckoutViewModel
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.PaymentCallback
import com.callazo.novel.ui.adapter.CartAdapter
import app.binding.ActivityCheckoutBinding
import app.prefs.UserPrefs
import u6.PaymentRequest
import u6.PaymentSdk
import com.callazo.novel.data.newrepository.NetworkState
import org.json.JSONException
import org.json.JSONObject
import java.text.DecimalFormat
import org.koin.android.ext.android.inject

class CheckoutActivity : BaseActivity() {
    private val viewModel : CheckoutViewModel by inject()
    private lateinit var binding: ActivityCheckoutBinding
    private lateinit var progressDialog: Dialog
    private var resultLauncher : ActivityResultLauncher<Intent>? = null

    /**
     * Copied from the address in setCartValues; it picks which delivery fee applies.
     */
    private var state: String? = null
    /**
     * Book cost plus delivery fee. This full amount is sent when requesting payment info.
     */
    private var totalAmount: Double = 0.0
    /**
     * Kept separately because checkoutCart takes the fee on its own.
     */
    private var shippingFee: Double = 0.0

    private var address: ShippingAddress? = null
    private var cartList: ArrayList<PrintedBook>? =null

    /**
     * JSON object mapping each printedBookId to its quantity. The same string goes to both
     * getPaymentInfo and checkoutCart, so they describe the same cart.
     */
    private var cartProductsJson: String = ""

    private val tag: String = CheckoutActivity::class.java.simpleName

    /**
     * These are static, so their values are shared by every instance and outlive it. The launcher
     * callback reads msg and refNo after the payment screen returns.
     */
    companion object{

        var  msg: String  = ""
        var refNo: String  = ""
        var ipayAmount: String  = "0.00"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCheckoutBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Both keys must be present when extras exist; otherwise the non-null assertions throw.
        if (intent.extras != null && !intent.extras!!.isEmpty) {
            val extras = intent.extras
            address = extras?.getParcelable<ShippingAddress>("address")!!
            cartList = extras.getParcelableArrayList<PrintedBook>("cartList")!!
        }
        init()
        setCartValues()

        // The payment result message and reference number are set on the companion by the payment callback
        resultLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()){ result: ActivityResult ->
            if (result.data == null) return@registerForActivityResult
            // The check ignores case, and any other message is shown to the user as is.
            if (msg.equals("Payment success", ignoreCase = true)) {
                confirmPaymentRequest(refNo)
            } else {
                displayToast(msg)
            }
        }
    }

    /**
     * Reads the same two extras as onCreate and recomputes totals, so a changed address or cart
     * updates the fee and total.
     */
    override fun onNewIntent(intent: Intent){
        super.onNewIntent(intent)
        if (intent.extras != null && !intent.extras!!.isEmpty) {
            val extras = intent.extras
            address = extras?.getParcelable<ShippingAddress>("address")!!
            cartList = extras.getParcelableArrayList<PrintedBook>("cartList")!!
        }
        setCartValues()
    }

    @SuppressLint("SetTextI18n")
    private fun setCartValues() {
        try {
            // Requires address to be set. The catch covers only JSONException, so a null address
            // is not caught here. state is assigned before the fee branch below reads it.
            address!!.let {
                val shippingAddress = it.fullName+"\n"+it.address1+","+it.postcode+","+it.state+","+it.phone
                binding.tvAddress.text = shippingAddress
                state = it.state
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        cartList?.let { list ->
            if (list.isNotEmpty()) {
                binding.rvCheckout.adapter = CartAdapter(this, list)
                // The totals are reset because this method runs again from onNewIntent; without
                // the reset, amounts would add up across calls. An empty list skips the whole
                // block, and the earlier values remain.
                totalAmount = 0.0
                shippingFee = 0.0
                cartProductsJson = ""
                val mainObj = JSONObject()
                for (book in list){
                    // Pre-order books use preCost, others oriCost. Example: qty 2 at oriCost 10.0
                    // plus qty 1 pre-order at preCost 15.0 gives 35.0.
                    totalAmount += if (book.isPreOrder) {
                            book.qty.toDouble() * book.preCost
                        } else {
                            book.qty.toDouble() * book.oriCost
                        }

                    // A repeated printedBookId overwrites the earlier quantity rather than adding
                    // to it.
                    mainObj.put(book.printedBookId, book.qty)
                }
                cartProductsJson = mainObj.toString()

                // These three states pay 13.0, all others 6.0. Continuing the example: 35.0 + 6.0
                // = 41.0, displayed as "Total RM 41.00".
                if (state.equals("Sabah", ignoreCase = true) ||
                    state.equals("Sarawak", ignoreCase = true) ||
                    state.equals("WP Labuan", ignoreCase = true)
                ) {
                    totalAmount += 13.0
                    shippingFee = 13.0
                    binding.tvShippingFee.text = "Delivery fee RM 13.00"
                    binding.tvTotal.text = "Total RM " + DecimalFormat("##.00").format(totalAmount)
                } else {
                    totalAmount += 6.0
                    shippingFee = 6.0
                    binding.tvShippingFee.text = "Delivery fee RM 6.00"
                    binding.tvTotal.text = "Total RM " + DecimalFormat("##.00").format(totalAmount)
                }

                Log.e(tag, "CART : $cartProductsJson , Total AMount : ${DecimalFormat("##.00").format(totalAmount)}")

            }
        }
    }


    @SuppressLint("SetTextI18n")
    private fun init() {
        binding.header.tvPageTitle.text = "Shopping Cart"
        binding.header.ivBackBtn.setOnClickListener { finish() }

        // Passes the current address and cart on, so the address screen can send both back under
        // the same keys.
        binding.tvAddress.setOnClickListener {
            val intent = Intent(this, ShippingAddressActivity::class.java)
            intent.putExtras(
                bundleOf(
                    "address" to address,
                    "cartList" to cartList
                )
            )
            startActivity(intent)
        }

        binding.tvCheckoutBtn.setOnClickListener {
            AnalyticsEvents.sendSelectEvent("btn_click", "Checkout")
            // Login is checked here, before any request runs. getPaymentInfoRequest later asserts
            // that the access token is non-null.
            if (UserPrefs.isUserLogIn()) {
                bankPopUp()
            } else {
                displayToast("Please Login first")
            }
        }

        progressDialog = ProgressDialogs.progressDialog(this, "", "")

        // The progress dialog is shown only while the state is LOADING; any other state dismisses
        // it.
        viewModel.networkState.observe(this) {
            when(it){
                NetworkState.LOADING -> progressDialog.show()

                else -> progressDialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }




    /**
     * Copies the server-supplied PaymentInfo into a PaymentRequest, fixing the country to "MY".
     * The Intent returned by startPayment is launched through resultLauncher, and any exception is
     * only printed.
     */
    private fun performCheckout(paymentInfo: PaymentInfo) {
        Log.e(tag, "Code : ${paymentInfo.merchantCode}")
        try {

            //set transaction details
            val checkout = PaymentRequest()

            checkout.setMerchantCode(paymentInfo.merchantCode)
            checkout.setPaymentId(paymentInfo.paymentId)
            checkout.setCurrency(paymentInfo.currency)
            checkout.setRefNo(paymentInfo.refNo)
            checkout.setAmount(paymentInfo.amount)
            checkout.setProdDesc(paymentInfo.prodDesc)
            checkout.setUserName(paymentInfo.userName)
            checkout.setUserEmail(paymentInfo.userEmail)
            checkout.setRemark(paymentInfo.remark)
            checkout.setLang(paymentInfo.lang)
            checkout.setCountry("MY")
            checkout.setBackendUrl(paymentInfo.backendURL)

            val intent =
                PaymentSdk.getInstance().startPayment(checkout, this, PaymentCallback(), 0)

            resultLauncher?.launch(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    private fun bankPopUp() {
        val alert = AlertDialog.Builder(this)
        alert.setTitle("SELECT BANK")

        // mapOf keeps insertion order, so bankListKeys matches the order shown in the dialog.
        // Index i therefore maps back to the right code.
        val banklist = mapOf(
            "Affin Bank" to "103",
            "Alliance Bank" to "8",
            "Ambank" to "10",
            "Bank Islam" to "134",
            "Bank Muamalat" to "166",
            "Bank Rakyat" to "102",
            "BSN" to "124",
            "CIMB" to "20",
            "Hong Leong Bank" to "163",
            "HSBC Bank" to "198",
            "KFH" to "199",
            "Maybank2U" to "6",
            "OCBC Bank" to "167",
            "Public Bank" to "31",
            "RHB Bank" to "14",
            "Standard Chartered" to "168",
            "UOB Bank" to "152"
        )
        val bankListKeys = banklist.keys.toTypedArray()

        alert.setItems(bankListKeys) { dialog, i ->
            getPaymentInfoRequest(banklist[bankListKeys[i]]!!)
            dialog.dismiss()
        }
        alert.show()
    }


    private fun getPaymentInfoRequest(bankCode: String){
        val userToken = UserPrefs.accessToken!!
        // A "SUCCESS" status starts the payment. An "ERROR" status shows the server message; any
        // other status shows a generic text.
        viewModel.getPaymentInfo(userToken, totalAmount, bankCode, cartProductsJson).observe(this){ response ->
            if (response.status == "SUCCESS"){
                performCheckout(response.paymentInfo)
            }else{
                val message = if (response.status == "ERROR") response.message else "Something went wrong Pls try again"
                displayToast(message)
            }
        }

    }

    /**
     * Runs only after the launcher sees a success message. It sends the fee, the payment reference
     * and the same cart JSON used to request payment.
     */
    private fun confirmPaymentRequest(refNO: String){
        val userToken = UserPrefs.accessToken!!
        viewModel.checkoutCart(userToken, shippingFee, refNO, cartProductsJson).observe(this){ response ->
            if (response.status == "SUCCESS"){
                displayToast("Order placed successfully")
                val priceStr = DecimalFormat("##.00").format(totalAmount)
                AnalyticsEvents.sendCheckoutEvent(refNo, priceStr)
                val intent = Intent(this, HomeActivity::class.java)
                // Clearing the task removes this screen and the cart flow from the back stack once
                // the order is placed.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intent)
            }else{
                val message = if (response.status == "ERROR") response.errMsg else "Something went wrong Pls try again"
                displayToast(message)
            }
        }

    }



}
