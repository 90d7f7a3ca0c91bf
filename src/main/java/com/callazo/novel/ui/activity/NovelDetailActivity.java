/*
 * Shows one novel's detail screen and sends its buttons on to reading, rating, following,
 * collections, comments, reports and subscription. The novel id arrives as the "title_id" extra,
 * and each onResume fetches the detail through the lazily resolved view model. setUi fills the
 * views from the response and copies the fields that readNow, sharing and the widget need into the
 * activity's fields. It then records a view and asks the server whether the novel is in the user's
 * collection. Clicks on related novels or the author's novels replace titleId and refetch on this
 * same screen. Non-subscribers get a banner ad, and Read Now waits two seconds for an
 * interstitial, then shows it or goes straight to readNow.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.SubscriptionComposeActivity;
import com.callazo.novel.ui.composeActivity.ReportComposeActivity;
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;

import androidx.core.text.HtmlCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.callazo.novel.R;
import com.callazo.novel.data.response.NovelDetailData;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.common.ShareDialog;
import app.dialog.AlertDialogs;
import com.callazo.novel.ui.adapter.AuthorNovelsAdapter;
import com.callazo.novel.ui.adapter.RelatedNovelsAdapter;
import com.callazo.novel.ui.adapter.CommentsAdapter;
import com.callazo.novel.ui.viewmodel.NovelPageViewModel;

import java.util.Locale;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.TuplesKt;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import com.callazo.novel.data.newrepository.NetworkState;

/**
 * Acts as the click listener for all three adapters built in setUi, so taps on comment reports,
 * related novels and author novels come back into this activity.
 */
public final class NovelDetailActivity extends BaseActivity implements CommentsAdapter.OnAdapterBtnClickListener, AuthorNovelsAdapter.AuthorNovelListener, RelatedNovelsAdapter.RelatedNovelListener {
    private Dialog progressDialog;
    /**
     * Resolved on the first getViewModel call through NovelDetailViewModelProvider; the NONE mode
     * has no locking, so it must only be read from the main thread, as all callers here are.
     */
    private final Lazy viewModelDelegate;
    /**
     * Written by the load callbacks in showAdvInterstitial and read by its delayed check; cleared
     * when the ad shows or fails to load.
     */
    @Nullable
    InterstitialAd mInterstitialAd;
    private Context context;
    private app.binding.ActivityNovelDetailBinding binding;
    /**
     * An empty value means no novel is known yet, and onResume then skips the fetch; it is
     * replaced by new intents, by the server's id in setUi, and by adapter clicks.
     */
    private String titleId = "";
    private String coverImg = "";
    private String title = "";
    /**
     * Comes from the detail response; if it stays empty, readNow shows "Chapter not found."
     * instead of opening the reader.
     */
    private String chapterId = "";
    private String chapterName = "";
    private String authorName = "";
    /**
     * Changed only by a SUCCESS response in addToCollection, and used to stop a second add request
     * for the same novel.
     */
    private boolean isInCollection = false;

    final String tag = NovelDetailActivity.class.getSimpleName();

