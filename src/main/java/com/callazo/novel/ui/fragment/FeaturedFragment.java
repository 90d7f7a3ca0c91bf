/*
 * Builds the featured home screen. On view creation it wires the header shortcuts to analytics
 * events and activity launches. It then requests banners and featured lists from a lazily resolved
 * view model and observes both with the view lifecycle. Banner data feeds a slider adapter and
 * list data feeds a vertical RecyclerView. A shared network-state stream shows a progress dialog
 * while loading and hides it otherwise. The view binding is shared state that exists only between
 * onCreateView and onDestroyView, so every helper that reaches it must run inside that window.
 */
package com.callazo.novel.ui.fragment;

import app.binding.FragmentFeaturedBinding;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.os.BundleKt;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.prefs.UserPrefs;

import com.callazo.novel.R;
import com.callazo.novel.data.response.FeaturedBannersResponse;
import com.callazo.novel.data.response.FeaturedList;
import com.callazo.novel.data.response.FeaturedListsResponse;
import app.dialog.ProgressDialogs;
import app.dialog.AlertDialogs;
import com.callazo.novel.ui.activity.ChartActivity;
import com.callazo.novel.ui.activity.FeaturedTitlesListActivity;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity;
import com.callazo.novel.ui.adapter.FeaturedListsAdapter;
import com.callazo.novel.ui.adapter.FeaturedBannerAdapter;
import com.callazo.novel.ui.viewmodel.FeaturedListsViewModel;
import com.callazo.novel.widgets.ItemSpacingDecoration;

