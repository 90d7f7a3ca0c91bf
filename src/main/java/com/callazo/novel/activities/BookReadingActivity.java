package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PictureInPictureParams;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.MyWidgetProvider;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.custom.ReadingCustomHorizontalViewPager;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.widgets.VerticalViewPager;
import com.callazo.novel.widgets.ChapterPaginator;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestListener;
/**
 * Acts as the single click listener for every button bound in init, as the page-tap listener
 * handed to each ChapterPagesAdapter, as the swipe-out listener of the horizontal pager, and as
 * the listener that receives the start, result or error of every AppRequestTask it launches.
 */
@SuppressWarnings("CanBeFinal")
public class BookReadingActivity extends BaseActivity implements View.OnClickListener, com.callazo.novel.adapters.ChapterPagesAdapter.OnPageClickListener, ReadingCustomHorizontalViewPager.OnSwipeOutListener, UrlConstants, AppRequestListener {
    /**
     * Static handle to the running instance, assigned in onCreate after init has bound the views;
     * it keeps pointing at the most recently created instance until another onCreate replaces it.
     */
    public static Activity bookReadingActivity;
    private final String TAG = "Reading Screen";

    /**
     * Chapter and title state shared by the reply handlers, the share text and the widget update.
     * Intent extras fill most of these in onCreate, and a missing key makes Bundle.getString
     * return null in place of the empty default, which is why several reads test for null as well
     * as an empty string and the literal text "null". After a chapter loads, content holds its
     * text with the heading already prepended.
     */
    private String content = "", nextChapId = "", previousChapId = "", coverImage = "", title = "",
            titleId = "", description = "", author = "", categoryName = "", categoryId = "",
            noOfViews = "", chapterId = "", chapterName = "", novelLanguage = "ms", authorUserId = "",
            authorImg = "", tipperName = "", tipperMsg = "";
    /**
     * mPagerIndex is the page shown in paging mode: it starts from the "page_no" extra, follows
     * onPageSelected, is reset to 0 before any chapter switch and is sent as the bookmark page
     * number. lastPageIndex is the adapter's page count minus one, so a chapter split into 5 pages
     * gives 4. chapterCount is the chapter position from the server and goes into the
     * reading-trace body.
     */
    private int chapterCount = 0, mPagerIndex = 0, totalNoOfChapters = 0, premiumId = 0, lastPageIndex = 0;
    private float rating = 0f;
    /**
     * isActive is set in onStart and onResume and cleared in onPause, onStop and onDestroy; the
     * chapter progress dialog, the chapter error alert, the author image load and the share popup
     * all check it.
     */
    private boolean isPremium = false, isShare = false, isFromCollectionTab = false, isActive;

    private LinearLayout bottomTipsView, llHeaderLayout, llSettingLayout, llFontSettings;

    private ProgressDialog progressDialog;
    private Dialog shareDialog;
    private FrameLayout flSkipAdvLayout, flParentReadingBg;

    /**
     * topTipsViewGuideline is moved in paging mode so the tips view starts just below the text of
     * the last page; topGuideline supplies the offset it is measured from.
     */
    private Guideline topTipsViewGuideline, topGuideline;

    private TextView tvChapterName, tvChapterName2, tvVision, tvAuthorName, tvLatestTips,
            tvFontStyleV, tvFontStyleG, tvFontStyleR, tvFontStyleC, tvPaging, tvScrolling;
    private Button btnSupport;
    private ImageView imgAuthorProfile, ivBookmarkBtn;
    /**
     * Slide animations played when the header, the settings bar and the font panel are shown or
     * hidden.
     */
    private Animation bottomUp, bottomDown, topIn, topOut;
    // declare the dialog as a member field of your activity
    private Dialog dialog = null;
    /**
     * Loaded from assets in init and used both to label the font-style buttons and to measure text
     * when a chapter is split into pages.
     */
    public Typeface VERDANA, GEORGIA, COURIER;
    private ReadingCustomHorizontalViewPager vpChapter;

    // creating a variable for our Vertical ViewPager
    private VerticalViewPager vvpChapterScrolling;

    /**
     * REQUEST_TYPE picks what the bookmark-action call does: "N" suppresses the call, "bookmark"
     * adds a bookmark and "isbookmark" asks whether the chapter is already bookmarked. callFrom
     * holds the "call_from" extra, where "w" marks a launch from the home-screen widget.
     */
    private String REQUEST_TYPE = "N", callFrom = "", deviceId = "";
    /**
     * mBackStackLost turns true once the activity leaves picture-in-picture and makes finish
     * restart the dashboard in a fresh task. isShowRewardPopupFromEndChapter makes dismissing the
     * reward popup move on to the next chapter.
     */
    private boolean mBackStackLost = false, isShowRewardPopupFromEndChapter = false;
    /**
     * True from the end of onStop until the next onStart; leaving picture-in-picture while it is
     * true finishes the activity.
     */
    private boolean onStopCalled = false;
    /**
     * Price and discount text shown in the unlock sheet, both taken from the latest get-chapter
     * reply, and the id of the chapter that the sheet and the unlock reply act on.
     */
    private String nextChapterUnlockPrice = "", nextChapterUnlockDiscount = "", unlockChapterId = "";
    /**
     * Whether the next or previous chapter may be fetched straight away; false routes the reader
     * through the unlock sheet first. Both start true, so a navigation before any reply arrives
     * fetches directly.
     */
    private boolean nextChapterUnlockSuccess = true, previousChapterUnlockSuccess = true;

    /**
     * Swaps the bookmark icon between its two drawables according to the bookmark state passed in.
     */
    private void bookmarkBtn(boolean is_bookmark) {
        if (is_bookmark) {
            ivBookmarkBtn.setImageResource(R.drawable.ic_bookmark_white);
        } else {
            ivBookmarkBtn.setImageResource(R.drawable.ic_bookmark_red);
        }
    }

    /**
     * Shared entry point for every chapter switch. The target id is stored first because the
     * unlock sheet and the unlock-chapters reply both read unlockChapterId later; with the flag
     * false the sheet opens, otherwise the chapter is requested immediately. isPrevious only
     * changes the sheet's title text.
     */
    private void chapterUnlockEnable(String unlockChapterId, boolean nextChapterUnlockEnable, boolean isPrevious) {
        this.unlockChapterId = unlockChapterId;
        if (!nextChapterUnlockEnable) {
            unlockChapterPopUp(isPrevious);
        } else {
            sendGetChapterRequest(unlockChapterId);
        }
    }

