/*
 * Lets a writer edit either a novel's title or its summary, picked by the "edit_type" extra (0
 * title, 1 summary), with the field prefilled from the "title" extra. The header back button, the
 * header save button and the system back all pass through isValueChanged: unchanged or empty text
 * closes the screen, and anything else shows the ConfirmDialog. The dialog's choice comes back
 * through onClickListener, which maps type to a field key and calls updateTitleSummary. That sends
 * the change through WriterViewModel and closes on a "SUCCESS" status, while a progress dialog
 * follows the view model's network state.
 */
package com.callazo.novel.ui.activity

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.google.android.gms.ads.AdRequest
import com.callazo.novel.R
import com.callazo.novel.data.response.UpdateResponse
import app.binding.WriterUpdateTitleSummaryBinding
import com.callazo.novel.dialogwidgets.ConfirmDialog
import app.dialog.ProgressDialogs
import com.callazo.novel.ui.viewmodel.WriterViewModel
import com.callazo.novel.util.AnalyticsEvents
import app.prefs.UserPrefs
import com.callazo.novel.data.newrepository.NetworkState
import org.koin.android.ext.android.inject

/**
 * Implements ConfirmDialog.OnClickListener so the dialog created in onCreate can report the user's
 * choice back to this activity.
 */
class WriterUpdateTitleSummaryActivity : BaseActivity(), ConfirmDialog.OnClickListener {

    private val tag = WriterUpdateTitleSummaryActivity::class.java.simpleName
    private val viewModel by inject<WriterViewModel>()

    private lateinit var binding: WriterUpdateTitleSummaryBinding
    private lateinit var progressDialog: Dialog
    private var dialog: ConfirmDialog? = null

    /**
     * titleId, value and type are filled from intent extras in onCreate before init runs, and
     * value stays the original text that isValueChanged compares against.
     */
    private var titleId = ""
    private var value = ""
    private var type = -1

    /**
     * Must run after onCreate has read the extras, since the page title, hint and prefilled text
     * depend on type and value; any type other than 0 or 1 keeps the layout's default title and
     * hint.
     */
    private fun init() {
        binding.header.ivBackBtn.setOnClickListener {
            if (isValueChanged()) {
                dialog?.updateConfirmDialog()
            } else {
                finish()
            }
        }

        when (type) {
            0 -> {
                binding.header.tvPageTitle.text = resources.getString(R.string.edit_title)
                binding.etEditValues.hint = resources.getString(R.string.novel_title)
            }
            1 -> {
                binding.header.tvPageTitle.text = resources.getString(R.string.edit_summary)
                binding.etEditValues.hint = resources.getString(R.string.write_description)
            }
        }

        binding.etEditValues.setText(value)
        // Puts the cursor after the prefilled text, e.g. a value of "My Novel" gives selection
        // index 8.
        binding.etEditValues.setSelection(value.length)

        // Save does not send the update directly; a changed value goes through the same confirm
        // dialog, and an unchanged one just closes.
        binding.header.tvSave.setOnClickListener {
            if (isValueChanged()) {
                dialog?.updateConfirmDialog()
            } else {
                finish()
            }
        }

    }

    private fun isValueChanged(): Boolean {
        val updatedValue = binding.etEditValues.text.toString().trim()
        // Counts as a change only when the trimmed text is non-empty and differs from the
        // original, so clearing the field never prompts.
        return updatedValue.isNotEmpty() && value != updatedValue
    }

    @SuppressLint("VisibleForTests")
    private fun showAdv() {
        // Subscribers get the banner set to GONE so it takes no space; everyone else loads a new
        // AdRequest and logs a banner event tagged with this class's name.
        val isSubscribed = UserPrefs.isSubscribed
        if (!isSubscribed) {
            binding.adView.visibility = View.VISIBLE
            val adRequest = AdRequest.Builder().build()
            binding.adView.loadAd(adRequest)
            AnalyticsEvents.sendAdEvent("banner", "ad_mob", tag)
        } else binding.adView.visibility = View.GONE
    }

    private fun updateTitleSummary(key: String, value: String) {
        // Nothing is sent when titleId is empty or no user is logged in; the token is read with
        // !!, so a null token throws here.
        if (titleId.isNotEmpty() && UserPrefs.isUserLogIn()) {
            val token = UserPrefs.accessToken!!
            viewModel.updateWriterNovel(token, titleId, key, value)
                .observe(this) {
                    // Only a "SUCCESS" status closes the screen; any other status leaves it open
                    // with no message from this observer.
                    if (it.status == "SUCCESS") {
                        displayToast("Cover image updated.")
                        finish()
                    }
                }
        }
    }

    override fun onBackPressed() {
        if (isValueChanged()) {
            dialog?.updateConfirmDialog()
        } else {
            super.onBackPressed()
        }
    }

    override fun onClickListener(btnType: String, value: String) {
        // "later" drops the edit by closing, "save" re-reads the trimmed field text, and any other
        // button type does nothing.
        when (btnType) {
            "later" -> {
                finish()
            }
            "save" -> {
                val key: String
                val newValue: String
                when (type) {
                    0 -> {
                        key = "title"
                        newValue = binding.etEditValues.text.toString().trim()
                    }
                    1 -> {
                        key = "description"
                        newValue = binding.etEditValues.text.toString().trim()
                    }
                    else -> {
                        displayToast("Request Fail")
                        return
                    }
                }
                updateTitleSummary(key, newValue)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WriterUpdateTitleSummaryBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Every extra is read with !!, so a missing "title_id" or "title" crashes the screen at
        // startup.
        titleId = intent.extras!!.getString("title_id")!!
        value = intent.extras!!.getString("title")!!
        type = intent.extras!!.getInt("edit_type")

        // The dialog has to exist before init wires the buttons that show it.
        dialog = ConfirmDialog(this)
        dialog?.setOnClickListener(this)

        init()
        showAdv()

        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        // Shows the progress dialog while the state is LOADING and dismisses it for every other
        // state.
        viewModel.networkState.observe(this) {
            when (it) {
                NetworkState.LOADING -> progressDialog.show()
                else -> progressDialog.dismiss()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }

}
