/*
 * Lists the user's orders in the shared list layout, with a progress dialog that tracks the view
 * model's network state. init runs once from onCreate to set the header and the dialog observer.
 * The order request runs on every onResume, so each return to the screen fetches the list again.
 * SUCCESS with orders fills the adapter and hides the error text, an empty list or ERROR shows a
 * message, and any other status falls back to a toast.
 */
package com.callazo.novel.ui.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import app.dialog.ProgressDialogs
import com.callazo.novel.ui.adapter.OrderHistoryAdapter;
import com.callazo.novel.ui.viewmodel.OrdersHistoryViewModel;
import com.callazo.novel.util.AnalyticsEvents

import org.koin.android.ext.android.inject;

import com.callazo.novel.data.newrepository.NetworkState

class OrdersHistoryActivity : BaseActivity() {
    private val tag = OrdersHistoryActivity::class.java.simpleName
    private val viewModel : OrdersHistoryViewModel by inject()
    private lateinit var binding : app.binding.ActivityCommonListBinding
    private lateinit var progressDialog: Dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = app.binding.ActivityCommonListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }
    @SuppressLint("SetTextI18n")
    private fun init(){
        binding.header.ivBackBtn.setOnClickListener{ finish() }
        binding.header.tvPageTitle.text = "My Orders"
        binding.header.tvSave.visibility = View.INVISIBLE
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        viewModel.getNetworkState().observe(this) {
            if(it == NetworkState.LOADING) progressDialog.show()
            else progressDialog.dismiss()
        }
    }
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
        getOrdersHistory()
    }
    @SuppressLint("SetTextI18n")
    private fun getOrdersHistory(){
        // This needs UserPrefs.accessToken to be set, because the !! operator throws when it is
        // null.
        viewModel.ordersHistory(app.prefs.UserPrefs.accessToken!!).observe(this){
            val status = it.status
            if (status == "SUCCESS") {
                if (it.orders.isNotEmpty()) {
                    // Hides a message left by an earlier result, since the request repeats on each
                    // resume.
                    binding.tvErrorMsg.visibility = View.GONE
                    binding.rvChaptersList.adapter = OrderHistoryAdapter(this, it.orders)
                }
                else{
                    binding.tvErrorMsg.text = "No order found"
                    binding.tvErrorMsg.visibility = View.VISIBLE

                }
            }
            else if(status == "ERROR"){
                // Unlike the rank screen, ERROR leaves the list's visibility unchanged and only
                // shows the message.
                binding.tvErrorMsg.text = it.message
                binding.tvErrorMsg.visibility = View.VISIBLE

            }
            else displayToast("Something went wrong Pls try again")
        }
    }
}
