/*
 * Shows the chapters of one novel title and sends each tapped chapter either to a purchase step or
 * to the reader. onCreate reads the title id from the launching intent, and init fetches the list
 * through the Koin-resolved view model. The response fills the adapter and caches the cover image
 * and title that readNow later forwards. Locked chapters open the unlock dialog, whose
 * confirmation calls unlockChap. Other chapters go straight to readNow for subscribers, or through
 * showAdv for everyone else, and every successful path ends in readNow.
 */
package com.callazo.novel.ui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.os.BundleKt;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.callazo.novel.R;
import com.callazo.novel.data.response.ChapterInfo;
import app.dialog.ChapterUnlockDialog;
import app.dialog.AlertDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.adapter.ChaptersListAdapter;
import com.callazo.novel.ui.viewmodel.ChaptersViewModel;
import com.callazo.novel.util.AnalyticsEvents;

import app.binding.ActivityChaptersListBinding;

import app.prefs.UserPrefs;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Pair;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import com.callazo.novel.data.newrepository.NetworkState;

public final class ChaptersListActivity extends BaseActivity implements ChaptersListAdapter.ChaptersListAdapterListener, ChapterUnlockDialog.ChapterUnlockListener {

    final String tag = ChaptersListActivity.class.getSimpleName();
    private ChapterUnlockDialog chapterUnlockDialog;
    private ActivityChaptersListBinding binding;
    /**
     * Resolved from Koin's root scope on the first getViewModel call rather than at construction;
     * NONE skips locking, which holds only while every access stays on the main thread, as all
     * callers here do.
     */
    private final Lazy<ChaptersViewModel> viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new Function0<ChaptersViewModel>() {
        @Override
        public ChaptersViewModel invoke() {
            return ComponentCallbackExtKt.getKoin(ChaptersListActivity.this).getScopeRegistry().getRootScope()
                    .get(Reflection.getOrCreateKotlinClass(ChaptersViewModel.class), null, null);
        }
    });
    /**
     * Empty until onCreate reads the intent; coverImg and title stay empty until a SUCCESS
     * response arrives, so readNow called earlier forwards empty strings.
     */
    private String titleId = "";
    private String coverImg = "", title = "";
    private Dialog progressDialog;

    private void getChaptersList() {
        // Each SUCCESS emission builds a fresh adapter that replaces the old one; any status other
        // than the three listed is ignored.
        getViewModel().getChaptersList(UserPrefs.INSTANCE.getAccessToken(), titleId).observe(this, response -> {
            switch (response.getStatus()) {
                case "SUCCESS":
                    coverImg = response.getTitle_image();
                    title = response.getTitle();
                    ChaptersListAdapter chaptersListAdapter = new ChaptersListAdapter(this, response.getChapters());
                    chaptersListAdapter.setChaptersListAdapterListener(this);
                    binding.rvChapters.setAdapter(chaptersListAdapter);
                    break;
                case "FAIL":
                case "ERROR":
                    // A null or empty server message falls back to "No record found."
                    AlertDialogs.Companion.errorDialog(this, (response.getErrMsg() == null || response.getErrMsg().length() == 0) ? "No record found." : response.getErrMsg(), "").show();
                    break;
            }
        });
    }

    private ChaptersViewModel getViewModel() {
        return this.viewModel$delegate.getValue();
    }

    private void init() {

        binding.header.ivBackBtn.setOnClickListener(view -> finish());

        binding.header.tvPageTitle.setText(getString(R.string.btn_text_content));

        // An empty id skips the request entirely, leaving the list blank.
        if (titleId.length() > 0) {
            // ApiCall for get chapters list
            getChaptersList();
        }

        // set up chapter unlock dialog
        chapterUnlockDialog = new ChapterUnlockDialog(this);
        chapterUnlockDialog.setChapterUnlockDialogListener(this);

        // set up progress dialog
        progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
        // One shared dialog: LOADING shows it and any other state dismisses it, so overlapping
        // requests share a single spinner.
        getViewModel().getNetworkState().observe(this, networkState -> {
            if (Intrinsics.areEqual(networkState, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
            } else {
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Starts the reader with the four extras and then finishes this screen, so going back from the
     * reader skips the chapter list; an empty id only shows a toast.
     */
    void readNow(String chapterId) {
        if (chapterId.length() > 0) {
            Intent intent = new Intent(ChaptersListActivity.this, NovelReadingActivity.class);
            intent.putExtras(BundleKt.bundleOf(new Pair[]{
                    new Pair<>("cover_image", coverImg),
                    new Pair<>("title", title),
                    new Pair<>("title_id", titleId),
                    new Pair<>("chapter_id", chapterId)
            }));
            startActivity(intent);
            finish();
        } else {
            displayToast("Chapter not found.");
        }
    }

    @Nullable
    InterstitialAd mInterstitialAd;

    @SuppressLint("VisibleForTests")
    private void showAdv(final String chapterId) {

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous; the callbacks only store or clear the field and never show
        // anything themselves.
        InterstitialAd.load(ChaptersListActivity.this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // Waits a fixed 1000 ms and then acts on whatever the load has produced by then; for
        // example, if the ad arrives after 1.2 s the field is still null here, so the chapter
        // opens with no ad.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (mInterstitialAd != null) {

                mInterstitialAd.show(ChaptersListActivity.this);
                AnalyticsEvents.Companion.sendAdEvent("interstitial", "ad_mob", tag);

                // Both dismissal and failure to show end in readNow, so the reader opens whether
                // or not the ad plays.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) { // Called when fullscreen content failed to show.
                        readNow(chapterId);
                        AnalyticsEvents.Companion.sendEvent(tag, "Fail Adv", "Interstitial");
                    }

                    @Override
                    public void onAdShowedFullScreenContent() { // Called when fullscreen content is shown. Make sure to set your reference to null so you don't show it a second time.
                        mInterstitialAd = null;
                    }

                    @Override
                    public void onAdDismissedFullScreenContent() {  // Called when fullscreen content is dismissed.

                        readNow(chapterId);
                        AnalyticsEvents.Companion.sendEvent(tag, "Close Adv", "Interstitial");
                    }
                });
            } else {
                readNow(chapterId);
            }
        }, 1000);
    }

    private void unlockChap(String chapterId, int title_Id){
        getViewModel().unlockChapter(UserPrefs.INSTANCE.getAccessToken(), chapterId, title_Id).observe(this, response -> {
            // A switch on a null String throws NullPointerException, so a missing status is
            // dropped first.
            if (response.getStatus() == null) {
                return;
            }
            switch (response.getStatus()){
                case "SUCCESS": {
                    displayToast("Chapter unlocked successfully.\n" + "Unlock chapter amount : " + response.getUnlock_amount() + "\n Wallet balance : " + response.getWalletBalance());
                    AnalyticsEvents.Companion.sendUnlockEvent(title, chapterId, String.valueOf(response.getUnlock_amount()));

                    readNow(chapterId);
                    break;
                }

                case "ERROR": {
                    // A null or empty message becomes "FAIL", which then shows as a plain alert.
                    String errMsg = (response.getErrMsg() == null || response.getErrMsg().length() == 0) ? "FAIL" : response.getErrMsg();

                    // A case-insensitive match on this exact message treats the chapter as already
                    // owned and opens it without charging.
                    if (StringsKt.equals(errMsg, "The chapter has been unlocked", true)){
                        readNow(chapterId);
                    }else {
                        AlertDialog.Builder alert = new AlertDialog.Builder(this);
                        alert.setTitle("Alert");
                        alert.setMessage(errMsg);

                        // A case-sensitive substring test; only messages containing "531" get the
                        // top-up button, and all others offer just Cancel.
                        if (StringsKt.contains(errMsg, "531", false)) {
                            alert.setPositiveButton(getResources().getString(R.string.top_up_now), (dialog, which) -> switchActivity(this, TopUpCoinsActivity.class));
                        }

                        alert.setNeutralButton(getResources().getString(R.string.cancel), null);
                        alert.show();
                    }
                    break;
                }
            }
        });
    }

    @Override
    public void onChapterClick(@NotNull ChapterInfo chapterInfo) {

        // Only a chapter that is locked and not yet bought goes to the unlock dialog; everything
        // else takes the reading path below.
        if (chapterInfo.is_unlock() && !chapterInfo.getUnlock_success()) { //unlock = true > novel is lock ; unlock = false > novel is unlock

            chapterUnlockDialog.chapterUnlock(chapterInfo.getUnlock_price(), chapterInfo.getUnlock_discount(), chapterInfo.getChapterId());

        } else {

            AnalyticsEvents.Companion.sendViewItemListEvent("list_item_click", "Read Chapters");

            String chapterId = chapterInfo.getChapterId();
            // Subscribers skip the interstitial entirely.
            if (UserPrefs.INSTANCE.isSubscribed()) {  // subscription is activated and is valid
                readNow(chapterId);
            } else { // subscription is not activated
                showAdv(chapterId);
            }
        }
    }


    @Override
    public void onChapterUnlock(@NotNull String chapterId, int unlock_amount) {
        // Passes the dialog's two values straight on to unlockChap, which opens the reader on
        // success.
        unlockChap(chapterId, unlock_amount);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = ActivityChaptersListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Bundle bundle = getIntent().getExtras();

        // Expects the launching intent to carry extras; a missing title_id becomes "", and init
        // then skips the fetch.
        titleId = bundle.getString("title_id", "");

        init();
    }

}
