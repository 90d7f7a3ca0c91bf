/*
 * Shows one novel's detail page. It fetches the novel by title id, copies the reply into fields
 * and lists, and draws them. From here the user can read, rate, collect, share, follow or reward
 * the author, unlock chapters and open related screens. onResume marks the screen active and sends
 * the "novel-detail" request. Every network reply comes back through onAppRequestComplete, keyed
 * by request name; the detail reply fills the fields and, while the screen is still active, calls
 * init, which redraws the page and sends the view-count and collection-status requests.
 * REQUEST_TYPE is shared by the collection and follow calls, so its value when a reply arrives
 * decides how that reply is shown.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.github.paolorotolo.expandableheightlistview.ExpandableHeightListView;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.ui.activity.MyWidgetProvider;
import com.callazo.novel.ui.activity.NovelsRankActivity;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.NovelChaptersAdapter;
import com.callazo.novel.adapters.NovelRowAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.widgets.MyNestedScrollView;
import com.callazo.novel.widgets.RecyclerTouchListener;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import app.store.NovelStore;
import com.callazo.novel.widgets.ItemSpacingDecoration;
import com.callazo.novel.model.Comment;
import com.callazo.novel.model.ChapterItem;
/**
 * The activity is its own click listener and its own request listener. Every AppRequestTask
 * started here reports back through onAppRequestStart, onAppRequestComplete and onAppRequestError
 * with the name given in requestSend. UrlConstants.JSON is read as the media type for the JSON
 * request bodies.
 */
public class BookDetailActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, UrlConstants {

    /**
     * Set to this in onCreate. Every method below that builds dialogs, adapters or requests
     * through it needs onCreate to have run first.
     */
    private Context mContext;
    /**
     * Used as the analytics category for every event and the screen view sent from this screen,
     * and as the log tag.
     */
    private final String TAG = "Novel Detail Screen";
    /**
     * These string fields start empty and are filled from the "novel-detail" reply. They are then
     * read by init, the reader bundles, the widget update and the recents insert.
     */
    private String coverImage = "";
    private String title = "";
    private String titleId = "";
    private String description = "";
    private String author = "";
    private String authorUserId = "";
    private String categoryName = "";
    private String categoryId = "";
    private String noOfViews = "";
    private String chapterId = "";
    private String chapterName = "";
    private String status = "";
    private String bookId = "";
    private String strPublisher = "";
    /**
     * Default language code until the detail reply sets it from "language". It is forwarded to the
     * reader as "novel_language".
     */
    private String novelLanguage = "ms";
    private String authorName = "";
    private String authorImage = "";
    /**
     * Both are expected in "yyyy-MM-dd HH:mm:ss" form, because convertDateFormat parses them with
     * that pattern.
     */
    private String lastModified = "", publicationDate = "";
    /**
     * rank and rewards keep the "--" placeholder until a reply carries a value that is not empty,
     * "null" or "0". init prefixes rank with "No. " only when it is not the placeholder, so 12
     * shows as "No. 12".
     */
    private String rank = "--";
    private String rewards = "--";
    private int authorFollowers = 0;
    /**
     * Holds the last rating sent, as an integer, or 0 when the rating string was empty. It is set
     * only when a rating request is actually built.
     */
    private int eventRating = 0;
    private float rating = 0;
    /**
     * Never changed on this screen, so it stays 0. It is still passed to the reader as "page_no"
     * on the Read Now path and saved for the widget.
     */
    private int pageNo = 0;
    private int mPagerIndex = 0;
    private int totalChapters = 0;
    private int totalComments = 0;
    private int premiumId = 0;
    private boolean isPremium = false;
    private boolean isShare = false;
    private boolean isFromBookmarkTab = false;
    private boolean isFromCollectionTab = false;
    private boolean isFollowing = false;
    private String deviceId = "";
    /**
     * True only between onResume and the next onPause, onStop or onDestroy. The detail reply
     * checks it before calling init, init checks it before showing the banner, and shareTitle
     * checks it before opening the share popup. This keeps a reply that lands in the background
     * from redrawing the page or opening dialogs.
     */
    private boolean isActive = false;
    /**
     * Shared request mode. "N" makes sendCollectionActionRequest skip the call. "collection" and
     * "iscollections" are sent as the "m" form field. "follow" and "unfollow" select the follow
     * action. The reply handlers compare against this field when the reply arrives, so it must be
     * set just before each send.
     */
    private String REQUEST_TYPE = "N";
    private RatingBar rbSelectRating;
    /**
     * Created in onCreate and cleared before each chapter fetch. The "chapter-list" reply appends
     * to it, and the chapter adapter is bound to this same list object.
     */
    private ArrayList<ChapterItem> mChapterDataList;
    private TextView tvAddToCollection;
    private NovelChaptersAdapter mChapterListAdapter;
    private LinearLayout llChapterList;
    private ProgressDialog progressDialog;
    private ArrayList<TitleItem> mAuthorNovelsDataList;
    private com.callazo.novel.adapters.AuthorOtherNovelsAdapter mAuthorNovelsAdapter;
    private Animation bottomUp, bottomDown;
    private ArrayList<Comment> mCommentsDataList;
    private com.callazo.novel.adapters.NovelCommentsAdapter bookDetailCommentsLIstAdapter;
    private ExpandableHeightListView expLvComments;
    private NovelRowAdapter mHomeListAdapter;
    private ArrayList<TitleItem> mHomeDataList;
    /**
     * Stays -1 until a chapter row is tapped. The "unlock-chapters" reply uses it to mark and open
     * that chapter, so it must still point at the tapped row when the reply arrives.
     */
    private int chapterPosition = -1;
    private TextView tvFollowBtn;


