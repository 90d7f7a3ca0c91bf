/*
 * Shows a ranked novel chart with two tabs: Featured requests category "unlock" and All Time
 * requests "daily". init wires up the header buttons and tab clicks, loads the unlock chart once,
 * and ties the view model's network state to a progress dialog. Each getChartList call tags its
 * observer with a request number, so a late response from an earlier tab cannot replace the list
 * the user last chose.
 */
package com.callazo.novel.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.callazo.novel.R;
import com.callazo.novel.data.response.ChartResult;
import app.dialog.AlertDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.ChartNovelsAdapter;
import com.callazo.novel.ui.viewmodel.ChartViewModel;
import com.callazo.novel.util.AnalyticsEvents;

import app.binding.ActivityChartBinding;

import app.prefs.UserPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;

import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class ChartActivity extends BaseActivity {

    private final String tag = ChartActivity.class.getSimpleName();
    private ActivityChartBinding binding;
    private Dialog progressDialog;
    /**
     * Number of the latest chart request, starting at 0; getChartList's observers read it to tell
     * whether they are stale.
     */
    private int chartRequest;
    private final Lazy<ChartViewModel> viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ChartViewModel>() {
        @Override
        public ChartViewModel invoke() {
            return ComponentCallbackExtKt.getKoin(ChartActivity.this).getScopeRegistry().getRootScope()
                    .get(Reflection.getOrCreateKotlinClass(ChartViewModel.class), null, null);
        }
    });

    private void getChartList(String category) {

        // Each call, including every tab tap, adds another observer for this activity; only the
        // observer of the latest call acts on responses.
        final int request = ++chartRequest;
        getViewModel().getChartList(UserPrefs.INSTANCE.getLanguageCode(), category).observe(this, response -> {
            // Example: tapping All Time and then Featured raises the counter to 2 and then 3, so a
            // late response for the observer holding 2 is ignored here.
            if (request != chartRequest) {
                return;
            }
            String status = response.getStatus();

            if (Intrinsics.areEqual(status, "SUCCESS")) {

                // Expects the result to hold at least one ChartResult; only the first entry's
                // novel list is logged and shown.
                Log.e(tag, "List Size : " + ((ChartResult) response.getResult().get(0)).getNovelsList());

                binding.rvChartList.setAdapter(new ChartNovelsAdapter(ChartActivity.this, ((ChartResult) response.getResult().get(0)).getNovelsList()));

            } else if (Intrinsics.areEqual(status, "ERROR")) {
                // A null or empty message falls back to "No result found."; statuses other than
                // SUCCESS and ERROR do nothing.
                String errMsg = (response.getErrMsg() == null || response.getErrMsg().length() == 0) ? "No result found." : response.getErrMsg();

                AlertDialogs.Companion
                        .errorDialog(ChartActivity.this, errMsg, "")
                        .show();
            }
        });
    }

    private ChartViewModel getViewModel() {
        return this.viewModel$delegate.getValue();
    }

    private void init() {
        binding.header.tvPageTitle.setText(getString(R.string.chart));

        binding.header.ivBackBtn.setOnClickListener(view -> finish());

        binding.header.ivSearchBtn.setImageResource(R.drawable.ic_search_white);

        binding.header.ivSearchBtn.setOnClickListener(view -> {
            AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Search");
            startActivity(new Intent(ChartActivity.this, SearchActivity.class));
        });

        // The two tab handlers mirror each other: each highlights its own label and underline,
        // resets the other's, and then requests its category.
        binding.tvFeatured.setOnClickListener(view -> {
            AnalyticsEvents.Companion.sendSelectEvent("tab_click", "unlock");
            binding.tvAllTime.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.black_33));
            binding.viewAllTime.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));
            binding.tvFeatured.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.default_color));
            binding.viewFeatured.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.default_color));

            getChartList("unlock");
        });

        binding.tvAllTime.setOnClickListener(view -> {
            AnalyticsEvents.Companion.sendSelectEvent("tab_click", "daily");
            binding.tvAllTime.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.default_color));
            binding.viewAllTime.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.default_color));
            binding.tvFeatured.setTextColor(ContextCompat.getColor(ChartActivity.this, R.color.black_33));
            binding.viewFeatured.setBackgroundColor(ContextCompat.getColor(ChartActivity.this, R.color.white));

            getChartList("daily");
        });

        // The first load uses the same "unlock" category that the Featured tab requests.
        getChartList("unlock");

        progressDialog = ProgressDialogs.Companion.progressDialog(ChartActivity.this, "", "");
        // LOADING shows the single dialog and any other state dismisses it.
        getViewModel().getNetworkState().observe(ChartActivity.this, networkState -> {
            if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChartBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including returns from search, so each return logs another screen
        // view.
        AnalyticsEvents.Companion.sendScreenView(tag);
    }
}