import java.util.ArrayList;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import kotlin.Lazy;
import kotlin.TuplesKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class FeaturedFragment extends Fragment {

    /**
     * Set in onCreateView and cleared in onDestroyView; getBinding is its only reader and fails
     * fast when it is null.
     */
    private FragmentFeaturedBinding _binding;
    /**
     * Created in onViewCreated before the network-state observer is registered, because that
     * observer dereferences it without a null check.
     */
    private Dialog progressDialog;
    // Lazily resolves the view model from Koin's root scope.
    private final Lazy viewModel$delegate = kotlin.LazyKt.lazy(kotlin.LazyThreadSafetyMode.NONE, new kotlin.jvm.functions.Function0<Object>() {
        @Override
        public final Object invoke() {
            FeaturedFragment featuredFragment = FeaturedFragment.this;
            // The lookup runs once, on the first getViewModel call; LazyThreadSafetyMode.NONE does
            // no locking, so that first call must not race with another thread.
            return ComponentCallbackExtKt.getKoin(featuredFragment).getScopeRegistry().getRootScope().get(kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(FeaturedListsViewModel.class), null, null);
        }
    });
    /**
     * Observes banners for the current UI language; null emissions are skipped, so an earlier
     * slider setup stays in place rather than being cleared.
     */
    private final void getBanner() {
        getViewModel().getFeaturedBanners(UserPrefs.INSTANCE.getLanguageCode()).observe(getViewLifecycleOwner(), banner -> {
            if (banner != null) {
                setUpBanners(banner);
            }
        });
    }
    /**
     * Throws through checkNotNull when called outside the view's lifetime, for example from a
     * callback that fires after onDestroyView.
     */
    private final FragmentFeaturedBinding getBinding() {
        FragmentFeaturedBinding binding = this._binding;
        kotlin.jvm.internal.Intrinsics.checkNotNull(binding);
        return binding;
    }
    /**
     * Requests the featured lists with the stored access token and FCM registration id, then
     * routes each emission by its status string.
     */
    private final void getFeaturedList() {
        FeaturedListsViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        // A missing access token throws here before any request is made, so the stored token must
        // be set before this screen loads.
        kotlin.jvm.internal.Intrinsics.checkNotNull(accessToken);
        viewModel.getFeaturedList(accessToken, UserPrefs.INSTANCE.getFcmRegistrationId()).observe(getViewLifecycleOwner(), response -> {
            // Status matching ignores case, so "Success" and "success" both take this branch; any
            // other value, including null, falls through to the error dialogs.
            if (StringsKt.equals(response.getStatus(), "SUCCESS", true)) {
                setUpList(response);
            } else {
                AlertDialog.Builder builder;
                // An "ERROR" status shows the server's own message, which must be non-null or
                // checkNotNull throws; every other non-success status gets the fixed fallback
                // text.
                if (StringsKt.equals(response.getStatus(), "ERROR", true)) {
                    AlertDialogs.Companion dialogs = AlertDialogs.Companion;
                    Context requireContext = requireContext();
                    String errMsg = response.getErrMsg();
                    kotlin.jvm.internal.Intrinsics.checkNotNull(errMsg);
                    builder = dialogs.errorDialog(requireContext, errMsg, "");
                } else {
                    AlertDialogs.Companion dialogs = AlertDialogs.Companion;
                    Context requireContext = requireContext();
                    builder = dialogs.errorDialog(requireContext, "Something went wrong", "");
                }
                builder.show();
            }
        });
    }
    /**
     * The cast is needed because the delegate is typed as a raw Lazy; the first access triggers
     * the Koin lookup.
     */
    private final FeaturedListsViewModel getViewModel() {
        return (FeaturedListsViewModel) this.viewModel$delegate.getValue();
    }
    /**
     * Attaches click handlers to the five header shortcuts, each logging a select event before
     * launching its screen, then picks the regional shortcut's icon and label.
     */
    private final void init() {
        getBinding().ivSearchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeaturedFragment.openSearch(FeaturedFragment.this, view);
            }
        });
        getBinding().llGenre.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeaturedFragment.openChart(FeaturedFragment.this, view);
            }
        });
        getBinding().llFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                FeaturedFragment.openFreeList(FeaturedFragment.this, view);
            }
        });
        getBinding().llPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Pass");
                startActivity(new Intent(requireContext(), SubscriptionComposeActivity.class));
            }
        });
        getBinding().llIndonesia.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Indonesia");
                // Passes a fixed list name, the type "indonesia" and an empty list_id as extras to
                // FeaturedTitlesListActivity.
                startActivity(new Intent(requireContext(), FeaturedTitlesListActivity.class).putExtras(BundleKt.bundleOf(TuplesKt.to("list_name", "Indonesia"), TuplesKt.to("type", "indonesia"), TuplesKt.to("list_id", ""))));
            }
        });
        // Only "en" or "ms" show the Indonesia art and text; any other code, for example "id",
        // falls through to the Malaysia variant. The early return keeps the second pair of setters
        // from overwriting the first.
        if (kotlin.jvm.internal.Intrinsics.areEqual(UserPrefs.INSTANCE.getLanguageCode(), "en") || kotlin.jvm.internal.Intrinsics.areEqual(UserPrefs.INSTANCE.getLanguageCode(), "ms")) {
            getBinding().ivIndonesia.setImageResource(R.drawable.ic_home_indonesia);
            getBinding().tvIndonesia.setText(getResources().getString(R.string.indonesia));
            return;
        }
        getBinding().ivIndonesia.setImageResource(R.drawable.ic_home_malasia);
        getBinding().tvIndonesia.setText(getResources().getString(R.string.malaysia));
    }
    /**
     * The static helpers take the fragment explicitly so the anonymous listeners in init can
     * delegate to them.
     */
    private static final void openSearch(FeaturedFragment fragment, View view) {
        com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Search");
        fragment.startActivity(new Intent(fragment.requireContext(), SearchActivity.class));
    }
    private static final void openChart(FeaturedFragment fragment, View view) {
        com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Chart");
        fragment.startActivity(new Intent(fragment.requireContext(), ChartActivity.class));
    }
    private static final void openFreeList(FeaturedFragment fragment, View view) {
        com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Free");
        // Uses the same extras shape as the Indonesia shortcut, with the list name "Free" and the
        // type "free".
        fragment.startActivity(new Intent(fragment.requireContext(), FeaturedTitlesListActivity.class).putExtras(BundleKt.bundleOf(TuplesKt.to("list_name", "Free"), TuplesKt.to("type", "free"), TuplesKt.to("list_id", ""))));
    }
    /**
     * Replaces the slider adapter with one built from the new banners, with a 3-second scroll time
     * and auto-cycling on. Any exception during setup is printed and swallowed so a failure here
     * does not crash the screen.
     */
    private final void setUpBanners(FeaturedBannersResponse banners) {
        try {
            Context requireContext = requireContext();
            FeaturedBannerAdapter adapter = new FeaturedBannerAdapter(requireContext, banners);
            getBinding().vpBanner.setAutoCycleDirection(0);
            getBinding().vpBanner.setSliderAdapter(adapter);
            getBinding().vpBanner.setScrollTimeInSec(3);
            getBinding().vpBanner.setAutoCycle(true);
            getBinding().vpBanner.i();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * A null or empty list leaves the RecyclerView untouched, so a SUCCESS response with zero
     * lists sets no adapter and the screen keeps what it showed before.
     */
    private final void setUpList(FeaturedListsResponse response) {
        ArrayList<FeaturedList> featuredList = response.getFeaturedList();
        if (featuredList != null && !featuredList.isEmpty()) {
            RecyclerView recyclerView = getBinding().rvFeatured;
            Context requireContext = requireContext();
            recyclerView.setAdapter(new FeaturedListsAdapter(requireContext, response.getFeaturedList()));
            RecyclerView recyclerView2 = getBinding().rvFeatured;
            // Orientation 1 is LinearLayoutManager.VERTICAL, and false means the items are not
            // laid out in reverse.
            recyclerView2.setLayoutManager(new LinearLayoutManager(recyclerView2.getContext(), 1, false));
            getBinding().rvFeatured.addItemDecoration(new ItemSpacingDecoration(getContext(), 1, 0, 2));
            // Disabling nested scrolling stops this RecyclerView from taking part in nested
            // scrolling with an enclosing scrolling parent.
            getBinding().rvFeatured.setNestedScrollingEnabled(false);
        }
    }
    @Override // androidx.fragment.app.Fragment
    @org.jetbrains.annotations.NotNull
    public View onCreateView(@org.jetbrains.annotations.NotNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        // The layout is inflated without attaching it to the container, because the fragment
        // manager adds the returned root itself.
        this._binding = FragmentFeaturedBinding.inflate(layoutInflater, viewGroup, false);
        LinearLayout root_2 = getBinding().getRoot();
        return root_2;
    }

    @Override // androidx.fragment.app.Fragment
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference here means the binding is not held past the view, and any later
        // getBinding call throws.
        this._binding = null;
    }

    @Override // androidx.fragment.app.Fragment
    public void onPause() {
        // This reaches the binding, which holds here because onPause runs before onDestroyView in
        // the fragment lifecycle.
        getBinding().vpBanner.j();
        super.onPause();
    }

    @Override // androidx.fragment.app.Fragment
    public void onResume() {
        try {
            // Exceptions from this slider call are printed and swallowed so resume still reaches
            // super.onResume.
            getBinding().vpBanner.i();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override // androidx.fragment.app.Fragment
    public void onStop() {
        getBinding().vpBanner.j();
        super.onStop();
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(@org.jetbrains.annotations.NotNull View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        // init runs first so the click handlers exist before any data arrives.
        init();
        ProgressDialogs.Companion dialogs = ProgressDialogs.Companion;
        Context requireContext = requireContext();
        this.progressDialog = dialogs.progressDialog(requireContext, "", "");
        getViewModel().getNetworkState().observe(getViewLifecycleOwner(), state -> {
            // LOADING shows the dialog and every other state dismisses it; both the banner and
            // list requests share this one indicator.
            if (kotlin.jvm.internal.Intrinsics.areEqual(state, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
                return;
            }
            progressDialog.dismiss();
        });
        // Requests start only while the fragment is attached, since both paths use requireContext
        // and the view lifecycle owner.
        if (isAdded()) {
            getBanner();
            getFeaturedList();
        }
    }
}