    /**
     * Add to recent list
     */
    private void addToDb() {
        // Records the current novel in the recent list at most once. It asks the store whether
        // "recent_tb" already has titleId and inserts only when it does not, so revisiting a novel
        // never adds a second row. Any exception from the store is printed and swallowed, so a
        // database failure never blocks the page.
        try {
            final NovelStore sql = new NovelStore(mContext);
            sql.open();
            // checkTitle is passed the table name and the id. A true result means the title is
            // already listed, and nothing is written.
            if (!sql.checkTitle("recent_tb", titleId)) {
                // runOnUiThread runs the runnable at once when it is called on the main thread, so
                // the insert then happens before the store is closed below.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 0 passed here is a fixed value in the recent row. The premium and
                        // share flags are converted through ApiUrls.isPrime and ApiUrls.isShare
                        // before they are stored.
                        sql.addRecent(titleId, title, description, rating, chapterId, chapterName, categoryId,
                                categoryName, coverImage, author, noOfViews, 0, ApiUrls.isPrime(isPremium), premiumId, ApiUrls.isShare(isShare), authorUserId, authorImage);
                    }
                });
            }
            // Closes the store opened above, whether or not an insert was made.
            sql.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reading Book
     */
    private void callBookReading(int chapterPosition) {

        // Slides the chapter sheet away first, so the detail page rather than the list is showing
        // when the user comes back from the reader.
        if (llChapterList != null && llChapterList.getVisibility() == View.VISIBLE) {
            llChapterList.startAnimation(bottomDown);
            llChapterList.setVisibility(View.GONE);
        }

        // These bundle keys are what the reader receives. Unlike the Read Now path, the chapter id
        // and name come from the tapped row, "page_no" is fixed at 0 so the chapter opens from its
        // start, and "is_from_chapter_list" is true.
        Bundle bundle = new Bundle();
        bundle.putString("cover_image", coverImage);
        bundle.putString("title", title);
        bundle.putString("title_id", titleId);
        bundle.putString("description", description);
        bundle.putString("author", author);
        bundle.putString("authorId", authorUserId);
        bundle.putString("authorImg", authorImage);
        bundle.putFloat("rating", rating);
        bundle.putString("category_name", categoryName);
        bundle.putString("category_id", categoryId);
        bundle.putString("no_of_views", noOfViews);
        bundle.putBoolean("is_premium", isPremium);
        // chapterPosition must be a valid index into mChapterDataList. The item click handler
        // clamps it and the unlock reply reuses the same value.
        bundle.putString("chapter_id", mChapterDataList.get(chapterPosition).getChapterId());
        bundle.putString("chapter_name", mChapterDataList.get(chapterPosition).getChapterName());
        bundle.putInt("page_no", 0);
        bundle.putInt("premiumId", premiumId);
        bundle.putBoolean("is_share", isShare);
        bundle.putBoolean("is_from_chapter_list", true);
        bundle.putBoolean("is_from_collection_tab", isFromCollectionTab);
        bundle.putString("novel_language", novelLanguage);
        startActivity(new Intent(mContext, BookReadingActivity.class).putExtras(bundle));
    }

    /**
     * Change Add To Bookshelf Color
     */
    private void collectionBtn(TextView v, boolean b) {
        // true gives the red library icon with the default colour, which marks a collected novel.
        // false gives the grey icon and grey text. The collection replies call this with the
        // server's answer.
        if (b) {
            v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_library_red, 0, 0);
            v.setTextColor(getResources().getColor(R.color.default_color));
        } else {
            v.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_library_grey, 0, 0);
            v.setTextColor(getResources().getColor(R.color.grey_99));
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String convertDateFormat(String inputPattern) {
        // Parses a "yyyy-MM-dd HH:mm:ss" string and reprints it as "dd MMM yyyy". The month
        // abbreviation comes from the device's default locale, since no locale is passed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            // If parsing throws, date keeps the new Date() value from the line above, so the
            // current date is printed instead.
            date = sdf.parse(inputPattern);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return new SimpleDateFormat("dd MMM yyyy").format(date);
    }

    /**
     * Maps the one-letter status codes "c" and "s", in either case, to their display strings. Any
     * other value is returned unchanged. The caller in init checks for null before calling.
     */
    private String getStatus(String status) {
        if (status.equalsIgnoreCase("c")) {
            return getResources().getString(R.string.status_completed);
        } else if (status.equalsIgnoreCase("s")) {
            return getResources().getString(R.string.status_series);
        } else {
            return status;
        }
    }


    /**
     * Redraws the whole page from the fields. It runs after every "novel-detail" reply while the
     * screen is active, so it must be safe to repeat. Each call also sends the view-count request
     * and the collection-status request, builds a fresh chapter adapter, and installs a new
     * chapter click listener.
     */
    @SuppressLint("SetTextI18n")
    private void init() {

        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        ((TextView) findViewById(R.id.tvAuthor)).setText(author);
        // With a status the category line reads, for example, "<category> | <status text> | 120
        // views". Without a status the middle part is left out. The category name is resolved
        // through SearchActivity.categoryName.
        if (status != null && status.trim().length() > 0) {
            ((TextView) findViewById(R.id.tvCategoryName)).setText(SearchActivity.categoryName(mContext, categoryName)
                    + " | " + getStatus(status) + " | " + noOfViews + " " + getResources().getString(R.string.views));
        } else {
            ((TextView) findViewById(R.id.tvCategoryName)).setText(SearchActivity.categoryName(mContext, categoryName)
                    + " | " + noOfViews + " " + getResources().getString(R.string.views));
        }
        ((TextView) findViewById(R.id.tvDescription)).setText(description);
        ((TextView) findViewById(R.id.tvAllChapters)).setText(getResources().getString(R.string.view_all_chapter, "")
                + "(" + getResources().getString(R.string.total) + " " + totalChapters + " " + getResources().getString(R.string.chapters) + ")");

        // Completed novels ("c", any case) hide the last-updated line. All other statuses show it,
        // formatted by convertDateFormat.
        if (status != null && status.equalsIgnoreCase("c")) {
            findViewById(R.id.tvLastModified).setVisibility(View.GONE);
        } else {
            findViewById(R.id.tvLastModified).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvLastModified)).setText("Updated " + convertDateFormat(lastModified));
        }

        ((TextView) findViewById(R.id.tvAllComments)).setText(getResources().getString(R.string.view_all_comments, "")
                + "(" + getResources().getString(R.string.total) + " " + totalComments + " " + getResources().getString(R.string.comments) + ")");

        ((RatingBar) findViewById(R.id.rbTitleRating)).setRating(rating);

        // The cover loads into both the cover view and the banner view, but only when the URL is
        // neither empty nor the literal "null". Otherwise both views keep whatever they showed
        // before. RequestOptions supplies the same placeholder and error image for both loads.
        if (coverImage != null && !coverImage.equals("null") && !coverImage.equals("")) {
            RequestOptions options = new RequestOptions();
            Glide.with(mContext)
                    .load(coverImage).apply(options.placeholder(R.drawable.default_imgload)
                    .error(R.drawable.default_imgload)).into(((ImageView) findViewById(R.id.ivCoverImage)));
            Glide.with(mContext)
                    .load(coverImage).apply(options.placeholder(R.drawable.default_imgload)
                    .error(R.drawable.default_imgload)).into(((ImageView) findViewById(R.id.ivBannerImg)));
        }


        // The other-details block is hidden only when both the ISBN (bookId) and the publisher are
        // empty or "null". Either one being present shows it.
        if (bookId == null || bookId.equals("") || bookId.equals("null")) {
            if (strPublisher == null || strPublisher.equals("") || strPublisher.equals("null")) {
                findViewById(R.id.llOtherDetails).setVisibility(View.GONE);
            } else {
                findViewById(R.id.llOtherDetails).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.llOtherDetails).setVisibility(View.VISIBLE);
        }

        // The button label set here drives later clicks, because onClick compares the label with
        // the read_now string. A non-subscriber viewing a novel that has a publisher gets
        // go_premium, and both the button and the chapter list then lead to PremiumActivity. Only
        // the read_now branches add the novel to recents.
        if (!UserPrefs.isSubscribed()) {
            if (strPublisher != null && !strPublisher.equals("") && !strPublisher.equals("null")) {
                ((TextView) findViewById(R.id.tvReadNowBtn)).setText(getResources().getString(R.string.go_premium));
            } else {
                ((TextView) findViewById(R.id.tvReadNowBtn)).setText(getResources().getString(R.string.read_now));
                addToDb();
            }
        } else {
            ((TextView) findViewById(R.id.tvReadNowBtn)).setText(getResources().getString(R.string.read_now));
            addToDb();
        }


        // The publisher and ISBN lines each show only when their own value is neither empty nor
        // "null". Their text is set below either way.
        findViewById(R.id.tvPublisher).setVisibility(strPublisher != null && !strPublisher.equals("")
                && !strPublisher.equals("null") ? View.VISIBLE : View.GONE);

        findViewById(R.id.tvBookId).setVisibility(bookId != null && !bookId.equals("")
                && !bookId.equals("null") ? View.VISIBLE : View.GONE);


        ((TextView) findViewById(R.id.tvPublisher)).setText(getResources().getString(R.string.publisher) + " " + strPublisher);
        ((TextView) findViewById(R.id.tvBookId)).setText(getResources().getString(R.string.book_id) + " " + bookId);
        // The comments list was cleared and refilled by the detail parse. setExpanded lets the
        // list take its full height inside the scroll view.
        bookDetailCommentsLIstAdapter.onDataSetChanged(mCommentsDataList);
        expLvComments.setExpanded(true);

        mHomeListAdapter.onDataSetChanged(mHomeDataList);
        // Sent on every init, which means once per detail reply while active. That includes the
        // refetch on each onResume.
        sendNoOfViewRequest();
        // The banner shows only for non-subscribers while the screen is active. showAdv loads a
        // new ad on each such init.
        if (isActive && !UserPrefs.isSubscribed()) {
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            showAdv();
        } else {
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        }

        // "--" is shown as it is. Any other rank gets the "No. " prefix.
        if (rank.equals("--")) {
            ((TextView) findViewById(R.id.tvRanking)).setText(rank);
        } else {
            ((TextView) findViewById(R.id.tvRanking)).setText("No. " + rank);
        }
        ((TextView) findViewById(R.id.tvRewards)).setText(rewards);
        // The author card needs a real user id. The detail parse sets authorUserId to null when
        // the reply's author object is empty, and that hides the card.
        if (authorUserId != null && !authorUserId.equalsIgnoreCase("") && !authorUserId.equalsIgnoreCase("null")) {
            findViewById(R.id.flAuthorProfile).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvAuthorName)).setText(authorName);
            ((TextView) findViewById(R.id.tvNoOfFollowers)).setText(authorFollowers + " followers");
            // The author photo is circle-cropped, with the login icon used as both placeholder and
            // error image. An empty URL leaves the view as it was.
            if (authorImage != null && !authorImage.isEmpty()) {
                RequestOptions options = new RequestOptions();
                Glide.with(mContext).load(authorImage).apply(options.circleCrop()
                        .placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon)).into(((ImageView) findViewById(R.id.ivAuthorImg)));
            }
        } else {
            findViewById(R.id.flAuthorProfile).setVisibility(View.GONE);
        }

        // The author's other novels show only when the parse added at least one entry.
        if (mAuthorNovelsDataList != null && mAuthorNovelsDataList.size() > 0) {
            findViewById(R.id.hlvAuthorNovelsList).setVisibility(View.VISIBLE);
            mAuthorNovelsAdapter.onDataSetChanged(mAuthorNovelsDataList);
        } else {
            findViewById(R.id.hlvAuthorNovelsList).setVisibility(View.GONE);
        }

        // The follow button is styled from the reply's isFollowing value. Its resulting text later
        // decides, in onClick, whether a tap sends "follow" or "unfollow".
        if (isFollowing) {
            tvFollowBtn.setBackgroundResource(R.drawable.btn_following_grey);
            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.grey_99));
            tvFollowBtn.setText(R.string.following_bold);
        } else {
            tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            tvFollowBtn.setText(R.string.follow);
        }
        // The publication date is written only when non-empty. Otherwise the view keeps its
        // previous text.
        if (publicationDate !=null && !publicationDate.isEmpty()){
            ((TextView)findViewById(R.id.tvPublicationDate)).setText(getResources().getString(R.string.publication_date)
            +" : "+convertDateFormat(publicationDate));
        }
        // REQUEST_TYPE is set before sending so that the "collection-action" reply is read as a
        // status check (is_collection) rather than as an add.
        REQUEST_TYPE = "iscollections";
        sendCollectionActionRequest();

        // Guards against a missing list. onCreate normally creates it.
        if (mChapterDataList == null) {
            mChapterDataList = new ArrayList<>();
        }

        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.btn_text_content));
        // A new adapter is made on each init, but it is bound to the same list object. The field
        // now holds this adapter, so later "chapter-list" replies refresh the newest one.
        mChapterListAdapter = new NovelChaptersAdapter(mContext, mChapterDataList);
        ListView lvChapterList = findViewById(R.id.lvAllChap);
        lvChapterList.setAdapter(mChapterListAdapter);
        // A position past the end of the list is clamped to the last index. For example, with 10
        // chapters a position of 12 becomes 9.
        lvChapterList.setOnItemClickListener((parent, view, position, id) -> {
            AnalyticsEvents.sendEvent(TAG, "list_item_click", "Read Chapters");
            if (position < mChapterDataList.size()) {
                chapterPosition = position;
            } else {
                chapterPosition = (mChapterDataList.size() - 1);
            }
            // The flag checked here is the server's "unlock_success" value as stored by the
            // chapter parse. false opens the unlock pop-up; true opens the reader straight away.
            if (!mChapterDataList.get(chapterPosition).isLocked()) {
                unlockChapterPopUp(chapterPosition);
            } else {
                callBookReading(chapterPosition);
            }
        });

        // This back button belongs to the chapter sheet. Its click is handled by the iv_backBtn
        // case in onClick, which closes the sheet.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
    }

    /**
     * Collection Action Request
     */
    private void sendCollectionActionRequest() {
        // Posts the form fields m, title_id, device_id and token, using the name
        // "collection-action". It does nothing while REQUEST_TYPE is "N". When offline it shows a
        // retry dialog, and Retry calls this method again, which re-reads REQUEST_TYPE at that
        // moment.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            if (!REQUEST_TYPE.equals("N")) {
                FormBody formBody = new FormBody.Builder()
                        .add("m", REQUEST_TYPE)
                        .add("title_id", titleId)
                        .add("device_id", deviceId)
                        .add("token", UserPrefs.getAccessToken())
                        .build();
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url("https://api.storyshelf.example/api/v2/").post(formBody);
                // Each request uses its own AppRequestTask. requestSend stores the name that
                // onAppRequestComplete switches on, and execute starts the call.
                AppRequestTask cc = new AppRequestTask(mContext);
                cc.requestSend("collection-action", requestBuilder.build());
                cc.execute();
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendCollectionActionRequest();
                }
            });
            builder.show();
        }
    }



    /**
     * Posts the form fields m (follow or unfollow), userId and authToken, using the name "follow".
     * The reply restyles the follow button. The offline retry resends with the same captured
     * requestType and authorId.
     */
    private void sendFollowRequest(final String requestType, final String authorId) {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", requestType)
                    .add("userId", authorId)
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            // This request goes to the api path without the v2 segment that the other form
            // requests use.
            requestBuilder.url("https://api.storyshelf.example/api/").post(formBody);
            AppRequestTask cc = new AppRequestTask(mContext);
            cc.requestSend("follow", requestBuilder.build());
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendFollowRequest(requestType, authorId);
                }
            });
            builder.show();
        }
    }


    /**
     * Get Chapter Request
     */
    private void sendGetChaptersRequest(final String titleId) {

        // Posts m=chapters with the title id, using the name "chapter-list". That name makes
        // onAppRequestStart show the progress dialog. The reply appends to mChapterDataList, so
        // callers clear the list first.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "chapters")
                    .add("id", titleId)
                    .add("authToken", UserPrefs.getAccessToken()).build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.storyshelf.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();
            AppRequestTask cc = new AppRequestTask(mContext);
            cc.requestSend("chapter-list", request);
            // The call runs asynchronously. The list stays empty until the reply arrives.
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendGetChaptersRequest(titleId);
                }
            });
            builder.show();
        }
    }

    /**
     * No of View Request
     */
    private void sendNoOfViewRequest() {

        // Reports a view of this title as the JSON body {"title_id": <id>, "activity": "1"}, with
        // a JSON content type and the auth-token header, using the name "no-of-view".
        // onAppRequestComplete has no case for that name, so the reply only triggers the dialog
        // dismissal at the top of that method.
        Request request = null;
        boolean isNetworkOn = NetworkUtils.isNetworkAvailable(mContext);
        if (isNetworkOn) {
            String url = ApiUrls.noOfViewsUrl();
            try {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("title_id", titleId);
                jsonParams.put("activity", "1");
                // UrlConstants.JSON is the media type for the serialised body.
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonParams.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(body);
                request = requestBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask cc = new AppRequestTask(mContext);
            cc.requestSend("no-of-view", request);
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendNoOfViewRequest();
                }
            });
            builder.show();
        }
    }

    /**
     * Novel Detail Request
     */
    private void sendNovelDetailRequest(final String strTitle) {
        // Posts m=details with the title id, using the name "novel-detail". It is called from
        // onResume and from taps on related or author novels. The reply replaces the page's fields
        // and then redraws the page through init.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "details")
                    .add("id", strTitle)
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.storyshelf.example/api/v2/").post(formBody);
            AppRequestTask cc = new AppRequestTask(mContext);
            cc.requestSend("novel-detail", requestBuilder.build());
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendNovelDetailRequest(strTitle);
                }
            });
            builder.show();
        }
    }

    /**
     * Send Rating Request
     */
    private void sendRatingRequest(final String rating) {
        // Sends the user's star rating as JSON: title_id, username, platform_id "1" and the rating
        // as an integer. The string comes from onClick as the rounded-up bar value, so
        // Integer.parseInt always receives digits there. An empty string is sent as 0.
        Request request = null;
        boolean isNetworkOn = NetworkUtils.isNetworkAvailable(mContext);
        if (isNetworkOn) {
            // Recorded before the request is built, so eventRating changes even if building the
            // body fails.
            eventRating = !rating.isEmpty() ? Integer.parseInt(rating) : 0;
            String url = ApiUrls.ratingTitle();
            try {
                JSONObject jsonParams = new JSONObject();
                jsonParams.put("title_id", titleId);
                jsonParams.put("username", UserPrefs.getUserName());
                jsonParams.put("platform_id", "1");
                jsonParams.put("rating", !rating.isEmpty() ? Integer.parseInt(rating) : 0);
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonParams.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(body);
                request = requestBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask cc = new AppRequestTask(mContext);
            cc.requestSend("novel-rating", request);
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendRatingRequest(rating);
                }
            });
            builder.show();
        }
    }


    /**
     * Unlock Chapter Request
     */
    private void sendUnlockChaptersRequest(final String chapterId, final int isAllow) {
        // Posts chapterUuid and isAutoUnlock, which is 1 when the pop-up switch was on and 0
        // otherwise, using the name "unlock-chapters". The reply handler opens the chapter at
        // chapterPosition on success.
        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "unlockchapters")
                    .add("chapterUuid", chapterId)
                    .add("isAutoUnlock", String.valueOf(isAllow))
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.storyshelf.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();
            AppRequestTask cc = new AppRequestTask(this);
            cc.requestSend("unlock-chapters", request);
            cc.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendUnlockChaptersRequest(chapterId, isAllow);
                }
            });
            builder.show();
        }
    }


    /**
     * Shows a grid of share targets. A tap builds an ACTION_SEND intent aimed at that one activity
     * through setClassName, so the system chooser is never shown.
     */
    private void sharePopup(final List<ResolveInfo> shareItemsList, final Uri uri) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // ColorDrawable(0) gives the dialog a transparent background, so only the layout's own
        // shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setContentView(R.layout.popup_share_layout);

        GridView gridView = dialog.findViewById(R.id.gv_share);
        SharePopUpGridAdapter sharePopupAdapter = new SharePopUpGridAdapter(mContext, shareItemsList);
        gridView.setAdapter(sharePopupAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The popup closes before the intent is built, so it is gone even if starting the
                // target fails.
                dialog.dismiss();
                final ResolveInfo ri = shareItemsList.get(i);
                String packageName = ri.activityInfo.packageName;
                try {
                    // A description longer than 100 characters is cut to 97 characters plus "...".
                    // A 150-character text becomes 97 + 3 = 100 characters; texts of 100
                    // characters or fewer pass unchanged.
                    String novelDesc = (description.length() > 100) ? description.substring(0, 97) + "..." : description;
                    // Html.fromHtml followed by toString drops the tags and keeps only the plain
                    // text. The result is "title | author", the description and the details link,
                    // with the bold formatting not kept.
                    String shareBody = Html.fromHtml("<b>" + title + " | " + author + "</b> <p>" + novelDesc + "</p><p>" + "https://m.storyshelf.example/details?id=" + titleId + "</p>").toString();
                    String subject = "Read \"" + title + " \"" + "on StoryShelf.";
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    // Targets whose package name contains "gm" or "email" also get a subject line.
                    // Every branch sets the same body text.
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    } else if (packageName.contains("mms")) {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    } else {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    }
                    // The image stream is attached only when getLocalBitmapUri returns a URI for
                    // the cover view. The read-permission flag lets the target app open it.
                    Uri imgPathUri = getLocalBitmapUri((ImageView) findViewById(R.id.ivCoverImage));
                    if (imgPathUri != null) {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, imgPathUri);
                        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    sendIntent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
                    startActivity(sendIntent);
                } catch (Exception e) {
                    // A failure to build or start the intent is printed. The popup has already
                    // closed.
                    e.printStackTrace();
                }
            }
        });

        dialog.show();
    }


    /**
     * Writes the cover bitmap as a PNG to the external storage root, then lists the apps that
     * accept a text/plain ACTION_SEND and shows them in the share popup. The file name is the
     * title with spaces replaced by underscores, so "The Lost King" becomes "The_Lost_King.png".
     */
    private void shareTitle(ImageView iv) {
        Drawable mDrawable = iv.getDrawable();
        // The cover view must hold a BitmapDrawable here. This cast sits outside the try block
        // below.
        Bitmap mBitmap = ((BitmapDrawable) mDrawable).getBitmap();
        String path;
        File file = null;
        try {
            path = Environment.getExternalStorageDirectory().toString();
            file = new File(path, title.replaceAll(" ", "_") + ".png");
            // An existing file with the same name is deleted and recreated, so the share always
            // carries the current cover.
            if (file.exists()) {
                file.delete();
                file = new File(path, title.replaceAll(" ", "_") + ".png");
            }
            OutputStream out = new FileOutputStream(file);
            // Quality 100 is passed, but PNG is lossless and ignores the quality value.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Uri uri = Uri.fromFile(file);

        try {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // Flags 0 means no extra filtering of the matching activities. This list becomes the
            // grid in sharePopup.
            List<ResolveInfo> resolveInfoList = getPackageManager().queryIntentActivities(shareIntent, 0);
            // The popup opens only while the screen is active, so a share started just before
            // leaving never opens a dialog on a hidden screen.
            if (isActive) {
                sharePopup(resolveInfoList, uri);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Advertisement
     */
    private void showAdv() {
        // Sets up the banner with the ad unit id from resources and a fixed 360x57 size, loads it
        // with a default AdParam, and sends an analytics event. HwAds.init in onCreate runs before
        // any call here.
        BannerView bannerView = findViewById(R.id.hw_banner_view);
        bannerView.setAdId(mContext.getResources().getString(R.string.unit_id_book_detail_banner_small));
        bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_57);
        AdParam adParam = new AdParam.Builder().build();
        bannerView.loadAd(adParam);
        AnalyticsEvents.sendEvent(TAG, "advertisement", "Banner");
    }

    /**
     * Unlock Chapter Pop-up
     */
    @SuppressLint("SetTextI18n")
    private void unlockChapterPopUp(final int chapterPosition) {
        // Builds a bottom-anchored dialog that fills the width and wraps its content.
        // FLAG_DIM_BEHIND is cleared, so the page behind stays undimmed. Touching outside cancels
        // it.
        final Dialog dialog = new Dialog(this, R.style.Custom_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wlp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(wlp);
        }
        dialog.setContentView(R.layout.popup_unlock_chapter);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvUnlockPrice = dialog.findViewById(R.id.tvUnlockChapPrice);
        TextView tvAutoUnlockDiscount = dialog.findViewById(R.id.tvAutoUnlockDiscount);
        TextView tvContinue = dialog.findViewById(R.id.tvContinueBtn);
        SwitchCompat sbtnSwitch = dialog.findViewById(R.id.switchBtn);

        // The chapter's price string is shown exactly as the server sent it.
        tvUnlockPrice.setText(mChapterDataList.get(chapterPosition).getUnlockPrice());


        // Colours only the discount inside the message. For a discount of "20%" the message is
        // "Save 20% on auto-unlocking"; indexOf finds it at 5 and end is 5 + 3 = 8, so characters
        // 5 to 8 turn red.
        String message = "Save " + mChapterDataList.get(chapterPosition).getUnlockDiscount() + " on auto-unlocking";
        int color = Color.parseColor("#ee4037");
        int start = message.indexOf(mChapterDataList.get(chapterPosition).getUnlockDiscount());
        int end = start + mChapterDataList.get(chapterPosition).getUnlockDiscount().length();
        Log.e(TAG, "Start : " + start + " End : " + end + " SubStr : " + message.substring(start, end));
        Spannable wordtoSpan = new SpannableString(message);
        wordtoSpan.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAutoUnlockDiscount.setText(wordtoSpan);


        // A logged-in user sends the unlock request, with auto-unlock taken from the switch. A
        // guest is sent to the login screen instead. The dialog closes in both cases.
        tvContinue.setOnClickListener(v -> {
            if (UserPrefs.isUserLogIn()) {
                Log.e(TAG, "Switch : " + sbtnSwitch.isChecked());
                sendUnlockChaptersRequest(mChapterDataList.get(chapterPosition).getChapterId(),
                        sbtnSwitch.isChecked() ? 1 : 0);
            } else {
                switchActivity(this, SocialLoginActivity.class);
            }
            dialog.dismiss();
        });
        dialog.show();
    }


    /**
     * Saves the current novel's fields to the widget prefs, then calls onUpdate directly on a new
     * provider instance for every placed widget id so they redraw from those prefs. This runs only
     * on the Read Now path.
     */
    private void updateWidget() {
        app.prefs.WidgetDataUtils.setTitle(this, title);
        app.prefs.WidgetDataUtils.setTitleId(this, titleId);
        app.prefs.WidgetDataUtils.setDescription(this, description);
        app.prefs.WidgetDataUtils.setAuthorName(this, author);
        app.prefs.WidgetDataUtils.setChapterName(this, chapterName);
        app.prefs.WidgetDataUtils.setChapterId(this, chapterId);
        app.prefs.WidgetDataUtils.setCategoryName(this, categoryName);
        app.prefs.WidgetDataUtils.setCategoryId(this, categoryId);
        app.prefs.WidgetDataUtils.setCoverImg(this, coverImage);
        app.prefs.WidgetDataUtils.setNoOfViews(this, noOfViews);
        app.prefs.WidgetDataUtils.setPageNo(this, pageNo);
        app.prefs.WidgetDataUtils.setRating(this, rating);
        app.prefs.WidgetDataUtils.setIsPremium(this, isPremium);
        // Collects the ids of every placed widget of MyWidgetProvider. All of them are passed to
        // onUpdate below.
        int myWidget[] = AppWidgetManager.getInstance(getApplication()).getAppWidgetIds(new ComponentName(getApplication(), MyWidgetProvider.class));
        MyWidgetProvider myWidgetProvider = new MyWidgetProvider();
        // Stored before onUpdate, so the redraw sees the current premium id as well.
        app.prefs.WidgetDataUtils.setPremiumId(this, premiumId);
        myWidgetProvider.onUpdate(this, AppWidgetManager.getInstance(this), myWidget);
    }


    /**
     * The single callback for every request name. It dismisses any progress dialog first, then
     * parses the reply for the matching name. A JSONException is printed per case. Names with no
     * case, such as "no-of-view", do nothing more.
     */
    @Override
    public void onAppRequestComplete(String requestName, String response,
                                     int responseStatus) {

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestName) {

            // Each chapter object must have uuid, chapterName, unlock_success, unlock_price and
            // unlock_discount. A missing key throws, stops the loop, and leaves the chapters
            // parsed so far in the list without an adapter refresh.
            case "chapter-list":
                JSONObject jsonObj;
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        JSONArray jsonArray = jsonObj.getJSONArray("chapters");
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);
                                ChapterItem data = new ChapterItem();
                                String chapterId = jObj.getString("uuid");
                                String chapterName = jObj.getString("chapterName");
                                boolean isUnlock = jObj.getBoolean("unlock_success");
                                String unlockPrice = jObj.getString("unlock_price");
                                String unlockDiscount = jObj.getString("unlock_discount");
                                data.setChapterId(chapterId);
                                data.setChapterName(chapterName);
                                // The unlock_success value is stored through setLocked. The
                                // chapter click handler reads it back with isLocked.
                                data.setLocked(isUnlock);
                                data.setUnlockPrice(unlockPrice);
                                data.setUnlockDiscount(unlockDiscount);
                                mChapterDataList.add(data);
                            }
                        }
                        // The list is refreshed even when the reply had no chapters, so the sheet
                        // shows empty.
                        mChapterListAdapter.onDataSetChanged(mChapterDataList);

                    } else if (status.equals("ERROR")) {
                        String strResponse = jsonObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Alert");
                        builder.setMessage(strResponse);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "collection-action":
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // REQUEST_TYPE "collection" means the user tapped add, so success shows a
                        // toast and marks the button collected. "iscollections" is the check from
                        // init, and it colours the button from is_collection.
                        if (REQUEST_TYPE.equals("collection")) {
                            displayToast(getResources().getString(R.string.succesfully_addedto_collection));
                            collectionBtn(tvAddToCollection, true);
                        } else if (REQUEST_TYPE.equals("iscollections")) {
                            boolean isCollection = jsonObj.getBoolean("is_collection");
                            if (isCollection) {
                                collectionBtn(tvAddToCollection, true);
                            } else {
                                collectionBtn(tvAddToCollection, false);
                            }
                        }

                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String strMsg = jsonObj.getString("message");
                        displayToast(strMsg);
                    } else {
                        displayToast("oops! Please Try Later");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // On success the button is restyled according to REQUEST_TYPE, which onClick set just
            // before sending. A "FAIL" reply shows the server's message with its code. The
            // isFollowing field is not changed here; the next detail reply sets it.
            case "follow": //Follow
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    String strMessage, strCode;
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // Followed
                        if (REQUEST_TYPE.equals("follow")) {
                            tvFollowBtn.setBackgroundResource(R.drawable.btn_following_grey);
                            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                            tvFollowBtn.setText(R.string.following_bold);
                            displayToast("Successfully Follow");
                        } else if (REQUEST_TYPE.equals("unfollow")) {
                            tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
                            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvFollowBtn.setText(R.string.follow);
                            displayToast("Successfully UnFollow");
                        }

                    } else if (status.equalsIgnoreCase("FAIL")) {
                        strCode = jsonObj.getString("code");
                        strMessage = jsonObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.alert));
                        builder.setMessage(strMessage + "\n\nError Code : " + strCode);
                        builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Log.e(TAG, "UnKnown Response");
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Overwrites the page's fields from the "novels" object. Every getString, getInt and
            // getBoolean here throws on a missing key. When that happens, the fields after that
            // point keep their previous values and the lists may be half-filled, but init below
            // still runs.
            case "novel-detail":
                try {
                    jsonObj = new JSONObject(response);
                    String strStatus = jsonObj.getString("status");
                    if (strStatus.equalsIgnoreCase("SUCCESS")) {

                        JSONObject jObj = jsonObj.getJSONObject("novels");
                        titleId = jObj.getString("uuid");
                        title = jObj.getString("title");
                        description = jObj.getString("description");
                        status = jObj.getString("status");
                        bookId = jObj.getString("isbn");
                        JSONObject publisherObj = jObj.getJSONObject("publisher");
                        strPublisher = publisherObj.getString("name");
                        JSONObject premiumObj = jObj.getJSONObject("premium");
                        premiumId = premiumObj.getInt("id");
                        noOfViews = jObj.getString("views");
                        rating = (float) jObj.getDouble("ratings");
                        publicationDate = jObj.getString("publication_date");
                        totalChapters = jObj.getInt("total_chapters");
                        totalComments = jObj.getInt("total_comments");
                        novelLanguage = jObj.getString("language");
                        //Follow
                        isFollowing = jObj.getBoolean("isFollowing");
                        authorName = jObj.getString("author_name");
                        lastModified = jObj.getString("lastUpdated");

                        // Ranking
                        if (!jObj.getString("rank").isEmpty() &&
                                !jObj.getString("rank").equals("null") && !jObj.getString("rank").equalsIgnoreCase("0")) {
                            rank = jObj.getString("rank");
                        }

                        // Rewards
                        if (!jObj.getString("total_rewards").isEmpty() &&
                                !jObj.getString("total_rewards").equals("null") && !jObj.getString("total_rewards").equalsIgnoreCase("0")) {
                            rewards = jObj.getString("total_rewards");
                        }


                        // Author Details
                        JSONObject authorObj = jObj.getJSONObject("author");
                        // An empty author object sets authorUserId to null, which hides the author
                        // card and blocks the profile, follow and reward actions.
                        if (authorObj != null && authorObj.length() > 0) {
                            authorUserId = authorObj.getString("user_id");
                            // authorName from the top level is replaced here by the author
                            // object's own name. author, set later, keeps the top-level name.
                            authorName = authorObj.getString("author_name");
                            authorImage = authorObj.getString("profile_image");
                            authorFollowers = authorObj.getInt("number_of_followers");
                            JSONArray authorNovelArray = authorObj.getJSONArray("top_novels");
                            // The author's novels list is cleared before refilling, so switching
                            // to another novel does not mix authors.
                            if (mAuthorNovelsDataList != null) {
                                mAuthorNovelsDataList.clear();
                            }

                            if (authorNovelArray != null && authorNovelArray.length() > 0) {
                                for (int i = 0; i < authorNovelArray.length(); i++) {
                                    JSONObject jTutor = authorNovelArray.getJSONObject(i);
                                    TitleItem data = new TitleItem();
                                    data.setImageUrl(jTutor.getString("image"));
                                    data.setTitleId(jTutor.getString("uuid"));
                                    mAuthorNovelsDataList.add(data);
                                }
                            }
                        } else {
                            authorUserId = null;
                        }

                        author = jObj.getString("author_name");
                        isPremium = jObj.getBoolean("premium_title");
                        JSONObject chapterObj = jObj.getJSONObject("chapter");
                        // This chapter id and name are the novel's default chapter, which the Read
                        // Now path and the widget use.
                        chapterId = chapterObj.getString("uuid");
                        chapterName = chapterObj.getString("chapterName");
                        JSONObject categoryObj = jObj.getJSONObject("genre");
                        categoryId = categoryObj.getString("id");
                        categoryName = categoryObj.getString("name");

                        JSONObject image = jObj.getJSONObject("images");
                        if (image != null && image.length() > 0) {
                            // The cover URL is read from key "1" of the images object, both here
                            // and for each related book.
                            coverImage = image.getString("1");
                        }


                        // The comments list is cleared and refilled on every successful reply.
                        // init then hands it to the comments adapter.
                        if (mCommentsDataList != null)
                            mCommentsDataList.clear();

                        JSONArray commentsArray = jObj.getJSONArray("comments");
                        if (commentsArray != null && commentsArray.length() > 0) {
                            for (int i = 0; i < commentsArray.length(); i++) {
                                Comment comment = new Comment();
                                JSONObject jComments = commentsArray.getJSONObject(i);
                                comment.setUserName(jComments.getString("username"));
                                comment.setCreated(jComments.getString("created"));
                                comment.setContent(jComments.getString("content"));
                                comment.setProfileImage(jComments.getString("profile_image"));
                                comment.setSubscribed(jComments.getBoolean("subscriber"));
                                comment.setUserId(jComments.getString("id"));
                                comment.setNoOfReply(jComments.getInt("number_of_replies"));
                                mCommentsDataList.add(comment);
                            }
                        }

                        isShare = jObj.getBoolean("share");

                        JSONArray relatedArray = jObj.getJSONArray("relatedBooks");
                        if (relatedArray != null && relatedArray.length() > 0) {
                            // The related list is cleared only when the new array has items. An
                            // empty array leaves the previous related novels in place.
                            if (mHomeDataList != null) {
                                mHomeDataList.clear();
                            }
                            for (int i = 0; i < relatedArray.length(); i++) {
                                TitleItem topStories = new TitleItem();
                                JSONObject jTopStories = relatedArray.getJSONObject(i);
                                String creatorTitleId = jTopStories.getString("uuid");
                                String creatorTitle = jTopStories.getString("title");
                                String creatorTitleDesc = jTopStories.getString("description");
                                float creatorTitleRating = (float) jTopStories.getDouble("ratings");
                                JSONObject categoryObject = jTopStories.getJSONObject("genre");
                                String creatorTitleCategoryId = categoryObject.getString("id");
                                String creatorTitleCategoryName = categoryObject.getString("name");
                                JSONObject imageObject = jTopStories.getJSONObject("images");
                                String creatorTitleCoverImg = imageObject.getString("1");
                                String creatorTitleAuthorName = jTopStories.getString("author_name");
                                String creatorTitleNoOfViews = jTopStories.getString("views");
                                int creatorTitleNoOfChapters = jTopStories.getInt("total_chapters");
                                // These two locals share names with the screen's fields but apply
                                // only to the related item being built.
                                boolean isPremium = jTopStories.getBoolean("premium_title");
                                boolean isShare = jTopStories.getBoolean("share");
                                topStories.setTitleId(creatorTitleId);
                                topStories.setTitle(creatorTitle);
                                topStories.setTitleDescription(creatorTitleDesc);
                                topStories.setTitleRating(creatorTitleRating);
                                topStories.setCategoryId(creatorTitleCategoryId);
                                topStories.setCategoryName(creatorTitleCategoryName);
                                topStories.setImageUrl(creatorTitleCoverImg);
                                topStories.setAuthorName(creatorTitleAuthorName);
                                topStories.setNoOfViews(creatorTitleNoOfViews);
                                topStories.setNofChapters(creatorTitleNoOfChapters);
                                topStories.setPremium(isPremium);
                                topStories.setIsShare(isShare);
                                mHomeDataList.add(topStories);
                            }
                        }

                    } else if (strStatus.equalsIgnoreCase("ERROR")) {
                        String strResponse = jsonObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Alert");
                        builder.setMessage(strResponse);
                        // Cancel on the error dialog closes the whole screen, since there is no
                        // novel to show.
                        builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                        builder.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every detail reply, even after an ERROR status or a parse failure, as
                // long as the screen is still active.
                if (isActive) {
                    init();
                }
                break;


            case "novel-rating":
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mContext, "Rating Successfully", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String strResponse = jsonObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Alert");
                        builder.setMessage(strResponse);
                        builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "unlock-chapters":
                try {
                    jsonObj = new JSONObject(response);
                    String status = jsonObj.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        displayToast("Chapter unlocked successfully");
                        // Marks the tapped chapter with setLocked(true). The click handler reads
                        // that value as "open the reader", so a later tap on this row skips the
                        // pop-up. The reader then opens straight away.
                        mChapterDataList.get(chapterPosition).setLocked(true);
                        mChapterListAdapter.onDataSetChanged(mChapterDataList);
                        callBookReading(chapterPosition);
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String strResponse = jsonObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage(strResponse);
                        // An error message that contains "531" gets an extra Top up button that
                        // opens RechargeActivity. Every error gets Cancel.
                        if (strResponse.contains("531")) {
                            builder.setPositiveButton(getResources().getString(R.string.top_up_now), (dialog, which) -> {
                                switchActivity(this, RechargeActivity.class);
                            });
                        }
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String requestName) {
        // A failed request only closes the progress dialog. The user sees no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onAppRequestStart(String requestName) {
        // Only these four names show the blocking progress dialog. The collection, view-count and
        // unlock requests run without one.
        if (requestName.equals("novel-rating")
                || requestName.equals("novel-detail") || requestName.equals("follow") || requestName.equals("chapter-list")) {
            progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait), mContext.getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onBackPressed() {
        // While the chapter sheet is open, Back closes the sheet instead of leaving the screen.
        if (llChapterList != null && llChapterList.getVisibility() == View.VISIBLE) {
            llChapterList.startAnimation(bottomDown);
            llChapterList.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        // All registered views route here by id. iv_backBtn is registered in init and the rest in
        // onCreate.
        switch (view.getId()) {

            case R.id.iv_backBtn2:
                finish();
                break;

            case R.id.tvReadNowBtn:
                // The button's current label decides the action, as set by init. read_now updates
                // the widget and opens the reader at the novel's default chapter and pageNo.
                // Anything else goes to PremiumActivity.
                if (((TextView) findViewById(R.id.tvReadNowBtn)).getText().equals(getResources().getString(R.string.read_now))) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Read Now");
                    updateWidget();
                    Bundle bundle = new Bundle();
                    bundle.putString("cover_image", coverImage);
                    bundle.putString("title", title);
                    bundle.putString("title_id", titleId);
                    bundle.putString("description", description);
                    bundle.putString("author", author);
                    bundle.putFloat("rating", rating);
                    bundle.putString("category_name", categoryName);
                    bundle.putString("category_id", categoryId);
                    bundle.putString("no_of_views", noOfViews);
                    bundle.putBoolean("is_premium", isPremium);
                    bundle.putString("chapter_id", chapterId);
                    bundle.putString("chapter_name", chapterName);
                    bundle.putInt("page_no", pageNo);
                    bundle.putInt("premiumId", premiumId);
                    bundle.putBoolean("is_share", isShare);
                    bundle.putBoolean("is_from_collection_tab", isFromCollectionTab);
                    bundle.putString("novel_language", novelLanguage);
                    bundle.putString("authorId", authorUserId);
                    bundle.putString("authorImg", authorImage);
                    startActivity(new Intent(mContext, BookReadingActivity.class).putExtras(bundle));
                } else {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Premium");
                    startActivity(new Intent(mContext, PremiumActivity.class));
                }
                break;

            case R.id.tvAddToCollection:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Add to Collection");
                // Marks this as an add, so the "collection-action" reply shows the success toast
                // and colours the button.
                REQUEST_TYPE = "collection";
                sendCollectionActionRequest();
                break;

            case R.id.tvLastModified:
            case R.id.tvAllChapters:
                // The same label check gates the chapter list. With a title id, the sheet slides
                // up and is emptied before fetching, because the "chapter-list" reply appends
                // rather than replaces.
                if (((TextView) findViewById(R.id.tvReadNowBtn)).getText().equals(getResources().getString(R.string.read_now))) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "View All Chapters");
                    if (titleId != null && !titleId.equals("")) {
                        llChapterList.startAnimation(bottomUp);
                        llChapterList.setVisibility(View.VISIBLE);
                        if (mChapterDataList != null) {
                            mChapterDataList.clear();
                            if (mChapterListAdapter != null) {
                                mChapterListAdapter.onDataSetChanged(mChapterDataList);
                            }
                        }
                        sendGetChaptersRequest(titleId);
                    }
                } else {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Premium");
                    startActivity(new Intent(mContext, PremiumActivity.class));
                }
                break;

            case R.id.tvSubscribeBtn:
                startActivity(new Intent(mContext, SubscriptionActivity.class));
                break;
            case R.id.tvSubmitRating:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Rate This");
                if (UserPrefs.isUserLogIn()) {
                    // The bar value is rounded up before sending. 3.5 becomes "4", 0.5 becomes
                    // "1", and an untouched bar gives "0", which is refused with a toast.
                    String ratingVal = String.valueOf((int) Math.ceil(rbSelectRating.getRating()));
                    if (ratingVal.equals("0")) {
                        displayToast("Please select rating first");
                    } else {
                        sendRatingRequest(ratingVal);
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;

            // Viewing all comments and writing a comment both open CommentListActivity with only
            // the title id.
            case R.id.tvAllComments:
                AnalyticsEvents.sendEvent(TAG, "button_click", "View All Comments");
                Bundle bundle = new Bundle();
                bundle.putString("title_id", titleId);
                startActivity(new Intent(mContext, CommentListActivity.class).putExtras(bundle));
                break;

            case R.id.tvWriteComments:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Write Comment");
                bundle = new Bundle();
                bundle.putString("title_id", titleId);
                startActivity(new Intent(mContext, CommentListActivity.class).putExtras(bundle));
                break;

            // This closes the chapter sheet with the slide-down animation. Back is handled the
            // same way in onBackPressed.
            case R.id.iv_backBtn:
                llChapterList.startAnimation(bottomDown);
                llChapterList.setVisibility(View.GONE);
                break;

            case R.id.iv_backBtn1:
                finish();
                break;

            case R.id.ivShare:
            case R.id.ivShare1:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Share");
                // Both share icons share the cover currently shown in ivCoverImage.
                shareTitle((ImageView) findViewById(R.id.ivCoverImage));
                break;

            case R.id.ivMoreDesc:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Novel Details");
                ((TextView) findViewById(R.id.tvDescription)).setMaxLines(Integer.MAX_VALUE);
                findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
                break;
            case R.id.tvAuthor:
            case R.id.ivAuthorImg:
            case R.id.tvAuthorName:
            case R.id.tvViewProfileBtn:
                if (UserPrefs.isUserLogIn()) {
                    if (authorUserId != null && !authorUserId.equalsIgnoreCase("") && !authorUserId.equalsIgnoreCase("null")) {

                        // The user's own id opens their own profile. Any other id opens
                        // UserProfileActivity with the id in "id".
                        if (authorUserId.equals(UserPrefs.getUserId())){
                            startActivity(new Intent(mContext, ProfileActivity.class));
                        }else{
                            bundle = new Bundle();
                            bundle.putString("id", authorUserId);
                            startActivity(new Intent(mContext, UserProfileActivity.class).putExtras(bundle));
                        }
                    } else {
                        displayToast("Sorry! This user's profile not available");
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;
            case R.id.tvFollowBtn:
                if (UserPrefs.isUserLogIn()) {
                    // The button's current text picks the action: the follow label sends "follow",
                    // any other text sends "unfollow". REQUEST_TYPE also tells the reply handler
                    // which style to apply.
                    if (tvFollowBtn.getText().equals(getResources().getString(R.string.follow))) {
                        REQUEST_TYPE = "follow";
                    } else {
                        REQUEST_TYPE = "unfollow";
                    }
                    // Only null and empty are refused here, unlike the profile check above, which
                    // also refuses the literal "null".
                    if (authorUserId != null && !authorUserId.isEmpty()) {
                        sendFollowRequest(REQUEST_TYPE, authorUserId);
                    } else {
                        displayToast("Sorry! This user's profile not available");
                    }
                } else {
                    Toast.makeText(mContext, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;


            case R.id.tvRewardBtn:
                if (UserPrefs.isUserLogIn()) {
                    if (authorUserId != null && !authorUserId.isEmpty()) {
                        // TipActivity receives the author's display name, user id and the title
                        // id.
                        bundle = new Bundle();
                        //Novel Author Details
                        bundle.putString("author", authorName);
                        bundle.putString("authorId", authorUserId);
                        bundle.putString("title_id", titleId);
                        startActivity(new Intent(this, TipActivity.class).putExtras(bundle));
                    } else {
                        displayToast("Sorry! can not reward to this author.");
                    }
                } else {
                    switchActivity(this, SocialLoginActivity.class);
                }
                break;

            case R.id.llNovelRank:
                switchActivity(this, NovelsRankActivity.class);
                break;

            case R.id.llFansBtn:
                bundle = new Bundle();
                bundle.putString("title_id", titleId);
                Intent i = new Intent(this, RankRewardsActivity.class);
                i.putExtras(bundle);
                startActivity(i);
                break;
        }
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mContext must be set before anything else, since every later call uses it.
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_book_detail);
        Bundle bundle = getIntent().getExtras();
        // titleId and the two tab flags come from the launching intent. deviceId is read only when
        // extras are present, and it is later sent with collection requests.
        if (bundle != null) {
            titleId = bundle.getString("title_id");
            isFromBookmarkTab = bundle.getBoolean("is_from_bookmark_tab");
            isFromCollectionTab = bundle.getBoolean("is_from_collection_tab");
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Initialises the ad SDK before init can load a banner.
        HwAds.init(mContext);

        findViewById(R.id.iv_backBtn2).setOnClickListener(this);
        findViewById(R.id.tvCategoryName).setOnClickListener(this);
        findViewById(R.id.ivMoreDesc).setOnClickListener(this);
        findViewById(R.id.ivShare).setOnClickListener(this);
        findViewById(R.id.tvReadNowBtn).setOnClickListener(this);
        findViewById(R.id.tvAllChapters).setOnClickListener(this);
        findViewById(R.id.tvLastModified).setOnClickListener(this);

        tvAddToCollection = findViewById(R.id.tvAddToCollection);
        // REGULAR and BOLD are typefaces available to this class. They are applied once here to
        // the views that never get recreated.
        tvAddToCollection.setTypeface(REGULAR);
        tvAddToCollection.setOnClickListener(this);

        rbSelectRating = findViewById(R.id.rbSelectRating);
        ((TextView) findViewById(R.id.tvRate)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSubmitRating)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRelatedText)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvCommentsText)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvWriteComments)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvOtherDetails)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvReadNowBtn)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvRewardBtn)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvAuthor)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCategoryName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvDescription)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAllChapters)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAllComments)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPublisher)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvBookId)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAuthorProfile)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAuthorName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvNoOfFollowers)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvViewProfileBtn)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLastModified)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvToolbarTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPublicationDate)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRankingTxt)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFansTxt)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRanking)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvRewardsTxt)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRewards)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTipRanking)).setTypeface(BOLD);
        tvFollowBtn = findViewById(R.id.tvFollowBtn);
        tvFollowBtn.setTypeface(REGULAR);


        findViewById(R.id.tvSubmitRating).setOnClickListener(this);
        findViewById(R.id.tvAllComments).setOnClickListener(this);
        findViewById(R.id.tvWriteComments).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvSubscribeBtn)).setTypeface(REGULAR);
        findViewById(R.id.tvSubscribeBtn).setOnClickListener(this);

        findViewById(R.id.tvAuthor).setOnClickListener(this);
        findViewById(R.id.tvViewProfileBtn).setOnClickListener(this);
        findViewById(R.id.ivAuthorImg).setOnClickListener(this);
        findViewById(R.id.tvAuthorName).setOnClickListener(this);
        findViewById(R.id.iv_backBtn1).setOnClickListener(this);
        findViewById(R.id.ivShare1).setOnClickListener(this);
        findViewById(R.id.tvRewardBtn).setOnClickListener(this);
        findViewById(R.id.llNovelRank).setOnClickListener(this);
        findViewById(R.id.llFansBtn).setOnClickListener(this);

        tvFollowBtn.setOnClickListener(this);

        // bottomUp is played when the chapter sheet opens and bottomDown when it closes.
        bottomUp = AnimationUtils.loadAnimation(mContext, R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(mContext, R.anim.bottom_dowm);
        llChapterList = findViewById(R.id.llChapterList);


        // Comments Adapter
        mCommentsDataList = new ArrayList<>();
        expLvComments = findViewById(R.id.expLvComments);
        bookDetailCommentsLIstAdapter = new com.callazo.novel.adapters.NovelCommentsAdapter(mContext, mCommentsDataList);
        expLvComments.setAdapter(bookDetailCommentsLIstAdapter);
        expLvComments.setExpanded(true);

        mHomeDataList = new ArrayList<>();
        mHomeListAdapter = new NovelRowAdapter(mContext, mHomeDataList, 0);
        RecyclerView rvRecentItems = findViewById(R.id.rvRelatedList);
        rvRecentItems.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        // The same spacing decoration is added to both horizontal rows.
        rvRecentItems.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 12, 0));
        rvRecentItems.setAdapter(mHomeListAdapter);
        mHomeListAdapter.onDataSetChanged(mHomeDataList);


        mAuthorNovelsDataList = new ArrayList<>();
        mAuthorNovelsAdapter = new com.callazo.novel.adapters.AuthorOtherNovelsAdapter(mContext, mAuthorNovelsDataList);
        RecyclerView hListView = findViewById(R.id.hlvAuthorNovelsList);
        hListView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        hListView.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 12, 0));
        hListView.setAdapter(mAuthorNovelsAdapter);

        // Tapping a related novel replaces titleId, fetches that novel's details into this same
        // screen, and scrolls back to the top. The detail reply then redraws everything through
        // init.
        rvRecentItems.addOnItemTouchListener(new RecyclerTouchListener(mContext, rvRecentItems, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                AnalyticsEvents.sendEvent(TAG, "list_item_click", "You May Like(Novel)");
                titleId = mHomeDataList.get(position).getTitleId();
                if (titleId != null && !titleId.equals("")) {
                    sendNovelDetailRequest(titleId);
                }
                MyNestedScrollView scrollView = findViewById(R.id.svBookDetail);
                scrollView.fullScroll(View.FOCUS_UP);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The author's other novels behave the same way: the tapped title loads into this screen.
        hListView.addOnItemTouchListener(new RecyclerTouchListener(mContext, hListView, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                AnalyticsEvents.sendEvent(TAG, "list_item_click", "Author's Novel");
                titleId = mAuthorNovelsDataList.get(position).getTitleId();
                if (titleId != null && !titleId.equals("")) {
                    sendNovelDetailRequest(titleId);
                }
                MyNestedScrollView scrollView = findViewById(R.id.svBookDetail);
                scrollView.fullScroll(View.FOCUS_UP);
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        MyNestedScrollView nestedSView = findViewById(R.id.svBookDetail);
        if (nestedSView != null) {
            nestedSView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
                @Override
                public void onScrollChange(NestedScrollView nestedScrollView, int i, int scrollY, int i2, int i3) {
                    // Show the toolbar once the banner has scrolled out of view.
                    if (scrollY >= findViewById(R.id.ivPassBanner).getMeasuredHeight()) {
                        findViewById(R.id.toolbarPremium).setVisibility(View.VISIBLE);
                        ((TextView) findViewById(R.id.tvToolbarTitle)).setText(title);
                    } else {
                        findViewById(R.id.toolbarPremium).setVisibility(View.INVISIBLE);
                    }
                }
            });
        } else {
            Log.i(TAG, "Scroll null");
        }


        // The chapter list is created last. init also creates it if it is still null.
        mChapterDataList = new ArrayList<>();
    }


    @Override
    protected void onDestroy() {
        // Clears the active flag and closes any progress dialog before the window goes away.
        isActive = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }

    @SuppressLint("HardwareIds")
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            titleId = bundle.getString("title_id");
            isFromBookmarkTab = bundle.getBoolean("is_from_bookmark_tab");
            isFromCollectionTab = bundle.getBoolean("is_from_collection_tab");
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // From here on, a detail reply no longer redraws the page.
        isActive = false;
    }


    @Override
    protected void onResume() {
        // The screen is active again. Subscribers never see the subscribe button, and the novel is
        // refetched on every resume, so returning from the reader, comments or a purchase shows
        // fresh data.
        super.onResume();
        isActive = true;
        AnalyticsEvents.sendScreenView(TAG);
        findViewById(R.id.tvSubscribeBtn).setVisibility(UserPrefs.isSubscribed() ? View.GONE : View.VISIBLE);
        if (titleId != null && !titleId.equals("")) {
            sendNovelDetailRequest(titleId);
        }
    }

    @Override
    protected void onStop() {
        // Same clean-up as onDestroy, done earlier so no dialog stays attached while the screen is
        // hidden.
        isActive = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }
}