    /**
     * Rebuilds the reader for the given text from the current UserPrefs mode, size and style, and
     * marks the active mode button. It runs after every chapter load and after each setting
     * change, so each call builds a fresh adapter; in paging mode the new pager then returns to
     * the page held in mPagerIndex.
     */
    private void contentSetting(String content) {
        if (UserPrefs.getReadingMode().equals("scroll")) {
            tvScrolling.setTextColor(getResources().getColor(R.color.white));
            tvScrolling.setBackgroundColor(getResources().getColor(R.color.default_color));
            tvPaging.setTextColor(getResources().getColor(R.color.default_color));
            tvPaging.setBackgroundColor(getResources().getColor(R.color.white));
            vpChapter.setVisibility(View.GONE);
            vvpChapterScrolling.setVisibility(View.VISIBLE);
            // Scroll mode uses exactly two pages: the whole chapter and an empty page. Scrolling
            // onto the empty page selects it, and the vertical pager's onPageSelected then moves
            // on to the next chapter.
            final List<CharSequence> pages = new ArrayList<>();
            pages.add(content);
            pages.add("");
            com.callazo.novel.adapters.ChapterPagesAdapter adapter = new com.callazo.novel.adapters.ChapterPagesAdapter(
                    this, pages, "scroll", author, authorImg, tipperName, tipperMsg);
            vvpChapterScrolling.setAdapter(adapter);
            adapter.setOnPageClickListener(this);
            // The tips view stays hidden in scroll mode; only the horizontal pager's
            // onPageSelected ever shows it.
            bottomTipsView.setVisibility(View.GONE);
        } else {
            tvPaging.setTextColor(getResources().getColor(R.color.white));
            tvPaging.setBackgroundColor(getResources().getColor(R.color.default_color));
            tvScrolling.setTextColor(getResources().getColor(R.color.default_color));
            tvScrolling.setBackgroundColor(getResources().getColor(R.color.white));
            vvpChapterScrolling.setVisibility(View.GONE);
            vpChapter.setVisibility(View.VISIBLE);
            // The page size is read from the pager, which has real dimensions only after a layout
            // pass, so splitting runs inside a global layout callback rather than straight away.
            vpChapter.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Each page is the pager width less 30dp of horizontal room by the full pager
                    // height; for a 1080px pager at density 3.0 the width is 1080 - 90 = 990px.
                    ChapterPaginator pageSplitter = new ChapterPaginator(vpChapter.getWidth() - dpToPx(30), vpChapter.getHeight(), 1, 0, false);
                    TextPaint contentTextPaint = new TextPaint();
                    // Maps the stored size code to pixels, from 18dp for XS up to 26dp for XL in
                    // 2dp steps; an unknown code sets no size, so the paint measures with its
                    // default.
                    switch (UserPrefs.getFontSize()) {
                        case "XS":
                            contentTextPaint.setTextSize(dpToPx(18));
                            break;
                        case "S":
                            contentTextPaint.setTextSize(dpToPx(20));
                            break;
                        case "M": // Medium
                            contentTextPaint.setTextSize(dpToPx(22));
                            break;
                        case "L": // Large
                            contentTextPaint.setTextSize(dpToPx(24));
                            break;
                        case "XL":  // Extra Large
                            contentTextPaint.setTextSize(dpToPx(26));
                            break;
                    }

                    // Same letter codes as the style buttons: V, G and C pick the asset fonts, and
                    // any other value, including R, uses REGULAR.
                    if (UserPrefs.getFontStyle().equals("V")) {
                        contentTextPaint.setTypeface(VERDANA);
                    } else if (UserPrefs.getFontStyle().equals("G")) {
                        contentTextPaint.setTypeface(GEORGIA);
                    } else if (UserPrefs.getFontStyle().equals("C")) {
                        contentTextPaint.setTypeface(COURIER);
                    } else {
                        contentTextPaint.setTypeface(REGULAR);
                    }

                    // The split measures text with this paint, so the page count depends on both
                    // size and style; a larger size gives more pages for the same chapter.
                    pageSplitter.append(content, contentTextPaint);
                    com.callazo.novel.adapters.ChapterPagesAdapter adapter = new com.callazo.novel.adapters.ChapterPagesAdapter(
                            BookReadingActivity.this, pageSplitter.getPages(), "paging", author, authorImg, tipperName, tipperMsg);
                    // Stored for onPageSelected, which shows the tips view only when this index is
                    // reached.
                    lastPageIndex = adapter.getCount() - 1;
                    vpChapter.setAdapter(adapter);
                    // Restores the saved page; after a chapter switch mPagerIndex was reset to 0,
                    // so the new chapter opens on its first page.
                    vpChapter.setCurrentItem(mPagerIndex);

                    adapter.setOnPageClickListener(BookReadingActivity.this);
                    // Removing the listener makes the split run once per contentSetting call;
                    // otherwise every later layout pass would build another adapter. Before
                    // JELLY_BEAN the listener is left registered.
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        vpChapter.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // Places the tips guideline below the last page's text: that text height plus
                    // the top guideline's position, so 600px of text under a guideline at 120px
                    // puts it at 720px.
                    topTipsViewGuideline.setGuidelineBegin(pageSplitter.getLastPageHeight() + topGuideline.getTop());
                    bottomTipsView.setVisibility(View.GONE);
                }
            });

            // Each panel is hidden and shown again, or shown and hidden, within this one call, so
            // an open font panel stays open, open header and settings stay open, and otherwise
            // header and settings end hidden.
            if (llFontSettings.getVisibility() == View.VISIBLE) {
                llFontSettings.setVisibility(View.GONE);
                llFontSettings.setVisibility(View.VISIBLE);

            } else if (llSettingLayout.getVisibility() == View.VISIBLE) {
                llSettingLayout.setVisibility(View.GONE);
                llHeaderLayout.setVisibility(View.GONE);
                llSettingLayout.setVisibility(View.VISIBLE);
                llHeaderLayout.setVisibility(View.VISIBLE);

            } else {
                llSettingLayout.setVisibility(View.VISIBLE);
                llHeaderLayout.setVisibility(View.VISIBLE);
                llSettingLayout.setVisibility(View.GONE);
                llHeaderLayout.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Converts dp to pixels with the system display density and truncates: at density 2.0, 18dp
     * gives 36px; at 1.5, 15dp gives 22.5, which becomes 22.
     */
    public static int dpToPx(int dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return (int) ((dp * displayMetrics.density));
    }

    /**
     * Loads animations and fonts, binds the views, assigns typefaces and this activity as click
     * listener, and applies the saved background and font-style highlight. onCreate runs it before
     * sending any request, because the reply handlers use the views it binds.
     */
    private void init() {

        bottomUp = AnimationUtils.loadAnimation(this, R.anim.bottom_up);
        bottomDown = AnimationUtils.loadAnimation(this, R.anim.bottom_dowm);

        topIn = AnimationUtils.loadAnimation(this, R.anim.top_in);
        topOut = AnimationUtils.loadAnimation(this, R.anim.top_out);

        // Created before the font buttons are styled and before contentSetting can run, since both
        // use these typefaces.
        VERDANA = Typeface.createFromAsset(getAssets(), "fonts/verdana.ttf");
        GEORGIA = Typeface.createFromAsset(getAssets(), "fonts/georgia.ttf");
        COURIER = Typeface.createFromAsset(getAssets(), "fonts/courier.ttf");

        flParentReadingBg = findViewById(R.id.flParentReadingBg);
        vpChapter = findViewById(R.id.vpChapter);
        vvpChapterScrolling = findViewById(R.id.vvpChapterScrolling);
        bottomTipsView = findViewById(R.id.bottomTipsView);
        imgAuthorProfile = findViewById(R.id.imgProfile);
        tvAuthorName = findViewById(R.id.tvAuthorName);
        tvLatestTips = findViewById(R.id.tvLatestTips);
        btnSupport = findViewById(R.id.btnSupport);

        topTipsViewGuideline = findViewById(R.id.top_tipsView_guideline);
        topGuideline = findViewById(R.id.top_guideline);

        llHeaderLayout = findViewById(R.id.llHeaderLayout);
        tvChapterName = findViewById(R.id.tvChapterName);
        tvChapterName2 = findViewById(R.id.tvChapterName2);

        llSettingLayout = findViewById(R.id.llSettingLayout);
        TextView tvPreviousBtn = findViewById(R.id.tvPreviousBtn);
        TextView tvNextBtn = findViewById(R.id.tvNextBtn);
        TextView tvContent = findViewById(R.id.tvContent);
        tvVision = findViewById(R.id.tvVision);
        TextView tvShare = findViewById(R.id.tvShare);
        TextView tvFontSettings = findViewById(R.id.tvFontSettings);

        llFontSettings = findViewById(R.id.llFontSettings);

        TextView tvFontSizeDescBtn = findViewById(R.id.tvFontSizeDescBtn);
        TextView tvFontSizeIncBtn = findViewById(R.id.tvFontSizeIncBtn);

        TextView tvBgColorW = findViewById(R.id.tvBgColorW);
        TextView tvBgColorS = findViewById(R.id.tvBgColorS);
        TextView tvBgColorB = findViewById(R.id.tvBgColorB);

        tvFontStyleV = findViewById(R.id.tvFontStyleV);
        tvFontStyleG = findViewById(R.id.tvFontStyleG);
        tvFontStyleR = findViewById(R.id.tvFontStyleR);
        tvFontStyleC = findViewById(R.id.tvFontStyleC);

        tvPaging = findViewById(R.id.tvPaging);
        tvScrolling = findViewById(R.id.tvScrolling);

        flSkipAdvLayout = findViewById(R.id.flSkipAdvLayout);

        TextView tvTurnOffAdv = findViewById(R.id.tvTurnOffAdv);
        TextView tvTryPremium = findViewById(R.id.tvTryPremium);
        TextView tvFreeFor30Days = findViewById(R.id.tvFreeFor30Days);
        TextView tvTurnOffBtn = findViewById(R.id.tvTurnOffBtn);
        TextView tvLaterBtn = findViewById(R.id.tvLaterBtn);

        tvTurnOffAdv.setTypeface(BOLD);
        tvTryPremium.setTypeface(REGULAR);
        tvFreeFor30Days.setTypeface(REGULAR);
        tvTurnOffBtn.setTypeface(BOLD);
        tvLaterBtn.setTypeface(REGULAR);

        tvChapterName.setTypeface(BOLD);
        tvChapterName2.setTypeface(BOLD);
        tvPreviousBtn.setTypeface(REGULAR);
        tvNextBtn.setTypeface(REGULAR);
        tvContent.setTypeface(REGULAR);
        tvVision.setTypeface(REGULAR);
        tvShare.setTypeface(REGULAR);
        tvFontSettings.setTypeface(REGULAR);
        tvFontSizeDescBtn.setTypeface(REGULAR);
        tvFontSizeIncBtn.setTypeface(REGULAR);
        tvFontStyleV.setTypeface(VERDANA);
        tvFontStyleG.setTypeface(GEORGIA);
        tvFontStyleR.setTypeface(REGULAR);
        tvFontStyleC.setTypeface(COURIER);
        tvPaging.setTypeface(REGULAR);
        tvScrolling.setTypeface(REGULAR);

        findViewById(R.id.ivBackBtn).setOnClickListener(this);
        findViewById(R.id.ivBookmarkBtn).setOnClickListener(this);
        findViewById(R.id.ivRewardBtn).setOnClickListener(this);
        llHeaderLayout.setOnClickListener(this);

        llSettingLayout.setOnClickListener(this);
        llFontSettings.setOnClickListener(this);

        tvPreviousBtn.setOnClickListener(this);
        tvNextBtn.setOnClickListener(this);
        tvContent.setOnClickListener(this);
        tvVision.setOnClickListener(this);
        tvShare.setOnClickListener(this);
        tvFontSettings.setOnClickListener(this);

        tvFontSizeDescBtn.setOnClickListener(this);
        tvFontSizeIncBtn.setOnClickListener(this);

        tvBgColorW.setOnClickListener(this);
        tvBgColorS.setOnClickListener(this);
        tvBgColorB.setOnClickListener(this);

        tvFontStyleV.setOnClickListener(this);
        tvFontStyleG.setOnClickListener(this);
        tvFontStyleR.setOnClickListener(this);
        tvFontStyleC.setOnClickListener(this);

        tvPaging.setOnClickListener(this);
        tvScrolling.setOnClickListener(this);

        // Swiping past either end of the horizontal pager calls onSwipeOutAtStart or
        // onSwipeOutAtEnd, which move to the previous or next chapter.
        vpChapter.setOnSwipeOutListener(this);

        findViewById(R.id.tvTurnOffBtn).setOnClickListener(this);
        findViewById(R.id.tvLaterBtn).setOnClickListener(this);

        // bookmarkBtn uses this field, so it has to be bound before the first bookmark reply
        // arrives.
        ivBookmarkBtn = findViewById(R.id.ivBookmarkBtn);

        // Vision codes map to backgrounds: N black, S sepia, and any other value, including the D
        // stored by the white button, gives white.
        if (UserPrefs.getVision().equals("N")) {
            flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.black));

        } else if (UserPrefs.getVision().equals("S")) {
            flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.sepia));

        } else {
            flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.white));

        }
        // This button keeps the tvVision id but is labelled as comments; its click opens the
        // comment list.
        tvVision.setText(getResources().getString(R.string.btn_comments));

        // Highlights the saved font style's button in the default color and greys the other three;
        // R's button is also highlighted for any unknown code.
        if (UserPrefs.getFontStyle().equals("V")) {
            tvFontStyleV.setTextColor(getResources().getColor(R.color.default_color));
            tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));

        } else if (UserPrefs.getFontStyle().equals("G")) {
            tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleG.setTextColor(getResources().getColor(R.color.default_color));
            tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));

        } else if (UserPrefs.getFontStyle().equals("C")) {
            tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleC.setTextColor(getResources().getColor(R.color.default_color));

        } else {
            tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
            tvFontStyleR.setTextColor(getResources().getColor(R.color.default_color));
            tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));

        }
        // callFrom is null when the extra is missing, so it is checked before comparing with "w".
        if (callFrom != null && callFrom.equals("w")) {
            AnalyticsEvents.sendEvent(TAG, "widget_click", "Widget");
        }

    }

    /**
     * Builds a transparent, untitled dialog inviting the reader to tip the author. Dismissing it
     * while the end-of-chapter flag is set continues to the next chapter through showAdd and
     * clears the flag, so a later dismiss does nothing extra.
     */
    private void rewardPupUp() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_reward_author_layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (isShowRewardPopupFromEndChapter) {
                    showAdd();
                    isShowRewardPopupFromEndChapter = false;
                }
            }
        });

        TextView tvAuthorName = dialog.findViewById(R.id.tvAuthorName);
        TextView tvMsg1 = dialog.findViewById(R.id.tvMsg1);
        TextView tvMsg2 = dialog.findViewById(R.id.tvMsg2);
        TextView tvRewardBtn = dialog.findViewById(R.id.tvRewardBtn);
        ImageView ivAuthorImg = dialog.findViewById(R.id.ivAuthorImg);

        tvAuthorName.setText(author);

        // Loads the author image only for a real value; null, empty or the text "null" leave the
        // layout's image in place, and Glide shows the profile icon while loading or on failure.
        if (authorImg != null && !authorImg.equals("null") && !authorImg.equals("")) {
            RequestOptions requestOptions = new RequestOptions();
            Glide.with(BookReadingActivity.this)
                    .load(authorImg)
                    .apply(requestOptions
                            .centerCrop()
                            .placeholder(R.drawable.login_profile_icon)
                            .error(R.drawable.login_profile_icon))
                    .into(ivAuthorImg);
        }

        tvAuthorName.setTypeface(REGULAR);
        tvMsg1.setTypeface(BOLD);
        tvMsg2.setTypeface(REGULAR);
        tvRewardBtn.setTypeface(BOLD);

        tvRewardBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out reader is sent to login; a logged-in reader reaches the tip screen
                // only when the author user id is known, otherwise a toast explains. The dialog
                // closes in every case.
                if (UserPrefs.isUserLogIn()) {
                    if (authorUserId != null && !authorUserId.isEmpty()) {
                        Bundle bundle = new Bundle();
                        bundle.putString("author", author);
                        bundle.putString("authorImg", authorImg);
                        bundle.putString("authorId", authorUserId);
                        bundle.putString("title_id", titleId);
                        bundle.putString("cover_image", coverImage);
                        startActivity(new Intent(BookReadingActivity.this, TipActivity.class).putExtras(bundle));

                    } else {
                        displayToast("Sorry! can not reward to this author.");
                    }

                } else {
                    switchActivity(BookReadingActivity.this, SocialLoginActivity.class);
                }
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Posts the bookmark-action form for the current title, chapter and page with REQUEST_TYPE as
     * the mode, so callers set REQUEST_TYPE first; with "N" nothing is sent. Offline, an alert
     * offers Retry, which calls this method again and so checks the network again.
     */
    private void sendBookmarkActionRequest() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            if (!REQUEST_TYPE.equals("N")) {
                FormBody.Builder builder = new FormBody.Builder()
                        .add("m", REQUEST_TYPE)
                        .add("title_id", titleId)
                        .add("device_id", deviceId)
                        .add("chapter_id", chapterId)
                        .add("page_no", String.valueOf(mPagerIndex))
                        .add("token", UserPrefs.getAccessToken());

                FormBody requestParams = builder.build();

                Request.Builder builder1 = new Request.Builder();
                builder1.url("https://api.storyhub.example/api/v2/")
                        .post(requestParams);

                Request request = builder1.build();

                AppRequestTask task = new AppRequestTask(this);
                task.requestSend("bookmark-action", request);
                task.execute();
            }

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendBookmarkActionRequest();
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Asks for the author's thought on the current chapter; the reply handler only logs a
     * non-success status and then redraws the reader with contentSetting.
     */
    private void sendGetAuthorThoughtRequest() {

        if (NetworkUtils.isNetworkAvailable(this)) {

            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "getauthorthought")
                    .add("chapterUuid", chapterId);

            FormBody requestParams = builder.build();

            Request.Builder builder1 = new Request.Builder();
            builder1.url("https://api.storyhub.example/api/v2/")
                    .post(requestParams);

            Request request = builder1.build();

            AppRequestTask task = new AppRequestTask(this);
            task.requestSend("get-author-thought", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendGetAuthorThoughtRequest();
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Requests the chapter text together with its neighbours and unlock data; the "get-chapter"
     * reply replaces the chapter state and redraws. A null or empty id sends nothing and shows
     * nothing, even when online, and the offline retry reuses the same captured id.
     */
    private void sendGetChapterRequest(final String strChapterId) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (strChapterId != null && !strChapterId.isEmpty()) {
                FormBody.Builder builder = new FormBody.Builder()
                        .add("m", "getchaptercontent")
                        .add("chapterUuid", strChapterId)
                        .add("authToken", UserPrefs.getAccessToken());
                FormBody requestParams = builder.build();

                Request.Builder builder1 = new Request.Builder();
                builder1.url("https://api.storyhub.example/api/v2/")
                        .post(requestParams);

                Request request = builder1.build();

                AppRequestTask task = new AppRequestTask(this);
                task.requestSend("get-chapter", request);
                task.execute();
            }

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendGetChapterRequest(strChapterId);
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Fetches the latest tipper for the title; the reply fills tipperName and tipperMsg and the
     * author header. Adapters receive the tipper values only when contentSetting next builds them.
     */
    private void sendGetTitleAuthorDetails() {
        if (NetworkUtils.isNetworkAvailable(this)) {

            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "gettitleauthordetails")
                    .add("title", titleId);
            FormBody requestParams = builder.build();

            Request.Builder builder1 = new Request.Builder();
            builder1.url("https://api.storyhub.example/api/v2/")
                    .post(requestParams);

            Request request = builder1.build();

            AppRequestTask task = new AppRequestTask(this);
            task.requestSend("get-title-author-details", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendGetTitleAuthorDetails();
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Posts a JSON reading trace for the title, device and chapter position with the given remark:
     * onResume sends "1" and onPause sends "0". The reply body is not parsed; its arrival switches
     * REQUEST_TYPE to "isbookmark" and queries the bookmark state. A null or empty status sends
     * nothing.
     */
    private void sendReadingTraceRequest(String status) {
        Log.e(TAG, "IsSubs : " + UserPrefs.isSubscribed());
        Log.e(TAG, "Count : " + chapterCount);
        if (NetworkUtils.isNetworkAvailable(this)) {

            if (status != null && !status.isEmpty()) {

                String url = ApiUrls.noOfViewsUrl();
                Request request = null;

                try {
                    JSONObject jsonBody = new JSONObject();
                    jsonBody.put("title_uuid", titleId);
                    jsonBody.put("device_id", deviceId);
                    jsonBody.put("chapter", chapterCount);
                    jsonBody.put("remark", status);

                    // Sent as a JSON body with the token in an auth-token header, while the form
                    // posts in this class carry the token as a form field instead.
                    RequestBody body = RequestBody.create(UrlConstants.JSON, jsonBody.toString());

                    Request.Builder builder1 = new Request.Builder();
                    builder1.url(url)
                            .addHeader("Content-Type", "application/json")
                            .addHeader("auth-token", UserPrefs.getAccessToken())
                            .post(body);

                    request = builder1.build();

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                AppRequestTask task = new AppRequestTask(this);
                task.requestSend("reading-trace", request);
                task.execute();
            }

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendReadingTraceRequest(status);
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Records a view of the current chapter. The form carries the auth token when one is stored;
     * for a null, empty, "null" or single-space token it is rebuilt to send the device id instead.
     * The device id is read afresh into a local that shadows the field.
     */
    private void sendUniqueViewTraceRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {

            @SuppressLint("HardwareIds") String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            String authToken = UserPrefs.getAccessToken();
            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "readtrack")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("titleId", titleId)
                    .add("chapterId", chapterId);
            FormBody requestParams = builder.build();
            if (authToken == null || authToken.isEmpty() || authToken.equals("null") || authToken.equals(" ")) {
                builder = new FormBody.Builder()
                        .add("m", "readtrack")
                        .add("deviceId", deviceId)
                        .add("titleId", titleId)
                        .add("chapterId", chapterId);
                requestParams = builder.build();
            }

            Request.Builder builder1 = new Request.Builder();
            builder1.url("https://api.storyhub.example/api/v2/")
                    .post(requestParams);

            Request request = builder1.build();

            AppRequestTask task = new AppRequestTask(this);
            task.requestSend("unique-view-trace", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendUniqueViewTraceRequest();
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Unlocks chapterId for the logged-in reader; isAllow is 1 when the auto-unlock switch was on
     * and 0 otherwise, sent as isAutoUnlock. A success reply fetches unlockChapterId, so the
     * caller passes that same id.
     */
    private void sendUnlockChaptersRequest(final String chapterId, final int isAllow) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "unlockchapters")
                    .add("chapterUuid", chapterId)
                    .add("isAutoUnlock", String.valueOf(isAllow))
                    .add("authToken", UserPrefs.getAccessToken());
            FormBody requestParams = builder.build();

            Request.Builder builder1 = new Request.Builder();
            builder1.url("https://api.storyhub.example/api/v2/")
                    .post(requestParams);

            Request request = builder1.build();

            AppRequestTask task = new AppRequestTask(this);
            task.requestSend("unlock-chapters", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle(getResources().getString(R.string.internet_error));
            alertDialogBuilder.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialogBuilder.setNeutralButton(getResources().getString(R.string.cancel),
                    null);
            alertDialogBuilder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            sendUnlockChaptersRequest(chapterId, isAllow);
                        }
                    });
            alertDialogBuilder.show();
        }
    }

    /**
     * Shows a bottom-anchored share list limited to apps whose package name contains one of six
     * fragments. The dialog is kept in shareDialog so onStop and onDestroy can close it, and
     * "Others" closes it and opens sharePopup with the unfiltered list.
     */
    @SuppressWarnings("deprecation")
    private void shareListPopup(final List<ResolveInfo> shareItemsList) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pop_up_share_sorted_list);
        shareDialog = dialog;

        Window window = dialog.getWindow();
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.gravity = Gravity.BOTTOM;
        window.setAttributes(wlp);

        final ListView lvShare = dialog.findViewById(R.id.lvShare);
        LinearLayout llOthers = dialog.findViewById(R.id.llOthers);

        final ArrayList<ResolveInfo> shareListData = new ArrayList<>();

        // Matching is by substring, so any package containing a fragment is kept, and an app
        // exporting several send activities appears once per activity.
        for (int i = 0; i < shareItemsList.size(); i++) {
            if (shareItemsList.get(i).activityInfo.packageName.contains("facebook") ||
                    shareItemsList.get(i).activityInfo.packageName.contains("whatsapp") ||
                    shareItemsList.get(i).activityInfo.packageName.contains("twitter") ||
                    shareItemsList.get(i).activityInfo.packageName.contains("gm") ||
                    shareItemsList.get(i).activityInfo.packageName.contains("email") ||
                    shareItemsList.get(i).activityInfo.packageName.contains("mms")) {
                shareListData.add(shareItemsList.get(i));
            }
        }

        SharePopUpGridAdapter shareAdapter = new SharePopUpGridAdapter(this,
                shareListData);
        lvShare.setAdapter(shareAdapter);

        lvShare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                // The position indexes the filtered list that backs this adapter, not
                // shareItemsList.
                final ResolveInfo info = shareListData.get(position);
                final String packageName = info.activityInfo.packageName;

                try {
                    String content_t;
                    // Text over 100 characters is cut to its first 97 plus "...", making exactly
                    // 100; 100 or fewer go in whole. content already starts with the chapter
                    // heading, so the excerpt does too.
                    if (content.length() > 100) {
                        String tempContent = content.substring(0, 97) + "...";
                        content_t = tempContent;
                    } else {
                        content_t = content;
                    }

                    // Composed as HTML and flattened with toString, so the tags only set paragraph
                    // breaks and drop out of the final text, which holds title and author, chapter
                    // name, excerpt and the details link; markup inside the content is parsed the
                    // same way.
                    Spanned mContent = Html.fromHtml("<b>" + title + " | " + author + "</b>" +
                            "<p>" + chapterName + "</p>" + "<p>" + content_t + "</p><p>"
                            + "https://m.storyhub.example/details?id=" + titleId + "</p>");

                    String message = mContent.toString();
                    final String subject = "Read \"" + title + " \"on StoryHub.";

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    // Mail apps also get a subject line; messaging and all other apps get only the
                    // text, the last two branches doing the same thing.
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                message);

                    } else if (packageName.contains("mms")) {
                        intent.putExtra(Intent.EXTRA_TEXT, message);

                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, message);

                    }
                    // Targets the chosen activity directly, so no system chooser appears; any
                    // failure to build or start the intent is caught and only printed.
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        llOthers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                sharePopup(shareItemsList);
            }
        });
        dialog.show();
    }

    /**
     * Full share grid over every app that accepts a plain-text send, reached from "Others". Its
     * dialog lives in a local that shadows the shareDialog field, so onStop and onDestroy do not
     * close it. Its click handler builds the same message as shareListPopup.
     */
    private void sharePopup(final List<ResolveInfo> shareItemsList) {

        final Dialog shareDialog = new Dialog(this);
        shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        shareDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        shareDialog.setContentView(R.layout.popup_share_layout);
        GridView gv_share = shareDialog.findViewById(R.id.gv_share);

        SharePopUpGridAdapter shareAdapter = new SharePopUpGridAdapter(this,
                shareItemsList);
        gv_share.setAdapter(shareAdapter);

        gv_share.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                shareDialog.dismiss();
                final ResolveInfo info = shareItemsList.get(position);
                final String packageName = info.activityInfo.packageName;

                try {
                    String content_t;
                    if (content.length() > 100) {
                        String tempContent = content.substring(0, 97) + "...";
                        content_t = tempContent;
                    } else {
                        content_t = content;
                    }

                    Spanned mContent = Html.fromHtml("<b>" + title + " | " + author + "</b>" +
                            "<p>" + chapterName + "</p>" + "<p>" + content_t + "</p><p>"
                            + "https://m.storyhub.example/details?id=" + titleId + "</p>");

                    String message = mContent.toString();
                    final String subject = "Read \"" + title + " \"on StoryHub.";

                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");

                    if (packageName.contains("gm") || packageName.contains("email")) {
                        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        intent.putExtra(android.content.Intent.EXTRA_TEXT,
                                message);

                    } else if (packageName.contains("mms")) {
                        intent.putExtra(Intent.EXTRA_TEXT, message);

                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, message);

                    }
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);

                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        shareDialog.show();
    }

    /**
     * Advances past the current chapter: with a real next id it resets to the first page and goes
     * through chapterUnlockEnable; at the last chapter it shows a toast and opens the
     * after-reading share screen with the title details. Subscribed and other readers take
     * identical steps, each hiding the skip-ad layout first.
     */
    private void showAdd() {
        Log.d(TAG, "Chapter Count : " + chapterCount);
        if (UserPrefs.isSubscribed()) {
            flSkipAdvLayout.setVisibility(View.GONE);
            if (nextChapId != null && !nextChapId.equals("") && !nextChapId.equals("null")) {
                mPagerIndex = 0;
                chapterUnlockEnable(nextChapId, nextChapterUnlockSuccess, false);

            } else {
                displayToast("This is the last chapter");

                Bundle bundle = new Bundle();
                bundle.putString("cover_image", coverImage);
                bundle.putString("title", title);
                bundle.putString("title_id", titleId);
                bundle.putString("author", author);
                bundle.putString("authorId", authorUserId);
                bundle.putString("authorImg", authorImg);
                bundle.putFloat("rating", rating);
                bundle.putString("category_id", categoryId);
                bundle.putBoolean("is_premium", isPremium);
                bundle.putString("novel_language", novelLanguage);
                bundle.putString("description", description);
                startActivity(new Intent(BookReadingActivity.this, ShareAfterReadActivity.class).putExtras(bundle));
            }

        } else {
            flSkipAdvLayout.setVisibility(View.GONE);
            if (nextChapId != null && !nextChapId.equals("") && !nextChapId.equals("null")) {
                mPagerIndex = 0;
                chapterUnlockEnable(nextChapId, nextChapterUnlockSuccess, false);
            } else {
                displayToast("This is the last chapter");

                Bundle bundle = new Bundle();
                bundle.putString("cover_image", coverImage);
                bundle.putString("title", title);
                bundle.putString("title_id", titleId);
                bundle.putString("author", author);
                bundle.putString("authorId", authorUserId);
                bundle.putString("authorImg", authorImg);
                bundle.putFloat("rating", rating);
                bundle.putString("category_id", categoryId);
                bundle.putBoolean("is_premium", isPremium);
                bundle.putString("novel_language", novelLanguage);
                bundle.putString("description", description);
                startActivity(new Intent(BookReadingActivity.this, ShareAfterReadActivity.class).putExtras(bundle));
            }

        }
    }

    /**
     * Bottom sheet offering to unlock a chapter: full width, no dimming behind, and closable by
     * back or an outside touch. It only collects the auto-unlock choice; the unlock itself happens
     * in sendUnlockChaptersRequest.
     */
    @SuppressLint("SetTextI18n")
    private void unlockChapterPopUp(final boolean isPrevious) {

        final Dialog unlockDialog = new Dialog(BookReadingActivity.this, R.style.Custom_Dialog);

        unlockDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window unlockDialogWindow = unlockDialog.getWindow();
        if (unlockDialogWindow != null) {
            WindowManager.LayoutParams wlp = unlockDialogWindow.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            unlockDialogWindow.setAttributes(wlp);
        }

        unlockDialog.setContentView(R.layout.popup_unlock_chapter);

        unlockDialog.setCancelable(true);
        unlockDialog.setCanceledOnTouchOutside(true);

        TextView tvUnlockChap = unlockDialog.findViewById(R.id.tvUnlockChap);
        TextView tvUnlockChapPrice = unlockDialog.findViewById(R.id.tvUnlockChapPrice);
        TextView tvAutoUnlockDiscount = unlockDialog.findViewById(R.id.tvAutoUnlockDiscount);
        TextView tvContinueBtn = unlockDialog.findViewById(R.id.tvContinueBtn);
        SwitchCompat switchCompat = unlockDialog.findViewById(R.id.switchBtn);

        if (isPrevious) {
            tvUnlockChap.setText("Unlock previous chapter");
        } else {
            tvUnlockChap.setText("Unlock next chapter");
        }
        tvUnlockChapPrice.setText(nextChapterUnlockPrice);

        // Colours only the discount inside the sentence: for "20%" the text is "Save 20% on
        // auto-unlocking", the match starts at 5 and ends at 8, so characters 5 to 7 get the
        // highlight.
        int startIndex, endIndex;
        String desc = "Save " + nextChapterUnlockDiscount + " on auto-unlocking";
        startIndex = desc.indexOf(nextChapterUnlockDiscount);
        endIndex = startIndex + nextChapterUnlockDiscount.length();
        Log.e(TAG, "Start : " + startIndex + " End : " + endIndex + " SubStr : " + desc.substring(startIndex, endIndex));
        Spannable spannable = new SpannableString(desc);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ee4037")),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAutoUnlockDiscount.setText(spannable);

        // Continue sends the unlock with the switch state when logged in, otherwise opens login;
        // the sheet closes either way, and the chapter loads only after a successful unlock reply.
        tvContinueBtn.setOnClickListener(view -> {
            if (UserPrefs.isUserLogIn()) {
                Log.e(TAG, "Switch : " + switchCompat.isChecked());
                sendUnlockChaptersRequest(unlockChapterId, (switchCompat.isChecked() ? 1 : 0));
            } else {
                switchActivity(BookReadingActivity.this, SocialLoginActivity.class);
            }
            unlockDialog.dismiss();
        });
        unlockDialog.show();
    }

    /**
     * Saves the current title, chapter, page and author fields through WidgetDataUtils, then finds
     * every placed MyWidgetProvider widget and calls its onUpdate directly so the widgets redraw
     * from those saved values. The last three values are also written before onUpdate runs.
     */
    private void updateWidget() {

        app.prefs.WidgetDataUtils.setTitle(BookReadingActivity.this, title);
        app.prefs.WidgetDataUtils.setTitleId(BookReadingActivity.this, titleId);
        app.prefs.WidgetDataUtils.setDescription(BookReadingActivity.this, description);
        app.prefs.WidgetDataUtils.setAuthorName(BookReadingActivity.this, author);
        app.prefs.WidgetDataUtils.setChapterName(BookReadingActivity.this, chapterName);
        app.prefs.WidgetDataUtils.setChapterId(BookReadingActivity.this, chapterId);
        app.prefs.WidgetDataUtils.setCategoryName(BookReadingActivity.this, categoryName);
        app.prefs.WidgetDataUtils.setCategoryId(BookReadingActivity.this, categoryId);
        app.prefs.WidgetDataUtils.setCoverImg(BookReadingActivity.this, coverImage);
        app.prefs.WidgetDataUtils.setNoOfViews(BookReadingActivity.this, noOfViews);
        app.prefs.WidgetDataUtils.setPageNo(BookReadingActivity.this, mPagerIndex);
        app.prefs.WidgetDataUtils.setRating(BookReadingActivity.this, rating);
        app.prefs.WidgetDataUtils.setIsPremium(BookReadingActivity.this, isPremium);

        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplication());
        ComponentName myWidget = new ComponentName(getApplication(), MyWidgetProvider.class);
        int[] appWidgetIds = appWidgetManager.getAppWidgetIds(myWidget);

        MyWidgetProvider myWidgetProvider = new MyWidgetProvider();
        AppWidgetManager updateWidget = AppWidgetManager.getInstance(BookReadingActivity.this);

        app.prefs.WidgetDataUtils.setPremiumId(BookReadingActivity.this, premiumId);
        app.prefs.WidgetDataUtils.setAuthorId(BookReadingActivity.this, authorUserId);
        app.prefs.WidgetDataUtils.setAuthorImg(BookReadingActivity.this, authorImg);

        myWidgetProvider.onUpdate(this, updateWidget, appWidgetIds);
    }

    /**
     * A tap on a page peels overlays one layer at a time: an open font panel closes first;
     * otherwise open header or settings both close; otherwise both slide in together.
     */
    @Override
    public void OnPageClick() {
        if (llFontSettings.getVisibility() == View.VISIBLE) {
            llFontSettings.startAnimation(bottomDown);
            llFontSettings.setVisibility(View.GONE);

        } else if (llHeaderLayout.getVisibility() == View.VISIBLE || llSettingLayout.getVisibility() == View.VISIBLE) {
            llHeaderLayout.startAnimation(topOut);
            llHeaderLayout.setVisibility(View.GONE);
            llSettingLayout.startAnimation(bottomDown);
            llSettingLayout.setVisibility(View.GONE);

        } else {
            llHeaderLayout.startAnimation(topIn);
            llHeaderLayout.setVisibility(View.VISIBLE);
            llSettingLayout.startAnimation(bottomUp);
            llSettingLayout.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Once picture-in-picture has ended, closing launches the dashboard as a restarted task
     * instead of returning through the back stack; on releases above N the current task is removed
     * first, and super.finish is not called on this path.
     */
    @Override
    public void finish() {
        if (mBackStackLost) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                finishAndRemoveTask();
            }
            Intent intent = Intent.makeRestartActivityTask(new ComponentName(this,
                    DashboardActivity.class));
            startActivity(intent);
        } else {
            super.finish();
        }
    }

    /**
     * Single callback for every request: the tag given to requestSend picks the branch and an
     * unknown tag is ignored. The progress dialog is dismissed first for every reply, and a reply
     * that is not valid JSON only prints a stack trace.
     */
    @Override
    public void onAppRequestComplete(String request_type, String response, int response_code) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (request_type) {
            // Only logs the repeated flag; nothing on screen changes.
            case "unique-view-trace":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {

                        String isRepeated = jsonObject.getString("repeated");
                        Log.e("repeated : ", isRepeated);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "get-chapter":
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // This branch acts on an exact "SUCCESS" or "ERROR", while the other branches
                    // ignore case.
                    if (status.equals("SUCCESS")) {
                        chapterId = jsonObject.getString("uuid");
                        totalNoOfChapters = jsonObject.getInt("total_chapters");
                        previousChapId = jsonObject.getString("previous_chapter_uuid");
                        nextChapId = jsonObject.getString("next_chapter_uuid");
                        content = jsonObject.getString("content");
                        chapterName = jsonObject.getString("chapter_name");
                        chapterCount = jsonObject.getInt("position");

                        // These reads keep no value, but getBoolean and getString throw when a key
                        // is absent, which skips the rest of the branch; fields assigned above
                        // keep their new values and the reader is not redrawn.
                        jsonObject.getBoolean("isSubscriber");
                        jsonObject.getBoolean("isNextChapterLockByAuthor");
                        jsonObject.getBoolean("isPremiumTitle");
                        // These decide whether the next navigation fetches directly or opens the
                        // unlock sheet; the price and discount fill that sheet.
                        nextChapterUnlockSuccess = jsonObject.getBoolean("nextChapterUnlockSuccess");
                        jsonObject.getString("nextChapterPreview");
                        nextChapterUnlockPrice = jsonObject.getString("nextChapterUnlockPrice");
                        nextChapterUnlockDiscount = jsonObject.getString("nextChapterUnlockDiscount");
                        previousChapterUnlockSuccess = jsonObject.getBoolean("previousChapterUnlockSuccess");

                        tvChapterName.setText(chapterName);
                        tvChapterName2.setText(chapterName);

                        // Prepends a newline, the name and three newlines, so chapter "One" with
                        // text "Hi" becomes "\nOne\n\n\nHi"; only freshly fetched text gets this,
                        // and later contentSetting calls reuse the prefixed content.
                        String chapterName = "\n" + this.chapterName + "\n\n\n";
                        content = chapterName + content;

                        contentSetting(content);

                        // The view trace is sent only after a successful load.
                        sendUniqueViewTraceRequest();

                    } else if (status.equals("ERROR") && isActive) {

                        String message = jsonObject.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(BookReadingActivity.this);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();

                    } else {
                        Toast.makeText(BookReadingActivity.this, "Oh! something went wrong.",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            // The trace reply body is ignored; its arrival starts the bookmark query, so every
            // resume and pause refreshes the bookmark icon.
            case "reading-trace":
                REQUEST_TYPE = "isbookmark";
                sendBookmarkActionRequest();
                break;
            case "unlock-chapters":
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // A successful unlock fetches the stored chapter id, which then loads like any
                    // other navigation.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        displayToast("Chapter unlocked successfully");
                        sendGetChapterRequest(unlockChapterId);

                    } else if (status.equalsIgnoreCase("ERROR")) {

                        String message = jsonObject.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(BookReadingActivity.this);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        // When the error message contains that code, the alert also gets a top-up
                        // button that opens RechargeActivity.
                        if (message.contains("531")) {
                            builder.setPositiveButton(getResources().getString(R.string.top_up_now),
                                    (dialogInterface, i) -> switchActivity(BookReadingActivity.this,
                                            RechargeActivity.class));
                        }
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();

                    } else {
                        Toast.makeText(BookReadingActivity.this, "Oh! something went wrong.",
                                Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "get-title-author-details":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only the tipper fields come from this reply; the author name and image shown
                    // here come from the intent extras.
                    if (jsonObject.getString("status").equalsIgnoreCase("SUCCESS")) {

                        tipperName = jsonObject.getString("tipper_name");
                        tipperMsg = jsonObject.getString("tipper_message");

                        if (authorImg != null && !authorImg.equals("null") && !authorImg.equals("") && isActive) {
                            RequestOptions requestOptions = new RequestOptions();
                            Glide.with(BookReadingActivity.this)
                                    .load(authorImg)
                                    .apply(requestOptions
                                            .centerCrop()
                                            .placeholder(R.drawable.login_profile_icon)
                                            .error(R.drawable.login_profile_icon))
                                    .into(imgAuthorProfile);
                        }

                        tvAuthorName.setText(author);
                        String latestTips = "<b>" + tipperName + "</b> : " + tipperMsg;
                        tvLatestTips.setText(Html.fromHtml(latestTips));

                        // Any empty or "null" part replaces the tip line with the default tipper
                        // string.
                        if (tipperMsg.equals("") || tipperMsg.equals("null") ||
                                tipperName.equals("") || tipperName.equals("null")) {
                            tvLatestTips.setText(R.string.tipper_msg_default);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "bookmark-action":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // A successful add sets the bookmarked icon regardless of the body; a query
                    // uses the server's is_bookmark value.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        if (REQUEST_TYPE.equals("bookmark")) {
                            displayToast(getResources().getString(R.string.succesfully_bookmark));
                            bookmarkBtn(true);
                        } else if (REQUEST_TYPE.equals("isbookmark")) {
                            bookmarkBtn(jsonObject.getBoolean("is_bookmark"));
                        }

                    } else if (status.equalsIgnoreCase("ERROR")) {
                        displayToast(jsonObject.getString("message"));

                    } else {
                        displayToast("oops! Please Try Later");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "get-author-thought":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (!status.equalsIgnoreCase("SUCCESS")) {
                        Log.e(TAG, "Thought update Not Available");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even when the reply cannot be parsed, redrawing the current content.
                contentSetting(content);
                break;
        }
    }

    /**
     * Transport failures only close the progress dialog and log the message; there is no retry and
     * nothing is shown to the reader.
     */
    @Override
    public void onAppRequestError(String error_message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error_message);
    }

    @Override
    public void onAppRequestStart(String request_type) {
        // A blocking progress dialog appears only for chapter loads while active; the start of any
        // other request dismisses one that is showing.
        if (isActive && request_type.equals("get-chapter"))
            progressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.fetching_data));
        else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Back peels overlays like a page tap; only with none open does it save the widget state,
     * start the dashboard for widget launches and leave.
     */
    @Override
    public void onBackPressed() {
        if (llFontSettings.getVisibility() == View.VISIBLE) {
            llFontSettings.startAnimation(bottomDown);
            llFontSettings.setVisibility(View.GONE);

        } else if (llHeaderLayout.getVisibility() == View.VISIBLE || llSettingLayout.getVisibility() == View.VISIBLE) {
            llHeaderLayout.startAnimation(topOut);
            llHeaderLayout.setVisibility(View.GONE);
            llSettingLayout.startAnimation(bottomDown);
            llSettingLayout.setVisibility(View.GONE);

        } else {
            updateWidget();
            if (callFrom != null && callFrom.equals("w")) {
                startActivity(new Intent(BookReadingActivity.this, DashboardActivity.class));
            }
            super.onBackPressed();
        }
    }

    /**
     * Routes every button bound in init by its view id.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackBtn:
                // Saves widget state before leaving, and a widget launch also starts the dashboard
                // before finishing.
                updateWidget();
                if (callFrom != null && callFrom.equals("w")) {
                    startActivity(new Intent(BookReadingActivity.this, DashboardActivity.class));
                }
                finish();

                break;
            case R.id.ivBookmarkBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Add Bookmark");
                REQUEST_TYPE = "bookmark";
                sendBookmarkActionRequest();
                break;
            // Only records the analytics event; no popup or screen opens from this button.
            case R.id.ivRewardBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Reward");
                break;
            /*****************Bottom Setting Layout*****************/
            case R.id.tvPreviousBtn:
                // Works like onSwipeOutAtStart: a real id resets the page and goes through
                // chapterUnlockEnable, otherwise a toast says this is the first chapter.
                if (previousChapId != null && !previousChapId.equals("") && !previousChapId.equals("null")) {
                    mPagerIndex = 0;
                    chapterUnlockEnable(previousChapId, previousChapterUnlockSuccess, true);

                } else {
                    displayToast("This is the first chapter");
                }
                break;
            case R.id.tvNextBtn:
                showAdd();
                break;
            case R.id.tvContent:
                // Opens the chapter list with the full title context and then finishes, so this
                // screen leaves the back stack.
                AnalyticsEvents.sendEvent(TAG, "button_click", "View Contents");
                Bundle bundle = new Bundle();
                bundle.putString("cover_image", coverImage);
                bundle.putString("title", title);
                bundle.putString("title_id", titleId);
                bundle.putString("description", description);
                bundle.putString("author", author);
                bundle.putString("authorId", authorUserId);
                bundle.putString("authorImg", authorImg);
                bundle.putFloat("rating", rating);
                bundle.putString("category_name", categoryName);
                bundle.putString("category_id", categoryId);
                bundle.putString("no_of_views", noOfViews);
                bundle.putBoolean("is_premium", isPremium);
                bundle.putString("chapter_id", chapterId);
                bundle.putString("chapter_name", chapterName);
                bundle.putInt("premiumId", premiumId);
                bundle.putBoolean("is_share", isShare);
                bundle.putBoolean("is_from_collection_tab", isFromCollectionTab);
                startActivity(new Intent(BookReadingActivity.this, ChapterListActivity.class).putExtras(bundle));
                finish();
                break;
            case R.id.tvVision:
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "View All Comments");
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("chapter_id", chapterId);
                    startActivity(new Intent(BookReadingActivity.this, CommentListActivity.class).putExtras(bundle1));

                } else {
                    displayToast(getResources().getString(R.string.login_to_continue));
                    startActivity(new Intent(BookReadingActivity.this, SocialLoginActivity.class));
                }
                break;
            case R.id.tvShare:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Share");
                shareText();
                break;
            case R.id.tvFontSettings:
                // Opening the font panel hides header and settings first; a second tap closes the
                // panel.
                if (llFontSettings.getVisibility() == View.GONE) {
                    llHeaderLayout.startAnimation(topOut);
                    llHeaderLayout.setVisibility(View.GONE);
                    llSettingLayout.startAnimation(bottomDown);
                    llSettingLayout.setVisibility(View.GONE);

                    llFontSettings.startAnimation(bottomUp);
                    llFontSettings.setVisibility(View.VISIBLE);

                } else {
                    llFontSettings.startAnimation(bottomDown);
                    llFontSettings.setVisibility(View.GONE);

                }
                break;
            // Both mode buttons save the mode and call contentSetting, which repeats this
            // colouring and visibility for the chosen mode.
            case R.id.tvScrolling:
                tvScrolling.setTextColor(getResources().getColor(R.color.white));
                tvScrolling.setBackgroundColor(getResources().getColor(R.color.default_color));
                tvPaging.setTextColor(getResources().getColor(R.color.default_color));
                tvPaging.setBackgroundColor(getResources().getColor(R.color.white));
                vpChapter.setVisibility(View.GONE);
                vvpChapterScrolling.setVisibility(View.VISIBLE);
                UserPrefs.setReadingMode("scroll");

                contentSetting(content);

                break;
            case R.id.tvPaging:
                tvPaging.setTextColor(getResources().getColor(R.color.white));
                tvPaging.setBackgroundColor(getResources().getColor(R.color.default_color));
                tvScrolling.setTextColor(getResources().getColor(R.color.default_color));
                tvScrolling.setBackgroundColor(getResources().getColor(R.color.white));
                vvpChapterScrolling.setVisibility(View.GONE);
                vpChapter.setVisibility(View.VISIBLE);
                UserPrefs.setReadingMode("paging");

                contentSetting(content);

                break;
            /*****************Font Setting Layout*****************/
            case R.id.tvFontSizeDescBtn:
                // Size steps down through XL, L, M, S and XS and stops at XS, where no branch
                // matches and nothing is redrawn.
                if (UserPrefs.getFontSize().equals("XL")) {
                    UserPrefs.setFontSize("L");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("L")) {
                    UserPrefs.setFontSize("M");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("M")) {
                    UserPrefs.setFontSize("S");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("S")) {
                    UserPrefs.setFontSize("XS");
                    contentSetting(content);

                }
                break;
            case R.id.tvFontSizeIncBtn:
                // Size steps up through XS, S, M, L and XL and stops at XL, where no branch
                // matches and nothing is redrawn.
                if (UserPrefs.getFontSize().equals("XS")) {
                    UserPrefs.setFontSize("S");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("S")) {
                    UserPrefs.setFontSize("M");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("M")) {
                    UserPrefs.setFontSize("L");
                    contentSetting(content);

                } else if (UserPrefs.getFontSize().equals("L")) {
                    UserPrefs.setFontSize("XL");
                    contentSetting(content);

                }
                break;
            // Background buttons save a vision code, recolour the frame and redraw; white stores
            // "D", which init treats as the white default.
            case R.id.tvBgColorW:
                UserPrefs.setVision("D");
                flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.white));
                contentSetting(content);

                break;
            case R.id.tvBgColorS:
                UserPrefs.setVision("S");
                flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.sepia));
                contentSetting(content);

                break;
            case R.id.tvBgColorB:
                UserPrefs.setVision("N");
                flParentReadingBg.setBackgroundColor(getResources().getColor(R.color.black));
                contentSetting(content);

                break;
            // Each style button saves its code, moves the highlight to itself and redraws, because
            // the page split depends on the typeface.
            case R.id.tvFontStyleV:
                UserPrefs.setFontStyle("V");
                tvFontStyleV.setTextColor(getResources().getColor(R.color.default_color));
                tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));
                contentSetting(content);

                break;
            case R.id.tvFontStyleG:
                UserPrefs.setFontStyle("G");
                tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleG.setTextColor(getResources().getColor(R.color.default_color));
                tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));
                contentSetting(content);

                break;
            case R.id.tvFontStyleR:
                UserPrefs.setFontStyle("R");
                tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleR.setTextColor(getResources().getColor(R.color.default_color));
                tvFontStyleC.setTextColor(getResources().getColor(R.color.black_33));
                contentSetting(content);

                break;
            case R.id.tvFontStyleC:
                UserPrefs.setFontStyle("C");
                tvFontStyleV.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleG.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleR.setTextColor(getResources().getColor(R.color.black_33));
                tvFontStyleC.setTextColor(getResources().getColor(R.color.default_color));
                contentSetting(content);

                break;
            // Opens the subscription screen; the skip-ad layout is left as it is.
            case R.id.tvTurnOffBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "ToSubscribe");
                startActivity(new Intent(BookReadingActivity.this, SubscriptionActivity.class));
                break;
            case R.id.tvLaterBtn:
                // Hides the skip-ad layout and continues exactly as showAdd does, then records the
                // choice.
                flSkipAdvLayout.setVisibility(View.GONE);
                if (nextChapId != null && !nextChapId.equals("") && !nextChapId.equals("null")) {
                    mPagerIndex = 0;
                    chapterUnlockEnable(nextChapId, nextChapterUnlockSuccess, false);
                } else {
                    displayToast("This is the last chapter");

                    bundle = new Bundle();
                    bundle.putString("cover_image", coverImage);
                    bundle.putString("title", title);
                    bundle.putString("title_id", titleId);
                    bundle.putString("author", author);
                    bundle.putString("authorId", authorUserId);
                    bundle.putString("authorImg", authorImg);
                    bundle.putFloat("rating", rating);
                    bundle.putString("category_id", categoryId);
                    bundle.putBoolean("is_premium", isPremium);
                    bundle.putString("novel_language", novelLanguage);
                    bundle.putString("description", description);
                    startActivity(new Intent(BookReadingActivity.this, ShareAfterReadActivity.class).putExtras(bundle));
                }

                AnalyticsEvents.sendEvent(TAG, "button_click", "Subscribe Later");
                break;
        }
    }

    /**
     * Reads the intent extras, binds the views, wires both pagers, sets up the banner and finally
     * requests the starting chapter, whose handler relies on everything set up before it.
     */
    @Override
    @SuppressLint({"HardwareIds", "ObsoleteSdkInt"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_SECURE blocks screenshots and screen recording of the chapter text and blanks
            // the screen in the recent-apps view.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }

        setContentView(R.layout.activity_book_reading);

        Bundle extras = getIntent().getExtras();
        // Without extras every field keeps its default and deviceId stays empty, so the chapter
        // request at the end sends nothing because chapterId is empty.
        if (extras != null) {
            coverImage = extras.getString("cover_image");
            title = extras.getString("title");
            titleId = extras.getString("title_id");
            description = extras.getString("description");

            author = extras.getString("author");
            categoryName = extras.getString("category_name");
            categoryId = extras.getString("category_id");
            noOfViews = extras.getString("no_of_views");

            isPremium = extras.getBoolean("is_premium");
            rating = extras.getFloat("rating");
            chapterId = extras.getString("chapter_id");
            chapterName = extras.getString("chapter_name");

            mPagerIndex = extras.getInt("page_no");
            callFrom = extras.getString("call_from");
            premiumId = extras.getInt("premiumId");
            isShare = extras.getBoolean("is_share");

            isFromCollectionTab = extras.getBoolean("is_from_collection_tab");
            novelLanguage = extras.getString("novel_language");
            authorUserId = extras.getString("authorId");
            authorImg = extras.getString("authorImg");
            // ANDROID_ID serves as the device id in the bookmark and reading-trace calls.
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        init();
        // Sent before the chapter request, and the two replies can arrive in either order.
        sendGetTitleAuthorDetails();
        bookReadingActivity = this;

        // Horizontal pager: the selected page becomes mPagerIndex and the tips view shows only on
        // the last page; any scroll state change hides every overlay.
        vpChapter.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mPagerIndex = position;
                if (mPagerIndex == lastPageIndex) {
                    bottomTipsView.setVisibility(View.VISIBLE);
                } else {
                    bottomTipsView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                llHeaderLayout.setVisibility(View.GONE);
                llSettingLayout.setVisibility(View.GONE);
                llFontSettings.setVisibility(View.GONE);

            }
        });

        dialog = new Dialog(BookReadingActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The scroll-mode pager holds the chapter and an empty page, so any page selection moves
        // on: to the next chapter when one exists, otherwise to the after-reading screen with a
        // last-chapter toast.
        vvpChapterScrolling.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (nextChapId != null && !nextChapId.equals("") && !nextChapId.equals("null")) {
                    mPagerIndex = 0;
                    chapterUnlockEnable(nextChapId, nextChapterUnlockSuccess, false);
                } else {
                    displayToast("This is the last chapter");

                    Bundle bundle = new Bundle();
                    bundle.putString("cover_image", coverImage);
                    bundle.putString("title", title);
                    bundle.putString("title_id", titleId);
                    bundle.putString("author", author);
                    bundle.putString("authorId", authorUserId);
                    bundle.putString("authorImg", authorImg);
                    bundle.putFloat("rating", rating);
                    bundle.putString("category_id", categoryId);
                    bundle.putBoolean("is_premium", isPremium);
                    bundle.putString("novel_language", novelLanguage);
                    bundle.putString("description", description);
                    startActivity(new Intent(BookReadingActivity.this, ShareAfterReadActivity.class).putExtras(bundle));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // getFbReferralCode runs only when UserPrefs holds no referral code.
        if (UserPrefs.getFriendReferralCode().isEmpty()) {
            getFbReferralCode(this);
        }

        // Subscribers get no banner; for everyone else the ads SDK is initialised and a 320x50
        // banner is loaded on each create.
        if (UserPrefs.isSubscribed()) {
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            // Obtain an HwAds instance.
            HwAds.init(this);

            // Obtain BannerView.
            BannerView hwBannerView = findViewById(R.id.hw_banner_view);

            // Set an ad unit ID.
            hwBannerView.setAdId(getResources().getString(R.string.unit_id_banner_footer_add));

            // Set the banner ad size.
            hwBannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);

            // Obtain an ad request.
            AdParam adParam = new AdParam.Builder().build();

            // Load an ad.
            hwBannerView.loadAd(adParam);
        }
        // Loads the starting chapter last, once views, listeners and pager wiring are ready.
        sendGetChapterRequest(chapterId);
    }

    @Override
    protected void onDestroy() {
        // Clears isActive and closes the progress dialog and the filtered share dialog before
        // teardown.
        isActive = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Sends the leaving trace "0" on every pause; its reply also triggers a bookmark query.
        isActive = false;
        sendReadingTraceRequest("0");
    }

    @Override
    public void onPictureInPictureModeChanged(boolean isInPictureInPictureMode,
                                              Configuration newConfig) {
        // Leaving picture-in-picture marks the back stack as lost, so finish later restarts the
        // dashboard; if onStop already ran, the activity finishes right away.
        if (isInPictureInPictureMode) {
            // Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.
            Log.i(TAG, "Hide the full-screen UI (controls, etc.) while in picture-in-picture mode.");
        } else {
            mBackStackLost = true;
            if (onStopCalled) {
                finish();
            }
            // Restore the full-screen UI.
            Log.i(TAG, "Restore the full-screen UI.");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Marks the screen active, logs a screen view and sends the reading trace "1".
        isActive = true;
        AnalyticsEvents.sendScreenView(TAG);
        sendReadingTraceRequest("1");
    }

    /**
     * Called by the horizontal pager when a swipe starts; hides every overlay without animation.
     */
    @Override
    public void onScrollStart() {
        llHeaderLayout.setVisibility(View.GONE);
        llSettingLayout.setVisibility(View.GONE);
        llFontSettings.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStopCalled is cleared here and set at the end of onStop, so it is true only while the
        // activity is stopped.
        onStopCalled = false;
        isActive = true;
    }

    @Override
    protected void onStop() {
        isActive = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
        super.onStop();
        onStopCalled = true;
    }

    /**
     * Swiping past the last page advances exactly as the Next button does.
     */
    @Override
    public void onSwipeOutAtEnd() {
        showAdd();
    }

    /**
     * Swiping before the first page goes to the previous chapter through chapterUnlockEnable, or
     * shows a first-chapter toast when there is none.
     */
    @Override
    public void onSwipeOutAtStart() {
        if (previousChapId != null && !previousChapId.equals("") && !previousChapId.equals("null")) {
            mPagerIndex = 0;
            chapterUnlockEnable(previousChapId, previousChapterUnlockSuccess, true);
        } else {
            displayToast("This is the first chapter");
        }
    }

    /**
     * Leaving the app by Home or a task switch enters picture-in-picture on O and later; any
     * exception it throws is printed and ignored.
     */
    @Override
    public void onUserLeaveHint() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                enterPictureInPictureMode(new PictureInPictureParams.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists every activity that accepts a plain-text send and shows the filtered share popup only
     * while active; errors are printed.
     */
    public void shareText() {
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            PackageManager packageManager = getPackageManager();
            List<ResolveInfo> activityList;
            activityList = packageManager.queryIntentActivities(share, 0);

            if (isActive) {
                shareListPopup(activityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
