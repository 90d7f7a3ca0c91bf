/*
 * Shows a ranked list of novels from the injected view model in a shared list layout, and mirrors
 * the view model's network state in a progress dialog. onCreate inflates the binding before
 * calling init, because init wires the header and both observers through it. A SUCCESS result with
 * novels fills the list adapter. An empty SUCCESS or an ERROR swaps the list for the error text,
 * and any other status opens an error dialog. Each resume logs a screen view.
 */
package com.callazo.novel.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.callazo.novel.R;
import app.dialog.ProgressDialogs
import app.dialog.AlertDialogs
import com.callazo.novel.ui.adapter.NovelRankAdapter;
import com.callazo.novel.ui.viewmodel.NovelRankViewModel;
import com.callazo.novel.util.AnalyticsEvents

import org.koin.android.ext.android.inject;

import com.callazo.novel.data.newrepository.NetworkState

class NovelsRankActivity : BaseActivity() {
    private val tag = NovelsRankActivity::class.java.simpleName
    private val viewModel : NovelRankViewModel by inject()
    private lateinit var binding : app.binding.ActivityCommonListBinding
    private lateinit var progressDialog: Dialog
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = app.binding.ActivityCommonListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        init()
    }
    private fun init(){
        binding.header.ivBackBtn.setOnClickListener{ finish() }
        binding.header.tvPageTitle.text = resources.getString(R.string.novel_ranking)
        binding.header.tvSave.visibility = View.INVISIBLE
        // The status is matched as plain strings, so a value spelled differently from SUCCESS or
        // ERROR falls through to the error dialog.
        viewModel.getTopRankedNovels().observe(this){
            val status = it.status
            if (status == "SUCCESS") {
                if (it.topNovels.isNotEmpty()) {
                    binding.rvChaptersList.adapter = NovelRankAdapter(this, it.topNovels)
                }
                else {
                    // For an empty SUCCESS the error view shows whatever text the layout already
                    // holds, since its text is not set here.
                    binding.rvChaptersList.visibility = View.GONE
                    binding.tvErrorMsg.visibility = View.VISIBLE
                }
            } else if (status == "ERROR") {
                binding.rvChaptersList.visibility = View.GONE
                binding.tvErrorMsg.visibility = View.VISIBLE
                binding.tvErrorMsg.text = it.message
            } else {
                AlertDialogs.errorDialog(this,
                    "No result found.",
                    "").show()
            }
        }
        // The dialog is assigned before the observer is registered, because reading the lateinit
        // property earlier would throw.
        progressDialog = ProgressDialogs.progressDialog(this, "", "")
        viewModel.getNetworkState().observe(this) {
            // Any state other than LOADING dismisses the dialog.
            if(it == NetworkState.LOADING) progressDialog.show()
            else progressDialog.dismiss()
        }
    }
    override fun onResume() {
        super.onResume()
        AnalyticsEvents.sendScreenView(tag)
    }
}
