/*
 * Edits and saves the delivery address for a printed-books order. Nine text fields are filled from
 * the passed address, if any. On save they are checked, trimmed and sent through
 * PrintedBooksViewModel.setShippingAddress with the address id. The first saved address the server
 * returns then goes to CheckoutActivity together with the same cart, and this screen closes.
 */
package com.callazo.novel.ui.activity

import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.os.bundleOf
import app.prefs.UserPrefs
import com.callazo.novel.R
import com.callazo.novel.data.response.PrintedBook
import com.callazo.novel.data.response.ShippingAddress
import com.callazo.novel.ui.viewmodel.PrintedBooksViewModel
import org.koin.android.ext.android.inject

/**
 * The delivery address of a printed-books order: "address" is the one to edit ("" when there is none yet),
 * "cartList" the cart; once saved, checkout goes on with the saved address.
 */
class ShippingAddressActivity : BaseActivity() {
    private val viewModel: PrintedBooksViewModel by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shipping_address)
        @Suppress("DEPRECATION")
        val address = intent.extras?.get("address") as? ShippingAddress
        @Suppress("DEPRECATION")
        val cartList = intent.extras?.getParcelableArrayList<PrintedBook>("cartList")
        // The fields follow the same order as the address values and the setShippingAddress
        // arguments: name, phone, email, address 1, address 2, postcode, city, state, country;
        // index 4 is the second address line.
        val fields = listOf(R.id.etFullName, R.id.etPhone, R.id.etEmail, R.id.etAddress1, R.id.etAddress2, R.id.etPostcode,
            R.id.etCity, R.id.etState, R.id.etCountry).map { findViewById<EditText>(it)!! }
        address?.let {
            listOf(it.fullName, it.phone, it.email, it.address1, it.address2, it.postcode, it.city, it.state, it.country)
                .forEachIndexed { i, value -> fields[i].setText(value) }
        }
        findViewById<TextView>(R.id.tvPageTitle)!!.text = "Shipping Address"
        findViewById<ImageView>(R.id.ivBackBtn)!!.setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvSaveBtn)!!.setOnClickListener {
            // Values are trimmed, so a field holding only spaces counts as empty.
            val v = fields.map { it.text.toString().trim() }
            // Every field but the second address line is needed.
            if (v.filterIndexed { i, value -> i != 4 && value.isEmpty() }.isNotEmpty()) {
                displayToast("Please fill in all fields")
                return@setOnClickListener
            }
            // Each tap observes a new LiveData; an address with no previous record is sent with an
            // empty id.
            viewModel.setShippingAddress(UserPrefs.accessToken, address?.addressId ?: "", v[0], v[1], v[2], v[3], v[4], v[5], v[6], v[7], v[8])
                .observe(this) { response ->
                    val saved = response.shippingAddresses?.firstOrNull()
                    // A "SUCCESS" status without any returned address is treated as a failure.
                    if (response.status == "SUCCESS" && saved != null) {
                        startActivity(Intent(this, CheckoutActivity::class.java).putExtras(bundleOf("address" to saved, "cartList" to cartList)))
                        finish()
                    } else {
                        displayToast("Something went wrong Pls try again")
                    }
                }
        }
    }
}
