/*
 * Shows the supporters ranking for one title. onCreate reads title_id from the launching intent,
 * inflates the view binding and calls init. init wires the header, asks the RewardsViewModel for
 * the supporters history and renders it, and ties a progress dialog to the view model's network
 * state. The view model is resolved on the first getViewModel call through
 * RewardSupportersViewModelInjector. A history response leads to one of three outcomes: a filled
 * list with the current user's footer, an inline error text or a logout, or a toast.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import app.binding.ActivityRewardSupportersBinding;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.SupportersAdapter;
import com.callazo.novel.ui.viewmodel.RewardsViewModel;

import com.callazo.novel.util.AnalyticsEvents;

import java.text.NumberFormat;
import java.util.Objects;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.bumptech.glide.request.RequestOptions;

import com.callazo.novel.data.newrepository.NetworkState;

import app.prefs.UserPrefs;

public final class RewardSupportersActivity extends BaseActivity {

    /**
     * The simple class name, sent as the screen name for analytics.
     */
    private final String tag = RewardSupportersActivity.class.getSimpleName();
    private ActivityRewardSupportersBinding binding;
    private Dialog progressDialog;
    /**
     * Title whose supporters are requested; it stays empty when the intent has no title_id.
     */
    @NotNull
    private String titleId = "";

    /**
     * NONE mode skips locking, so the Koin lookup runs once on the first read and reads must stay
     * on one thread; here every read happens in init, on the UI thread.
     */
    @NotNull
    private final Lazy viewModel$delegate = LazyKt.lazy(
        LazyThreadSafetyMode.NONE,
            new RewardSupportersViewModelInjector(
                    this, null, null));

    private RewardsViewModel getViewModel() {
        return (RewardsViewModel) viewModel$delegate.getValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back from another screen counts as a new view.
        AnalyticsEvents.Companion.sendScreenView(tag);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityRewardSupportersBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();
        // getExtras() returns null when the intent carries no extras, so the caller must attach
        // some; a missing title_id key yields "".
        titleId = bundle.getString("title_id", "");
        init();
    }

    private void init() {
        RewardSupportersActivity activity = this;

        binding.header.tvPageTitle.setText(getResources().getString(R.string.rank));
        binding.header.ivBackBtn.setOnClickListener(view -> {
            finish();
        });

        // requireNonNull throws when no access token is stored, so this screen assumes a signed-in
        // user.
        getViewModel().supportersHistory(Objects.requireNonNull(UserPrefs.INSTANCE.getAccessToken()),
                titleId).observe(this, supportersHistory -> {

            if (Intrinsics.areEqual(supportersHistory.getStatus(), "SUCCESS")) {
                // A null or empty supporters list sets no adapter and keeps the error text hidden,
                // so the list area stays blank.
                if (supportersHistory.getSupporters() == null
                        || supportersHistory.getSupporters().isEmpty()) {
                    binding.tvErrorMsg.setVisibility(View.GONE);
                } else {
                    binding.rvSupporters.setAdapter(new SupportersAdapter(activity, supportersHistory.getSupporters()));
                    binding.tvErrorMsg.setVisibility(View.GONE);

                    if (supportersHistory.getUserHistory() != null) {
                        // The footer is filled only when the user history has a non-empty image
                        // URL; otherwise it keeps its layout defaults even when name and total are
                        // present.
                        if (!(supportersHistory.getUserHistory().getUserImg() == null
                                || supportersHistory.getUserHistory().getUserImg().length() == 0)) {
                            // getTotal must be a plain decimal integer string or parseInt throws;
                            // with an English default locale, "12345" is shown as "12,345".
                            int amount = Integer.parseInt(supportersHistory.getUserHistory().getTotal());
                            binding.footer.tvFollowBtn.setText(NumberFormat.getInstance().format(amount));

                            binding.footer.tvUserName.setText(supportersHistory.getUserHistory().getName());
                            // Glide shows the error drawable when a load fails; the catch only
                            // covers exceptions thrown while the request is built, and it logs
                            // them.
                            try {
                                Glide.with(activity)
                                        .load(supportersHistory.getUserHistory().getUserImg())
                                        .apply(new RequestOptions()
                                                .centerCrop()
                                                .placeholder(R.drawable.login_profile_icon)
                                                .error(R.drawable.login_profile_icon))
                                        .into(binding.footer.ivUserImg);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
            } else if (Intrinsics.areEqual(supportersHistory.getStatus(), "ERROR")) {
                // A null or empty server message falls back to "No record found.".
                String msg = supportersHistory.getMessage() == null || supportersHistory.getMessage().length() == 0 ?
                        "No record found." : supportersHistory.getMessage();

                // This exact message clears the stored user data and opens the login selection
                // screen instead of showing an error.
                if (Intrinsics.areEqual(msg, "Invalid user")) {
                    UserPrefs.INSTANCE.logout();
                    switchActivity(activity, LoginSelectionComposeActivity.class);
                } else {
                    binding.tvErrorMsg.setVisibility(View.VISIBLE);
                    binding.tvErrorMsg.setText(msg);
                }
            } else {
                // Any status other than SUCCESS or ERROR shows a toast instead of inline text.
                displayToast("No record found.");
            }

        });

        // Created before its observer is registered, so the observer never finds a null dialog.
        progressDialog = ProgressDialogs.Companion.progressDialog(this,
                "", "");

        getViewModel().getNetworkState().observe(this, networkState -> {
            // Compared by equals against the LOADING constant; every other state, failures
            // included, dismisses the dialog.
            if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        });
    }
}