    public NovelDetailActivity() {
        // Nothing is resolved yet; the null qualifier and parameters ask Koin for the default
        // NovelPageViewModel binding.
        viewModelDelegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, new NovelDetailViewModelProvider(this, null, null));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = app.binding.ActivityNovelDetailBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        context = this;
        // Both requireNonNull calls throw if the intent has no extras or no "title_id", so the
        // screen cannot start without an id; the fetch itself happens in onResume, which runs
        // after onCreate.
        titleId = Objects.requireNonNull(Objects.requireNonNull(getIntent().getExtras()).getString("title_id"));
        init();
    }

    @Override
    protected void onNewIntent(@Nullable Intent intent) {
        super.onNewIntent(intent);
        // Only the id is swapped here; the onResume that follows onNewIntent loads the new novel.
        titleId = Objects.requireNonNull(Objects.requireNonNull(Objects.requireNonNull(intent).getExtras()).getString("title_id"));
    }

    @SuppressLint("VisibleForTests")
    @Override
    protected void onResume() {
        super.onResume();
        context = this;

        com.callazo.novel.util.AnalyticsEvents.Companion.sendScreenView(tag);

        // Re-checked on every resume, so coming back from SubscriptionComposeActivity hides the button
        // and banner at once.
        binding.tvSubscribeBtn.setVisibility(app.prefs.UserPrefs.INSTANCE.isSubscribed() ? View.GONE : View.VISIBLE);

        // The subscription flag is read again rather than cached, so a user who subscribes and
        // returns stops seeing and loading the banner.
        if (app.prefs.UserPrefs.INSTANCE.isSubscribed()) {
            binding.adView.setVisibility(View.GONE);
        } else {
            binding.adView.setVisibility(View.VISIBLE);
            com.callazo.novel.util.AnalyticsEvents.Companion.sendAdEvent("banner", "ad_mob", tag);
            AdRequest adRequest = new AdRequest.Builder().build();
            binding.adView.loadAd(adRequest);
        }

        // Runs on every resume, so each return to this screen reloads the detail and, through
        // setUi, submits another view and repeats the collection query.
        if (titleId.length() > 0)
            getNovelDetail();
    }

    public final void init() {
        binding.ivBackBtn.setOnClickListener(v -> finish());
        binding.tvAppBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // The toolbar title appears only when the app bar is fully collapsed, that is when the
            // offset's magnitude equals the whole scroll range; at any partial collapse it stays
            // invisible, not gone, so the layout does not shift.
            if (Math.abs(offset) == appBarLayout.getTotalScrollRange())
                binding.tvToolbarTitle.setVisibility(View.VISIBLE);
            else
                binding.tvToolbarTitle.setVisibility(View.INVISIBLE);
        });
        // A novel report sends type 1 with an empty "id", whereas comment reports in
        // onAdapterReportBtnClick send type 3 with the comment id.
        binding.ivReportBtn.setOnClickListener(v -> {
            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn())
                startActivity(new Intent(context, ReportComposeActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                        TuplesKt.to("title_id", titleId),
                        TuplesKt.to("id", ""),
                        TuplesKt.to("type", 1)
                )));
            else {
                // Logged-out users have logout called before the login choice screen opens, the
                // same pattern the other login checks in this class use.
                app.prefs.UserPrefs.INSTANCE.logout();
                switchActivity(context, LoginSelectionComposeActivity.class);
            }
        });
        binding.tvSubscribeBtn.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Subscribe");
            startActivity(new Intent(this, SubscriptionComposeActivity.class));
        });

        // Does nothing until a title id is known, so a tap before the first load is ignored.
        binding.tvAllChapters.setOnClickListener(v -> {
            if (titleId.length() > 0)
                startActivity(new Intent(this, ChaptersListActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                        TuplesKt.to("title_id", titleId)
                )));
        });

        // The rank label and the rank value open the same ranking screen with the same analytics
        // event.
        binding.tvRankingTxt.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Novel Rank");
            switchActivity(this, NovelsRankActivity.class);
        });
        binding.tvRanking.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Novel Rank");
            switchActivity(this, NovelsRankActivity.class);
        });
        // The donor label and its arrow share this logic: log in first, then open the supporters
        // list for this title.
        binding.tvFansTxt.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "View all donors");
            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn())
                startActivity(new Intent(this, RewardSupportersActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                        TuplesKt.to("title_id", titleId)
                )));
            else {
                app.prefs.UserPrefs.INSTANCE.logout();
                switchActivity(this, LoginSelectionComposeActivity.class);
            }
        });
        binding.ivFansMore.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "View all donors");
            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn())
                startActivity(new Intent(this, RewardSupportersActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                        TuplesKt.to("title_id", titleId)
                )));
            else {
                app.prefs.UserPrefs.INSTANCE.logout();
                switchActivity(this, LoginSelectionComposeActivity.class);
            }
        });
        binding.tvSubmitRating.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Rate This");
            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) {
                // Rounds the star value up before checking it, so 0.5 stars becomes 1 and 2.5
                // becomes 3; only an untouched bar (0) gives "0" and the toast.
                if (String.valueOf((int) Math.ceil(binding.rbSelectRating.getRating())).equals("0")) {
                    displayToast("Please select rating first");
                } else {
                    submitRating((int) Math.ceil(binding.rbSelectRating.getRating()));
                }
            } else {
                displayToast(R.string.login_to_continue);
                startActivity(new Intent(this, LoginSelectionComposeActivity.class));
            }
        });

        // No removal path exists here: once the flag is true, taps only show a toast.
        binding.tvAddToCollection.setOnClickListener(
                v -> {
                    if (isInCollection)
                        displayToast("Already in collection.");
                    else
                        addToCollection("collection");
                });

        binding.tvReadNowBtn.setOnClickListener(v -> {

            // The branch is chosen by comparing the button's current label with the go_premium
            // string that setUi writes, so the label and this check must stay in step.
            if (binding.tvReadNowBtn.getText().equals(getString(R.string.go_premium))) {
                com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Premium");
                startActivity(new Intent(context, SubscriptionComposeActivity.class));
            } else {
                if (app.prefs.UserPrefs.INSTANCE.isSubscribed()) {
                    readNow();
                } else {
                    // Non-subscribers reach readNow only through the ad callbacks or the
                    // two-second timeout in showAdvInterstitial.
                    showAdvInterstitial();
                }
            }
        });

        // Added once here rather than in setUi, because each setUi run would stack another spacing
        // decoration on the same list.
        binding.rvRelatedNovels.addItemDecoration(new com.callazo.novel.widgets.ItemSpacingDecoration(context, 0, 15, 0));

        // One dialog is created per activity and reused by the network-state observer below for
        // every request.
        progressDialog = ProgressDialogs.Companion.progressDialog(context, "", "");

        // Bound to this activity's lifecycle: LOADING shows the spinner, NO_NETWORK swaps it for a
        // non-cancelable dialog, and any other state just dismisses the spinner.
        getViewModel().getNetworkState().observe(this, networkState2 -> {
            if (Objects.equals(networkState2, NetworkState.Companion.getLOADING())) {
                progressDialog.show();
            } else if (Objects.equals(networkState2, NetworkState.Companion.getNO_NETWORK())) {
                progressDialog.dismiss();

                new androidx.appcompat.app.AlertDialog.Builder(this)
                        .setTitle("No Internet Connection")
                        .setMessage("No Internet found, Please check your connection and try again.")
                        .setPositiveButton(R.string.retry, (dialog, which) -> {
                            dialog.dismiss();
                            // Retry refetches with whatever titleId is current, which may be a
                            // related novel picked earlier rather than the intent's id.
                            getNovelDetail();
                        })
                        .setNegativeButton(R.string.ok, (dialog, which) -> {
                            dialog.dismiss();
                            // Choosing OK leaves the screen, since the detail could not be loaded.
                            finish();
                        })
                        .setCancelable(false)
                        .show();
            } else {
                progressDialog.dismiss();
            }
        });
    }

    private NovelPageViewModel getViewModel() {
        // The first call here forces the Koin lookup; the cast is needed because the Lazy field is
        // untyped.
        return (NovelPageViewModel) viewModelDelegate.getValue();
    }

    private void getNovelDetail() {
        // Each call registers a new observer on the LiveData the view model returns for this token
        // and id, and branches on the status string; any status other than these three leaves the
        // screen as it is.
        getViewModel().getNovelDetail(app.prefs.UserPrefs.INSTANCE.getAccessToken(), titleId).observe(this, novelDetailResponse -> {
            switch (novelDetailResponse.getStatus()) {
                case "SUCCESS":
                    setUi(novelDetailResponse.getNovelDetail());
                    break;
                case "ERROR":
                case "FAIL":
                    // A missing or empty server message falls back to "Record not found".
                    String errMsg = (novelDetailResponse.getErrMsg() == null || novelDetailResponse.getErrMsg().length() == 0) ? "Record not found" : novelDetailResponse.getErrMsg();
                    AlertDialogs.Companion.errorDialog(context, errMsg, "").show();
                    break;
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setUi(NovelDetailData novelDetail) {
        // These requireNonNull calls throw if the response lacks a title id, image block, cover
        // image, title, chapter or author name; chapterId and chapterName themselves may still be
        // null.
        titleId = Objects.requireNonNull(novelDetail.getTitleId());
        coverImg = Objects.requireNonNull(Objects.requireNonNull(novelDetail.getImages()).getTitleImg());
        title = Objects.requireNonNull(novelDetail.getTitle());
        chapterId = Objects.requireNonNull(novelDetail.getChapter()).getChapterId();
        chapterName = novelDetail.getChapter().getChapterName();
        authorName = Objects.requireNonNull(novelDetail.getAuthorName());

        // Jumps back to the top, so opening a related novel from the bottom of the page starts at
        // its header.
        binding.nestedScrollView.fullScroll(View.FOCUS_UP);

        // The cover URL is loaded into both the banner and the cover views, with the same
        // placeholder used while loading and on error.
        try {
            Glide.with(context).load(novelDetail.getImages().getTitleImg())
                    .apply(new RequestOptions().placeholder(R.drawable.default_img_load).error(R.drawable.default_img_load))
                    .into(binding.ivBannerImg);
            Glide.with(context).load(novelDetail.getImages().getTitleImg())
                    .apply(new RequestOptions().placeholder(R.drawable.default_img_load).error(R.drawable.default_img_load))
                    .into(binding.ivCoverImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        binding.tvTitle.setText(novelDetail.getTitle());
        binding.tvToolbarTitle.setText(novelDetail.getTitle());
        // The listener captures this novelDetail; a later setUi replaces it with one for the newer
        // novel.
        binding.ivShare.setOnClickListener(v -> {
            try {
                String shortDesc, fullDesc;

                // Descriptions over 100 characters are cut to 97 plus "...", so a 150-character
                // text is shared as exactly 100 characters; shorter ones are shared whole.
                if (novelDetail.getDescription().length() > 100) {
                    shortDesc = novelDetail.getDescription().substring(0, 97) + "...";
                    fullDesc = shortDesc;

                } else {
                    fullDesc = novelDetail.getDescription();
                }

                // The HTML is built only to be flattened by fromHtml into plain text, which drops
                // the tags and keeps the title, author, description and link on separate runs.
                String htmlDesc = "<b>" + title + " | " + novelDetail.getAuthorName() + "</b>" +
                        " <p>" + fullDesc + "</p>" +
                        "<p>https://m.bookreader.example/details?id=" + titleId + "</p>";
                String htmlMessage = HtmlCompat.fromHtml(htmlDesc, 0).toString();
                String message = "Read " + title + " on BookReader.";
                ShareDialog shareDialog = new ShareDialog(this, message, htmlMessage);

                shareDialog.shareOn(0);

            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        binding.tvAuthor.setText(novelDetail.getAuthorName());


        // Builds "genre | status | N views", leaving out the status part when it is null or empty;
        // for example genre Fantasy, status "s" and 1200 views gives Fantasy, the series label,
        // then "1200" and the views string, joined by " | ".
        binding.tvCategoryName.setText((novelDetail.getNovelStatus() == null || novelDetail.getNovelStatus().length() == 0 ?
                novelDetail.getGenre().getName() :
                novelDetail.getGenre().getName() + " | " + getStatus(novelDetail.getNovelStatus())) + " | " +
                        novelDetail.getViews() + " " + getResources().getString(R.string.views));

        binding.rbTitleRating.setRating((float) novelDetail.getRatings());

        com.callazo.novel.util.ExpandableText.INSTANCE.setExpandableText(binding.tvDescription, Objects.requireNonNull(novelDetail.getDescription()), 2, true);

        binding.tvAllChapters.setText(getString(R.string.view_all_chapter, novelDetail.getTotal_chapters()));

        // Only a "c" status (any case) hides the update date, even though getStatus also labels
        // "P" as completed.
        if (kotlin.text.StringsKt.equals(novelDetail.getNovelStatus(), "c", true)) {
            binding.tvLastModified.setVisibility(View.GONE);
        } else {
            binding.tvLastModified.setVisibility(View.VISIBLE);
            binding.tvLastModified.setText("Updated " + getViewModel().convertDateFormat(novelDetail.getLastUpdated()));
        }

        // A rank of "--" is shown as is; any other value gets a prefix, so "5" appears as "No. 5".
        binding.tvRanking.setText("--".equals(novelDetail.getRank()) ? novelDetail.getRank() : "No. " + novelDetail.getRank());

        binding.tvRewards.setText(novelDetail.getTotal_rewards());

        // The support, author-name, profile, follow and author-novels views are wired only when
        // the author detail carries a non-empty id; otherwise this method leaves them untouched.
        if (novelDetail.getAuthorDetail() != null && novelDetail.getAuthorDetail().getAuthorId() != null
                && !(novelDetail.getAuthorDetail().getAuthorId()).isEmpty()) {
            binding.tvSupport.setOnClickListener(v -> {
                com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Donate");
                if (app.prefs.UserPrefs.INSTANCE.isUserLogIn())
                    startActivity(new Intent(this, com.callazo.novel.ui.composeActivity.SupportComposeActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                            TuplesKt.to("author", novelDetail.getAuthorDetail().getAuthorName()),
                            TuplesKt.to("authorId", novelDetail.getAuthorDetail().getAuthorId()),
                            TuplesKt.to("novel_id", novelDetail.getTitleId())
                    )));
                else
                    switchActivity(this, LoginSelectionComposeActivity.class);
            });

            binding.tvAuthor.setOnClickListener(v -> callProfile(novelDetail.getAuthorDetail().getAuthorId()));
            try {
                Glide.with(context)
                        .load(novelDetail.getAuthorDetail().getAuthorImg())
                        .apply(new RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                        .into(binding.ivAuthorImg);
            } catch (Exception e) {
                e.printStackTrace();
            }
            binding.tvAuthorName.setText(novelDetail.getAuthorDetail().getAuthorName());
            binding.tvNoOfFollowers.setText(novelDetail.getAuthorDetail().getNumberOfFollowers() + " " + getString(R.string.followers));
            binding.tvViewProfileBtn.setOnClickListener(v -> callProfile(novelDetail.getAuthorDetail().getAuthorId()));
            // Sets the initial follow label before the click listener is attached, so the listener
            // normally sees one of the two known labels.
            setFollowingBtn(novelDetail.isFollowing());
            binding.tvFollowBtn.setOnClickListener(v -> {
                com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Follow");
                if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) {
                    // The request is chosen from the button label that setFollowingBtn wrote; a
                    // label matching neither string falls through to the toast.
                    if (binding.tvFollowBtn.getText().equals(getString(R.string.follow))) {
                        followAction("follow", novelDetail.getAuthorDetail().getAuthorId());
                    } else if (binding.tvFollowBtn.getText().equals(getString(R.string.following_bold))) {
                        followAction("unfollow", novelDetail.getAuthorDetail().getAuthorId());
                    } else {
                        displayToast("Sorry! This user's profile not available");
                    }
                } else {
                    app.prefs.UserPrefs.INSTANCE.logout();
                    displayToast(R.string.login_to_continue);
                    startActivity(new Intent(this, LoginSelectionComposeActivity.class));
                }
            });

            // Unlike the comments and related lists below, this list gets no null adapter when the
            // author has no top novels.
            if (novelDetail.getAuthorDetail().getTopNovels() != null
                    && !(novelDetail.getAuthorDetail().getTopNovels()).isEmpty()) {
                AuthorNovelsAdapter authorNovelsAdapter = new AuthorNovelsAdapter(context, novelDetail.getAuthorDetail().getTopNovels());
                authorNovelsAdapter.setAuthorNovelsListener(this);
                binding.rvAuthorNovels.setAdapter(authorNovelsAdapter);
            }
        }

        binding.tvWriteComments.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Write Comment");
            startActivity(new Intent(context, CommentsActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                    TuplesKt.to("id", titleId),
                    TuplesKt.to("type", 0)
            )));
        });

        binding.tvAllComments.setText(getString(R.string.view_all_comments, novelDetail.getTotalComments()));
        binding.tvAllComments.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "View All Comments");
            startActivity(new Intent(context, CommentsActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                    TuplesKt.to("id", titleId),
                    TuplesKt.to("type", 0)
            )));
        });
        // Passing null on an empty list clears the comments shown for the previous novel.
        if (novelDetail.getComments() != null && !novelDetail.getComments().isEmpty()) {
            CommentsAdapter commentsAdapter = new CommentsAdapter(context, 1, novelDetail.getComments());
            commentsAdapter.setAdapterBtnClickListener(this);
            binding.rvComments.setAdapter(commentsAdapter);
        } else {
            binding.rvComments.setAdapter(null);
        }

        // A blocked novel hides the whole comment block, including the heading, the write button,
        // the list, a separator and the view-all link.
        if (novelDetail.isBlocked()) {
            binding.tvCommentsText.setVisibility(View.GONE);
            binding.tvWriteComments.setVisibility(View.GONE);
            binding.rvComments.setVisibility(View.GONE);
            binding.view8.setVisibility(View.GONE);
            binding.tvAllComments.setVisibility(View.GONE);
        } else {
            binding.tvCommentsText.setVisibility(View.VISIBLE);
            binding.tvWriteComments.setVisibility(View.VISIBLE);
            binding.rvComments.setVisibility(View.VISIBLE);
            binding.view8.setVisibility(View.VISIBLE);
            binding.tvAllComments.setVisibility(View.VISIBLE);
        }

        // As with comments, an empty related list clears the earlier adapter.
        if (novelDetail.getRelatedBooks() != null && !novelDetail.getRelatedBooks().isEmpty()) {
            RelatedNovelsAdapter relatedNovelsAdapter = new RelatedNovelsAdapter(context, novelDetail.getRelatedBooks());
            relatedNovelsAdapter.setRelatedNovelListener(this);
            binding.rvRelatedNovels.setAdapter(relatedNovelsAdapter);
        } else {
            binding.rvRelatedNovels.setAdapter(null);
        }

        if (novelDetail.getPublisher() != null && novelDetail.getPublisher().getName() != null
                && !(novelDetail.getPublisher().getName()).isEmpty()) {
            binding.tvPublisherName.setVisibility(View.VISIBLE);
            binding.tvPublisherName.setText(getString(R.string.publisher) + " : " + novelDetail.getPublisher().getName());
        } else {
            binding.tvPublisherName.setVisibility(View.GONE);
        }

        if (novelDetail.getIsbn() == null || (novelDetail.getIsbn()).isEmpty()) {
            binding.tvBookId.setVisibility(View.GONE);
        } else {
            binding.tvBookId.setVisibility(View.VISIBLE);
            binding.tvBookId.setText(getString(R.string.book_id) + " : " + novelDetail.getIsbn());
        }

        // When the date is empty the view keeps whatever text it already had.
        if (novelDetail.getPublication_date() != null && !(novelDetail.getPublication_date()).isEmpty()) {
            binding.tvPublicationDate.setText(getString(R.string.publication_date) + " : " + getViewModel().convertDateFormat(novelDetail.getPublication_date()));
        }

        // Non-subscribers see "go premium" on books that have a publisher name, which sends the
        // click at the top to SubscriptionComposeActivity.
        if (!app.prefs.UserPrefs.INSTANCE.isSubscribed()) {
            if (novelDetail.getPublisher() != null && novelDetail.getPublisher().getName() != null
                    && !(novelDetail.getPublisher().getName()).isEmpty()) {
                binding.tvReadNowBtn.setText(getResources().getString(R.string.go_premium));
            } else {
                binding.tvReadNowBtn.setText(getResources().getString(R.string.read_now));
            }
        } else {
            binding.tvReadNowBtn.setText(getResources().getString(R.string.read_now));
        }

        // Runs once the views are filled: records a view for this title, then queries the
        // collection state so the collection icon matches the server.
        updateView();
        addToCollection("iscollections");
    }

    /**
     * Sets the colours and the label; the label text is what the follow click handler later reads
     * to pick follow or unfollow.
     */
    private void setFollowingBtn(boolean isFollowed) {
        if (isFollowed) {
            binding.tvFollowBtn.setBackgroundResource(R.drawable.btn_following_grey);
            binding.tvFollowBtn.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_99));
            binding.tvFollowBtn.setText(getString(R.string.following_bold));
        } else {
            binding.tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
            binding.tvFollowBtn.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.white));
            binding.tvFollowBtn.setText(getString(R.string.follow));
        }
    }

    private void followAction(String followActionReq, String novelAuthorId) {
        // requireNonNull throws if no access token is stored; the click handler only calls this
        // for logged-in users.
        getViewModel().followAction(followActionReq, Objects.requireNonNull(app.prefs.UserPrefs.INSTANCE.getAccessToken()), novelAuthorId)
                .observe(this, followActionResponse -> {
                    String status = followActionResponse.getStatus();
                    if (status == null) return;
                    switch (status) {
                        case "SUCCESS":
                            // On success the button follows the request, not a server flag:
                            // "follow" shows as following and "unfollow" as follow.
                            setFollowingBtn(followActionReq.equals("follow"));
                            break;
                        case "ERROR":
                        case "FAIL":
                            String errMsg = followActionResponse.getErrMsg();
                            displayToast((errMsg == null || errMsg.length() == 0) ? "FAIL" : errMsg);
                            break;
                    }
                });
    }

    private void callProfile(String novelAuthorId) {
        com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "View Profile");

        Intent i;
        // Logged-in users open the author's profile by id; others are logged out and sent to login
        // selection.
        if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) i = new Intent(this, ProfileActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                TuplesKt.to("id", novelAuthorId)));
        else {
            app.prefs.UserPrefs.INSTANCE.logout();
            displayToast(R.string.login_to_continue);
            i = new Intent(this, LoginSelectionComposeActivity.class);
        }
        startActivity(i);
    }

    @SuppressLint("HardwareIds")
    private void addToCollection(String collReq) {
        // The device's ANDROID_ID is sent with every collection request, next to an access token
        // that, unlike in the other requests, is not required to be non-null.
        String androidId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        getViewModel().addToCollections(collReq, app.prefs.UserPrefs.INSTANCE.getAccessToken(), androidId, titleId)
                .observe(this, collectionResponse -> {
                    String status = collectionResponse.getStatus();
                    if (status == null) return;
                    switch (status) {
                        case "SUCCESS":
                            // For the "iscollections" query the server's flag is taken; for the
                            // "collection" add request a success alone means the novel is now in
                            // the collection.
                            isInCollection = collReq.equals("iscollections") ? collectionResponse.isInCollection() : true;

                            if (isInCollection) {
                                binding.tvAddToCollection.setCompoundDrawablesWithIntrinsicBounds
                                        (0, R.drawable.ic_library_red, 0, 0);
                                binding.tvAddToCollection.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.default_color));
                            } else {
                                binding.tvAddToCollection.setCompoundDrawablesWithIntrinsicBounds
                                        (0, R.drawable.ic_library_grey, 0, 0);
                                binding.tvAddToCollection.setTextColor(androidx.core.content.ContextCompat.getColor(context, R.color.grey_99));
                            }
                            break;
                        case "ERROR":
                        case "FAIL":
                            String errMsg = collectionResponse.getErrMsg();
                            displayToast((errMsg == null || errMsg.length() == 0) ? "FAIL" : errMsg);
                            break;
                    }
                });
    }

    private void updateView() {
        // Fire and forget: nothing observes the result, and requireNonNull throws if no access
        // token is stored.
        getViewModel().submitNovelViews(Objects.requireNonNull(app.prefs.UserPrefs.INSTANCE.getAccessToken()), titleId);
    }

    private void submitRating(int rating) {
        // Sends the token, title id, stored user name and the rounded star count; success only
        // shows a toast and leaves the rating bar as it is.
        getViewModel().submitRating(Objects.requireNonNull(app.prefs.UserPrefs.INSTANCE.getAccessToken()), titleId, app.prefs.UserPrefs.INSTANCE.getUserName(), rating).observe(this, commonResponse -> {
            String status = commonResponse.getStatus();
            if (status == null) return;
            switch (status) {
                case "SUCCESS":
                    displayToast("Rating successfully");
                    break;

                case "ERROR":
                case "FAIL":
                    String errMsg = commonResponse.getErrMsg();
                    displayToast((errMsg == null || errMsg.length() == 0) ? "FAIL" : errMsg);

                    break;
            }
        });
    }

    @SuppressLint("VisibleForTests")
    private void showAdvInterstitial() {
        Log.d(tag, "showAdvInterstitial");
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new interstitial is requested on every Read Now tap; the callbacks only store or clear
        // mInterstitialAd and do not show anything themselves.
        InterstitialAd.load(context, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                // Handle the error
                Log.i(tag, loadAdError.getMessage());
                mInterstitialAd = null;
            }

            @Override
            public void onAdLoaded(@NotNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
                Log.i(tag, "onAdLoaded");
            }
        });

        // Show the ad if it has loaded within two seconds, otherwise continue straight to reading
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // After 2000 ms the field decides: an ad that loads later stays stored and can be
            // shown by the next tap's check instead of its own.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this);
                com.callazo.novel.util.AnalyticsEvents.Companion.sendAdEvent("interstitial", "ad_mob", tag);

                // Dismissal and a failure to show both go on to readNow, so the reader opens
                // whether or not the ad plays.
                mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        Log.d(tag, "The ad was dismissed.");
                        readNow();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
                        // Called when fullscreen content failed to show.
                        Log.d(tag, "The ad failed to show." + adError.getMessage());
                        readNow();
                    }

                    @Override
                    public void onAdShowedFullScreenContent() {
                        // Called when fullscreen content is shown.
                        mInterstitialAd = null;
                        Log.d(tag, "The ad was shown.");
                    }
                });
            } else {
                Log.d(tag, "The interstitial wasn't loaded yet.");
                readNow();
            }
        }, 2000);
    }

    /**
     * Called after an ad, after the timeout, or directly for subscribers; it always updates the
     * widget, even when no chapter id is known and only a toast follows.
     */
    final void readNow() {
        com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Read Now");
        updateWidget();
        // Opens the reader at the chapter given by the detail response, passing the cover, title
        // and ids it was given in setUi.
        if (chapterId.length() > 0)
            startActivity(new Intent(context, NovelReadingActivity.class)
                    .putExtras(androidx.core.os.BundleKt.bundleOf(TuplesKt.to("cover_image", coverImg),
                            TuplesKt.to("title", title),
                            TuplesKt.to("title_id", titleId),
                            TuplesKt.to("chapter_id", chapterId))));
        else
            displayToast("Chapter not found.");
    }

    /**
     * Saves the novel being opened as the widget's content with the page reset to 0, then redraws
     * every placed widget of MyWidgetProvider by calling its onUpdate directly with all of their
     * ids.
     */
    private void updateWidget() {
        app.prefs.WidgetDataUtils.setTitle(context, title);
        app.prefs.WidgetDataUtils.setTitleId(context, titleId);
        app.prefs.WidgetDataUtils.setAuthorName(context, authorName);
        app.prefs.WidgetDataUtils.setChapterName(context, chapterName);
        app.prefs.WidgetDataUtils.setChapterId(context, chapterId);
        app.prefs.WidgetDataUtils.setCoverImg(context, coverImg);
        app.prefs.WidgetDataUtils.setPageNo(context, 0);

        int[] appWidgetIds = AppWidgetManager.getInstance(this.getApplication()).getAppWidgetIds(new
                ComponentName(this.getApplication(), MyWidgetProvider.class));
        MyWidgetProvider myWidget = new MyWidgetProvider();
        myWidget.onUpdate(this, AppWidgetManager.getInstance(this), appWidgetIds);
    }

    /**
     * Maps status codes case-insensitively: "C" and "P" both give the completed label, "S" the
     * series label, and any other code, such as "x", is returned unchanged; setUi calls it only
     * for a non-empty status.
     */
    private String getStatus(String status) {
        switch (status.toUpperCase(Locale.ROOT)) {
            case "C":
            case "P":
                return getString(R.string.status_completed);

            case "S":
                return getString(R.string.status_series);

            default:
                return status;
        }
    }

    /**
     * Loads the chosen novel in this activity rather than starting a new one, so Back leaves the
     * screen instead of returning to the previous novel.
     */
    @Override
    public void onRelatedNovelClick(@NotNull String title_id) {
        titleId = title_id;
        getNovelDetail();
    }

    @Override
    public void onAuthorNovelClick(@NotNull String title_id) {
        titleId = title_id;
        getNovelDetail();
    }

    @Override
    public void onAdapterReportBtnClick(@NotNull String comment_id) {
        // Comment reports use type 3 and send the comment id under both "title_id" and "id"; an
        // empty id only shows a toast.
        if (comment_id.length() > 0) {
            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn())
                startActivity(new Intent(context, ReportComposeActivity.class).putExtras(androidx.core.os.BundleKt.bundleOf(
                        TuplesKt.to("title_id", comment_id),
                        TuplesKt.to("id", comment_id),
                        TuplesKt.to("type", 3)
                )));
            else {
                app.prefs.UserPrefs.INSTANCE.logout();
                switchActivity(context, LoginSelectionComposeActivity.class);
            }
        } else
            displayToast("Comment not found.");
    }

    /**
     * Reply taps from the comments list are ignored on this screen.
     */
    @Override
    public void onAdapterReplyBtnClick(int position) {
    }
}
