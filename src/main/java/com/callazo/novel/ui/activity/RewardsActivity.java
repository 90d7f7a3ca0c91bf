/*
 * Lists the signed-in user's rewards and loads them page by page. init sets up the header, creates
 * the reward list and its adapter, requests page 0 and registers a scroll listener that requests
 * the next page at the list's bottom. Each response updates the total, replaces the
 * rewarded-novels list and appends rewards to rewardsList, which the rewards adapter shares. page
 * and isNextPage hold the paging state: responses set isNextPage, and the scroll listener reads it
 * and advances page. A progress dialog follows the view model's network state.
 */
package com.callazo.novel.ui.activity;

import app.binding.ActivityRewardsBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.data.response.Reward;
import app.dialog.ProgressDialogs;
import app.dialog.AlertDialogs;
import com.callazo.novel.ui.adapter.RewardsAdapter;
import com.callazo.novel.ui.adapter.RewardedNovelsAdapter;
import com.callazo.novel.ui.viewmodel.RewardsViewModel;

import java.util.ArrayList;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.callazo.novel.data.newrepository.NetworkState;

import app.prefs.UserPrefs;

public final class RewardsActivity extends BaseActivity {

    private final String tag = RewardsActivity.class.getSimpleName();
    /**
     * Zero-based page index; it starts at 0 by default and rises by one per load-more.
     */
    private int page;
    /**
     * Stays false until a successful response reports a further page, so no load-more can fire
     * before the first result.
     */
    private boolean isNextPage = false;
    private ActivityRewardsBinding binding;
    private RewardsAdapter rewardsListAdapter;
    /**
     * Collects rewards across all pages; this same list instance is handed to the adapter.
     */
    private ArrayList<Reward> rewardsList;
    private Dialog progressDialog;

    private RewardsViewModel getViewModel() {
        return (RewardsViewModel) viewModel$delegate.getValue();
    }

    @NotNull
    private final Lazy viewModel$delegate = LazyKt.lazy(
            LazyThreadSafetyMode.NONE,
            new RewardsViewModelInjector(
                    this, null, null));

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRewardsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        init();
    }

    private void getRewardsInfo() {
        RewardsActivity activity = this;

        // Each call observes the LiveData returned for the current page, so every loaded page adds
        // its own observer; requireNonNull throws when no access token is stored.
        getViewModel().getRewardsInfo(Objects.requireNonNull(UserPrefs.INSTANCE.getAccessToken()),
                page).observe(this, rewardsInfo -> {

            if (Objects.equals(rewardsInfo.getStatus(), "SUCCESS")) {
                isNextPage = rewardsInfo.isNextPage();
                // A total of "0" leaves the text the view already shows instead of writing "0".
                if (!Objects.equals(rewardsInfo.getTotalRewards(), "0")) {
                    binding.tvTotalRewards.setText(rewardsInfo.getTotalRewards());
                }

                if (rewardsInfo.getRewardsNovel() == null || rewardsInfo.getRewardsNovel().isEmpty()) {
                    binding.tvEmptyNovelRewards.setVisibility(View.VISIBLE);
                } else {
                    binding.tvEmptyNovelRewards.setVisibility(View.GONE);
                            // The novels adapter is replaced, not appended to, with each
                            // response's rewardsNovel list.
                            binding.rvRewardedNovels.setAdapter(new RewardedNovelsAdapter(activity,
                                    rewardsInfo.getRewardsNovel()));
                }

                if (rewardsInfo.getRewards() == null || rewardsInfo.getRewards().isEmpty()) {
                    binding.tvEmptyRewards.setVisibility(View.VISIBLE);
                } else {
                    binding.tvEmptyRewards.setVisibility(View.GONE);
                    // Appended, then the adapter gets the whole list: if page 0 returns 10 rewards
                    // and page 1 returns 10 more, the adapter ends up with 20.
                    rewardsList.addAll(rewardsInfo.getRewards());
                    rewardsListAdapter.onDataSetChanged(rewardsList);
                }
            } else if (Objects.equals(rewardsInfo.getStatus(), "ERROR")) {
                // A null or empty message falls back to "No activity found."; statuses other than
                // SUCCESS and ERROR are ignored.
                String msg = rewardsInfo.getMessage() == null || rewardsInfo.getMessage().length() == 0 ?
                        "No activity found." : rewardsInfo.getMessage();

                android.app.AlertDialog.Builder errorDialog = AlertDialogs.Companion.errorDialog(RewardsActivity.this,
                        msg, "");
                errorDialog.show();
            }

        });
    }

    private void init() {
        RewardsActivity activity = this;

        binding.header.tvPageTitle.setText(getResources().getString(R.string.my_rewards));
        binding.header.ivBackBtn.setOnClickListener(view -> {
            finish();
        });

        // Built before the first request, because the response observer appends to this list and
        // notifies this adapter.
        rewardsList = new ArrayList<>();
        rewardsListAdapter =  new RewardsAdapter(this, rewardsList);
        binding.rvRewards.setAdapter(rewardsListAdapter);

        getRewardsInfo();

        // recycleview pagination
        binding.rvRewards.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NotNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // canScrollVertically(1) turns false at the bottom edge. A scroll event there,
                // while isNextPage is true, advances page, clears isNextPage until the next
                // response and requests again.
                if (!recyclerView.canScrollVertically(1) &&  // 1 for down
                        isNextPage) {
                    Log.e(tag, "LOAD MORE CALLED");
                    isNextPage = false;
                    page = page + 1;
                    getRewardsInfo();
                }
            }
        });

        // Created before its observer is registered, so the observer never finds a null dialog;
        // any state other than LOADING dismisses it.
        progressDialog = ProgressDialogs.Companion.progressDialog(this,
                "", "");

        getViewModel().getNetworkState().observe(this, networkState -> {
            if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        });
    }
}
