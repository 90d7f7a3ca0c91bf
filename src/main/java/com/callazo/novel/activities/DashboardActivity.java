/*
 * Runs the home screen of a reading app. It builds a list of dashboard sections and a rotating
 * banner from server responses, sends deep links and notification extras on to other screens, and
 * runs a multi-step carrier subscription flow. Every network call goes through AppRequestTask with
 * a string tag. onAppRequestStart shows a skeleton or a progress dialog for that tag, and
 * onAppRequestComplete switches on the same tag to parse the JSON reply. The subscription steps
 * are a number lookup or manual entry, then OTP send, OTP verify and subscribe; the mobileNumber
 * and subscriptionDialog fields carry state from one step to the next. The isAlive flag, set by
 * the lifecycle methods, gates the dashboard request, and the banner Timer is stopped on pause and
 * destroy and started again after each banner response.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Keep;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.ViewSkeletonScreen;
import com.google.android.material.tabs.TabLayout;
import com.callazo.novel.R;
import com.callazo.novel.ui.activity.NotificationsListActivity;
import com.callazo.novel.ui.activity.ChartActivity;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.DashboardListAdapter;
import com.callazo.novel.curlviews.CoordinatedHeader;
import com.callazo.novel.custom.MyFixedListView;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.BannerItem;
import com.callazo.novel.model.DashboardItem;
import com.callazo.novel.model.PromoImage;
import com.callazo.novel.model.UserItem;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.custom.EndlessScrollListener;
/**
 * Acts as the click listener for the bottom tabs and shortcuts, as the adapter's promo-row
 * callback, and as the listener for every AppRequestTask it starts. Because of that, every request
 * result in this screen comes back through onAppRequestComplete in this class.
 */
@Keep
public class DashboardActivity extends BaseActivity implements View.OnClickListener, DashboardListAdapter.OnClickCelcomBannerListener, AppRequestListener, UrlConstants {
    /**
     * Used both as the log tag and as the analytics category passed to AnalyticsEvents.sendEvent
     * and sendScreenView, so renaming it changes the reported screen name.
     */
    private String TAG = "Feature Screen";

    private DashboardListAdapter mDashboardListAdapter;
    private CoordinatedHeader mCoordinatedHeader;
    private LayoutInflater mLayoutInflater;
    private ProgressDialog progressDialog;
    private Context mContext;
    /**
     * Counts back presses inside the reset window of onBackPressed. 0 means the next press only
     * shows the exit hint; 1 means the next press closes the activity.
     */
    private int pressBackToExit = 0;
    private MyFixedListView lvHome;
    /**
     * Backing list shared with mDashboardListAdapter. The dashboard response appends parsed
     * sections and filler rows to this same object, then tells the adapter through
     * onDataSetChanged.
     */
    private ArrayList<DashboardItem> dashboardDataList;
    /**
     * Holds the most recently built dashboard or email-verify request. Both sendDashboardRequest
     * and sendEmailVerifyRequest overwrite it.
     */
    private Request request;
    private FrameLayout rootLayout;
    private ViewPager vpBanner;
    private Timer mTimer = null;
    /**
     * Index of the banner page the auto-swipe shows next. Both the page-change listener and the
     * timer runnable write it, so after a manual swipe the timer continues from the page the user
     * left.
     */
    private int currentPage = 0;
    private TabLayout vpIndicator;
    /**
     * Number the OTP flow is working with. It is kept as a field because the send-OTP and
     * verify-OTP responses arrive in onAppRequestComplete, which has no other access to it.
     */
    private String mobileNumber = "";
    /**
     * The subscribe dialog that started the current subscription flow. It is kept so that a
     * successful subscribe response, onResume, onStop and onDestroy can close it.
     */
    private Dialog subscriptionDialog;

    private boolean isSentFCM = false;
    /**
     * Loading placeholder bound to rootLayout when the dashboard request starts. It is hidden at
     * the start of every completion and error callback, whatever the tag.
     */
    private ViewSkeletonScreen skeletonScreen = null;
    /**
     * Starts true, so the dashboard request sent from onCreate runs before the first onResume.
     * After that it is true only between onResume and the next onPause or onStop.
     */
    private boolean isAlive = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        mContext = this;

        // Kept for inflating the list header view in init.
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        // search
        findViewById(R.id.iv_searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardActivity.this, SearchActivity.class));
            }
        });
        // init must run before the next lines because it assigns lvHome, vpBanner and vpIndicator,
        // which the adapter setup and page listener below use.
        init();

        dashboardDataList = new ArrayList<>();
        // The adapter wraps the same list object that the dashboard response later fills, so later
        // appends need only onDataSetChanged and no new adapter.
        mDashboardListAdapter = new DashboardListAdapter(this, dashboardDataList);
        lvHome.setAdapter(mDashboardListAdapter);
        mDashboardListAdapter.setOnClickCelcomBannerListener(this);

        AppSettings.changeLanguage(AppSettings.getLanguage(this), this);

        // Clearing and notifying shows an empty list before the dashboard request goes out. The
        // response appends to this list.
        dashboardDataList.clear();
        mDashboardListAdapter.onDataSetChanged(dashboardDataList);
        // Starts the dashboard load. Its completion fills the list and then calls
        // restoreSubscription, so the subscription checks wait for this request.
        sendDashboardRequest();

        // Keeps currentPage in step with the visible banner, both while dragging and on selection,
        // so startBannerSwipe's timer advances from wherever the user swiped to.
        vpBanner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPage = position;
            }

            @Override
            public void onPageSelected(int i) {
                currentPage = i;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        getFbReferralCode(this);

        Intent intent = getIntent();
        intent.getAction();
        String storedState;

        // Deep links carry their target in the id query parameter. Links without that parameter
        // skip straight to the notification check.
        Uri data = intent.getData();
        if (data != null && data.getQueryParameter("id") != null) {
            final String param1 = data.getQueryParameter("id");
            storedState = param1;
            // Anything from the first "?" onward is dropped, so an id of "ab12?x=1" becomes
            // "ab12".
            if (storedState.contains("?")) {
                storedState = storedState.substring(0, storedState.indexOf("?"));
            }
            // A case-insensitive "UM" starts the subscription flow, but only for users not yet
            // subscribed. Users on the one carrier checked here get the popup; users on every
            // other carrier are sent to SubscriptionActivity.
            if (storedState.equalsIgnoreCase("UM")) {
                if (!UserPrefs.isSubscribed()) {
                    if (carrierName.equalsIgnoreCase("U Mobile")) {
                        uMobileSubscribePopUp();
                    } else {
                        startActivity(new Intent(DashboardActivity.this, SubscriptionActivity.class));
                    }
                }
            } else if (storedState.contains("NPU")) {
                String s = storedState.substring(0, storedState.indexOf("NPU"));
                storedState = s;
                if (UserPrefs.isUserLogIn()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", storedState);
                    startActivity(new Intent(mContext, UserProfileActivity.class).putExtras(bundle));
                } else {
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }

            } else {
                // Any other id is taken as a title id. It is logged to analytics and opened in
                // BookDetailActivity under the title_id extra.
                AnalyticsEvents.sendEvent(TAG, "title_visit", storedState);
                Bundle bundle = new Bundle();
                bundle.putString("title_id", storedState);
                Log.e(TAG, "DEEPLINK : " + storedState);
                startActivity(new Intent(DashboardActivity.this, BookDetailActivity.class).putExtras(bundle));

            }


        }
        // The notification extras are checked after the deep link, so an intent carrying both
        // starts both target activities.
        checkNotification();
    }


    /**
     * Routes a tapped push notification. The type extra picks the screen, and the title_id extra
     * is passed on as whatever id that screen needs: a title, a list, a user or a chapter. A
     * missing or empty type, or an unknown one, does nothing.
     */
    private void checkNotification() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String type = extras.getString("type");
            String s = extras.getString("title_id");

            if (type != null && !type.isEmpty()) {
                switch (type) {
                    // N2, N6 and N7 all open title details with the same id.
                    case "N2": // Title details
                    case "N6":
                    case "N7":
                        Bundle bundle = new Bundle();
                        bundle.putString("title_id", s);
                        Intent intent = new Intent(mContext, BookDetailActivity.class).putExtras(bundle);
                        startActivity(intent);
                        break;
                    // For N3 the id is passed as list_id, together with a fixed list name for the
                    // screen heading.
                    case "N3": // Novel List
                        Bundle bundle3 = new Bundle();
                        bundle3.putString("list_name", "Notifications");
                        bundle3.putString("list_id", s);
                        Intent intent3 = new Intent(mContext, DashboardTitlesListActivity.class).putExtras(bundle3);
                        startActivity(intent3);
                        break;
                    case "N4": // Go to Premium Page
                        Intent intent4 = new Intent(mContext, PremiumActivity.class);
                        startActivity(intent4);
                        break;

                    // The profile and wallet types need a logged-in user and fall back to the
                    // login screen. The wallet type ignores the id.
                    case "N5": // Profile Page
                        if (UserPrefs.isUserLogIn()) {
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("id", s);
                            Intent intent5 = new Intent(mContext, UserProfileActivity.class).putExtras(bundle5);
                            startActivity(intent5);
                        } else {
                            startActivity(new Intent(mContext, SocialLoginActivity.class));
                        }
                        break;

                    // N8 and N9 open the comment list keyed by title_id. N11 below opens the same
                    // screen keyed by chapter_id instead.
                    case "N8": // Title Comments
                    case "N9":

                        Bundle bundle8 = new Bundle();
                        bundle8.putString("title_id", s);
                        Intent intent8 = new Intent(mContext, CommentListActivity.class).putExtras(bundle8);
                        startActivity(intent8);
                        break;

                    case "N10": // User wallet
                        if (UserPrefs.isUserLogIn()) {
                            Intent intent10 = new Intent(mContext, MyWalletActivity.class);
                            startActivity(intent10);
                        } else {
                            startActivity(new Intent(mContext, SocialLoginActivity.class));
                        }
                        break;
                    case "N11":


                        Bundle bundle11 = new Bundle();
                        bundle11.putString("chapter_id", s);
                        Intent intent11 = new Intent(mContext, CommentListActivity.class).putExtras(bundle11);
                        startActivity(intent11);
                        break;

                }
            }
        }
    }

    /**
     * Binds the views, applies fonts, makes this activity the click listener for the tabs and
     * shortcuts, and ties the list's scroll position to the collapsing header. Everything later
     * that touches lvHome, vpBanner or vpIndicator relies on this having run.
     */
    private void init() {
        lvHome = (MyFixedListView) findViewById(R.id.lvHome);
        mCoordinatedHeader = (CoordinatedHeader) findViewById(R.id.activity_home_header);
        vpBanner = findViewById(R.id.vpBanner);
        vpIndicator = findViewById(R.id.tab_layout);

        ((TextView) findViewById(R.id.tvGenre)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFree)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPass)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvIndonesia)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFeatured)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvNotifications)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvWrite)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLibrary)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvProfile)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTutorialText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTutorialOk)).setTypeface(REGULAR);

        findViewById(R.id.tvFeatured).setOnClickListener(this);
        findViewById(R.id.tvNotifications).setOnClickListener(this);
        findViewById(R.id.tvWrite).setOnClickListener(this);
        findViewById(R.id.tvLibrary).setOnClickListener(this);
        findViewById(R.id.tvProfile).setOnClickListener(this);
        findViewById(R.id.llGenre).setOnClickListener(this);
        findViewById(R.id.llPass).setOnClickListener(this);
        findViewById(R.id.llFree).setOnClickListener(this);
        findViewById(R.id.llIndonesia).setOnClickListener(this);
        findViewById(R.id.tvTutorialOk).setOnClickListener(this);
        // flTutorial falls into the default branch of onClick. Registering a listener still makes
        // the overlay clickable, so taps on it are consumed instead of reaching the views
        // underneath.
        findViewById(R.id.flTutorial).setOnClickListener(this);
        rootLayout = (FrameLayout) findViewById(R.id.rootLayout);

        // The regional shortcut shows the Indonesia entry for the en and ms codes and the Malaysia
        // entry otherwise. Given getLanguageCode, only the IN language setting gets the Malaysia
        // entry.
        if (getLanguageCode().equals("en") || getLanguageCode().equals("ms")) {
            ((ImageView) findViewById(R.id.ivIndonesia)).setImageResource(R.drawable.ic_home_indonesia);
            ((TextView) findViewById(R.id.tvIndonesia)).setText(getResources().getString(R.string.indonesia));
        } else {
            ((ImageView) findViewById(R.id.ivIndonesia)).setImageResource(R.drawable.ic_home_malasia);
            ((TextView) findViewById(R.id.tvIndonesia)).setText(getResources().getString(R.string.malaysia));
        }

        // An empty header row is added, so list position 0 is always this fake view. The scroll
        // listener measures its position to move the real header.
        View fakeView = mLayoutInflater.inflate(R.layout.fake_layout, lvHome, false);
        lvHome.addHeaderView(fakeView);

        // Only onSwipeLayout does any work here; the paging and scroll-state callbacks are left
        // empty.
        lvHome.setOnScrollListener(new EndlessScrollListener(0) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
            }

            @Override
            public void onScrollState(AbsListView view, int scrollState) {
            }

            @SuppressLint("ObsoleteSdkInt")
            @Override
            public void onSwipeLayout(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header's offset follows the fake row at position 0 until that row has
                // scrolled a full header height out of view.
                int baseHeight = mCoordinatedHeader.getHeight();
                // Once row 0 is no longer the first visible item, the header is parked fully
                // hidden at minus its own height.
                if (firstVisibleItem != 0) {
                    mCoordinatedHeader.storeCoordinate(0, (float) -baseHeight);
                    return;
                }
                View v = view.getChildAt(firstVisibleItem);
                // No child yet, such as before the first layout, leaves the header where it is.
                if (v == null) {
                    return;
                }

                // Offset = min(-top of row 0, header height), then negated. With a 200 px header,
                // a top of -50 gives -50, a top of -300 is capped at -200, and a top of 10 (list
                // pulled down) gives +10.
                float y1 = 0;
                // View.getY only exists from Honeycomb on, so getTop is used on older releases.
                if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
                    y1 = (float) Math.min(-v.getTop(), baseHeight);
                } else {
                    y1 = (float) Math.min(-v.getY(), baseHeight);
                }
                mCoordinatedHeader.storeCoordinate(0, -y1);
            }
        });
        // The tutorial overlay shows until the OK button stores 1 in UserPrefs; any other stored
        // value hides it.
        if (UserPrefs.getShowTutorialScreen() == 0) {
            findViewById(R.id.flTutorial).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.flTutorial).setVisibility(View.GONE);
        }

    }

    /**
     * check subscription
     */
    @SuppressLint("StaticFieldLeak")
    private void restoreSubscription() {
        // Runs after each dashboard response and does nothing for logged-out users. For the one
        // carrier checked here, a stored subscription status of 10 brings up the renew prompt. The
        // email-verify request is sent for every logged-in user either way.
        if (UserPrefs.isUserLogIn()) {
            if(carrierName.equalsIgnoreCase("MY CELCOM")){//sim check
                if (UserPrefs.getSubscriptionStatus() == 10) {
                    showRenewSubsPopUp();
                }
            }
            // verify user
            sendEmailVerifyRequest();
        }
    }

    private void sendDashboardBannerRequest() {
        // Requests the banner list with a language-specific URL; the dashboard-banner branch
        // parses the reply as a JSON array. Without network, a dialog offers Retry, which calls
        // this method again. onResume calls it on every resume.
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            String bannerUrl = ApiUrls.dashboardBannerUrl(getLanguageCode());
            Request.Builder builder;
            Request dashBoardRequest = null;
            try {
                // The body is an empty byte array with no media type, because OkHttp refuses a
                // POST built without a body.
                RequestBody body = RequestBody.create(null, new byte[]{});
                builder = new Request.Builder();
                builder.url(bannerUrl)
                        .addHeader("Content-Type", "application/json")
                        .method("POST", body);
                dashBoardRequest = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppRequestTask dashBoardBannerTask = new AppRequestTask(mContext);
            dashBoardBannerTask.requestSend("dashboard-banner", dashBoardRequest);
            dashBoardBannerTask.execute();

        } else {
            AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(mContext);
            networkErrorDialog.setTitle(getResources().getString(R.string.internet_error));
            networkErrorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            networkErrorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            networkErrorDialog.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendDashboardBannerRequest();
                        }
                    }
            );
            networkErrorDialog.show();
        }
    }

    /**
     * get dashboard data
     */
    private void sendDashboardRequest() {
        // Skipped entirely while paused or stopped. This also covers a Retry tap on the no-network
        // dialog after the user has left the screen.
        if (isAlive) {
            if (NetworkUtils.isNetworkAvailable(mContext)) {

                // The form names the server method in m and adds the auth token, push token and
                // language. The same endpoint serves email verify and top-up with other m values.
                FormBody formBody = new FormBody.Builder()
                        .add("m", "dashboard")
                        .add("authToken", UserPrefs.getAccessToken())
                        .add("fcmToken", UserPrefs.getFcmRegistrationId())
                        .add("language", getLanguageCode())
                        .build();
                Request.Builder builder2 = new Request.Builder();
                builder2.url("https://api.reader-app.example/api/v2/").post(formBody);
                request = builder2.build();

                // The dashboard tag makes onAppRequestStart show the skeleton and
                // onAppRequestComplete parse the sections.
                AppRequestTask dashBoardTask = new AppRequestTask(mContext);
                dashBoardTask.requestSend("dashboard", request);
                dashBoardTask.execute();

                if (isSentFCM) {
                    Log.e("FCM Token", "Sent");
                }

            } else {
                AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(mContext);
                networkErrorDialog.setTitle(getResources().getString(R.string.internet_error));
                networkErrorDialog.setMessage(getResources().getString(R.string.internet_error_message));
                networkErrorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
                networkErrorDialog.setPositiveButton(getResources().getString(R.string.btn_retry),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                sendDashboardRequest();
                            }
                        }
                );
                networkErrorDialog.show();
            }
        }
    }

    /**
     * verify user email
     */
    private void sendEmailVerifyRequest() {
        // Asks whether the logged-in user's email is verified. The dashboard-email-verify branch
        // stores the answer in UserPrefs.
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            FormBody formBody = new FormBody.Builder()
                    .add("m", "is_email_verified")
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();
            Request.Builder builder2 = new Request.Builder();
            builder2.url("https://api.reader-app.example/api/v2/").post(formBody);
            request = builder2.build();

            AppRequestTask emailVerifyTask = new AppRequestTask(mContext);
            emailVerifyTask.requestSend("dashboard-email-verify", request);
            emailVerifyTask.execute();

        } else {
            AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(mContext);
            networkErrorDialog.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorDialog.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorDialog.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorDialog.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendEmailVerifyRequest();
                        }
                    }
            );
            networkErrorDialog.show();
        }
    }


    /**
     * Renew popup
     */
    private void showRenewSubsPopUp() {
        // Both buttons send the same analytics event, and Later only closes the dialog.
        AlertDialog.Builder subsDialog = new AlertDialog.Builder(mContext);
        subsDialog.setTitle(getResources().getString(R.string.text_renew_subs));
        subsDialog.setMessage(getResources().getString(R.string.text_renew_subs_msg));
        subsDialog.setNeutralButton(getResources().getString(R.string.app_update_popup_later),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AnalyticsEvents.sendEvent(TAG, "button_click", "Subscription Renew PopUp");
                        dialog.dismiss();
                    }
                }
        );
        subsDialog.setPositiveButton(getResources().getString(R.string.btn_text_renew_subs),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        AnalyticsEvents.sendEvent(TAG, "button_click", "Subscription Renew PopUp");
                        // On mobile data the number comes from the carrier lookup. Otherwise init
                        // subscription is sent with an empty msisdn, which leaves the field out of
                        // the request.
                        if (isMobileData()) {
                            sendTelcoMsisdnRequest();
                        } else {
                            sendInitSubscriptionRequest("");

                        }
                        dialog.dismiss();
                    }
                }
        );
        subsDialog.show();
    }

    /**
     * Subscription
     */
    private void sendTelcoMsisdnRequest() {
        // Carrier number lookup. The URL depends on carrierName and the request is a plain GET.
        // The raw reply body is the number used by the dashboard-telco-msisdn branch, and this tag
        // also shows the progress dialog.
        if (BaseActivity.isNetworkAvailable(mContext)) {

            String subscription_UR = "";

            if (carrierName.equalsIgnoreCase("U Mobile")) {
                subscription_UR = ApiUrls.uMobileMsisdnUrl();
            } else if (carrierName.equalsIgnoreCase("MY CELCOM")) {
                subscription_UR = ApiUrls.celcomMsisdnUrl();
            }

            Request.Builder builder;
            Request msisdnRequest = null;
            try {
                builder = new Request.Builder();
                // No method or body is set, so OkHttp builds a GET.
                builder.url(subscription_UR);
                msisdnRequest = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppRequestTask telcoMsisdnTask = new AppRequestTask(mContext);
            telcoMsisdnTask.requestSend("dashboard-telco-msisdn", msisdnRequest);
            telcoMsisdnTask.execute();

        } else {

            AlertDialog.Builder networkErrorPopUp = new AlertDialog.Builder(mContext);
            networkErrorPopUp.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorPopUp.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorPopUp.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorPopUp.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendTelcoMsisdnRequest();
                        }
                    }
            );
            networkErrorPopUp.show();
        }
    }

    /**
     * Final subscribe call, sent after OTP verification. It carries the carrier, the number, a
     * fixed premium_id and ANDROID_ID as device id, with the access token in auth-token. The reply
     * replaces the stored access token.
     */
    private void sendTelcoSubscribeRequest(String mobileNo) {
        if (BaseActivity.isNetworkAvailable(this)) {
            String celcomSubscription = ApiUrls.telcoSubscribeUrl();

            String deviceId = Settings.Secure.getString(getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            Request.Builder builder;
            Request celcomRequest = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("msisdn", mobileNo);
                jsonObject.put("premium_id", "6");
                jsonObject.put("device_id", deviceId);
                // referral_code is sent only when UserPrefs holds a non-empty code.
                if (!UserPrefs.getFriendReferralCode().isEmpty()) {
                    jsonObject.put("referral_code", UserPrefs.getFriendReferralCode());

                }
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());
                builder = new Request.Builder();

                builder.url(celcomSubscription)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(body);

                celcomRequest = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }


            AppRequestTask mtnSubscribeTask = new AppRequestTask(mContext);
            mtnSubscribeTask.requestSend("dashboard-telco-subscribe", celcomRequest);
            mtnSubscribeTask.execute();

        } else {
            AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(this);
            networkErrorDialog.setTitle(getResources().getString(R.string.internet_error));
            networkErrorDialog.setMessage(getResources().getString(R.string.internet_error_message));
            networkErrorDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            networkErrorDialog.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Retry reuses the mobileNo captured by this listener, not the
                            // mobileNumber field.
                            sendTelcoSubscribeRequest(mobileNo);
                        }
                    }
            );
            networkErrorDialog.show();
        }
    }

    private void sendInitSubscriptionRequest(String msisdn) {
        // Starts a subscription with a fixed premium_id and channel. Depending on the reply, the
        // user is either signed in directly or sent to a URL to finish in a web screen.
        if (BaseActivity.isNetworkAvailable(mContext)) {

            String initSubscription = ApiUrls.initSubscriptionUrl();
            Request.Builder builder;
            Request subscriptionRequest = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("premium_id", "6");
                jsonObject.put("channel", "3");
                // An empty msisdn, as on the non-mobile-data renew path, is left out of the JSON.
                if (!msisdn.isEmpty()) {
                    jsonObject.put("msisdn", msisdn);
                }
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());
                builder = new Request.Builder();
                builder.url(initSubscription)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.isUserLogIn() ? UserPrefs.getAccessToken() : null)
                        .post(body);
                subscriptionRequest = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask initSubscriptionTask = new AppRequestTask(mContext);
            initSubscriptionTask.requestSend("dashboard-init-subscription", subscriptionRequest);
            initSubscriptionTask.execute();

        } else {
            AlertDialog.Builder networkErrorPopUp = new AlertDialog.Builder(mContext);
            networkErrorPopUp.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorPopUp.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorPopUp.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorPopUp.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendInitSubscriptionRequest(msisdn);
                        }
                    }
            );
            networkErrorPopUp.show();
        }
    }

    private void sendOtpRequest(String action, String mobileNo) {
        // Sends or resends an OTP. action "SEND" or "RESEND", compared case-insensitively, picks
        // the endpoint. The body carries the carrier, the number and device "1".
        if (BaseActivity.isNetworkAvailable(this)) {

            // Stored before sending so the dashboard-send-otp branch can open the OTP dialog for
            // this number.
            this.mobileNumber = mobileNo;
            String sendRequestURL = "";
            if (action.equalsIgnoreCase("SEND")) {
                sendRequestURL = ApiUrls.celcomSendOtpUrl();
            } else if (action.equalsIgnoreCase("RESEND")) {
                sendRequestURL = ApiUrls.celcomReSendOtpUrl();
            }
            Request.Builder builder1;
            Request otpRequest = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("msisdn", mobileNo);
                jsonObject.put("device", "1");
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());

                builder1 = new Request.Builder();

                builder1.url(sendRequestURL)
                        .addHeader("Content-Type", "application/json")
                        .post(body);
                otpRequest = builder1.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask sendOtpTask = new AppRequestTask(mContext);
            sendOtpTask.requestSend("dashboard-send-otp", otpRequest);
            sendOtpTask.execute();

        } else {
            AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(mContext);
            networkErrorDialog.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorDialog.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorDialog.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorDialog.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOtpRequest(action, mobileNo);
                        }
                    }
            );
            networkErrorDialog.show();
        }
    }

    private void sendOtpVerifyRequest(String code, String mobileNo) {
        // Set before the network check, unlike in sendOtpRequest. A SUCCESS reply goes straight to
        // sendTelcoSubscribeRequest with this field, and a FAIL reply reopens the OTP dialog for
        // it.
        this.mobileNumber = mobileNo;
        if (BaseActivity.isNetworkAvailable(mContext)) {
            String sendVerifyOtpUrl = ApiUrls.celcomVerifyOtpUrl();

            Request.Builder builder1;
            Request verifyOtpRequest = null;
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msisdn", mobileNo);
                jsonObject.put("code", code);
                Calendar cal = Calendar.getInstance();
                Locale locale = getResources().getConfiguration().locale;
                // The device time is formatted in the current configuration locale as yyyy-MM-dd
                // HH:mm:ss, on a 24-hour clock.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                jsonObject.put("device_datetime", sdf.format(cal.getTime()));
                jsonObject.put("device", "1");
                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());

                builder1 = new Request.Builder();

                builder1.url(sendVerifyOtpUrl)
                        .addHeader("Content-Type", "application/json")
                        .post(body);

                verifyOtpRequest = builder1.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask otpVerifyTask = new AppRequestTask(mContext);
            otpVerifyTask.requestSend("dashboard-otp-verify", verifyOtpRequest);
            otpVerifyTask.execute();

        } else {
            AlertDialog.Builder networkErrorPopUp = new AlertDialog.Builder(mContext);
            networkErrorPopUp.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorPopUp.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorPopUp.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorPopUp.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendOtpVerifyRequest(code, mobileNo);
                        }
                    }
            );
            networkErrorPopUp.show();
        }
    }

    private void sendTopUpRequest() {
        // Reports a stored in-app purchase. onResume calls it when a purchase is pending, and a
        // successful top-up-wallet reply sets the stored data to "na" so the same purchase is not
        // sent twice.
        String purchaseJson = UserPrefs.getPurchaseData();

        if (NetworkUtils.isNetworkAvailable(mContext)) {
            try {
                // If the stored purchase data is not valid JSON or has no productId, the
                // JSONException is printed and no request is sent.
                JSONObject object = new JSONObject(purchaseJson);
                String productId = object.getString("productId");

                FormBody formBody = new FormBody.Builder()
                        .add("m", "topup")
                        .add("product_id", productId)
                        .add("receipt", purchaseJson)
                        .add("pm", "huawei")
                        .add("authToken", UserPrefs.getAccessToken())
                        .build();

                Request.Builder builder = new Request.Builder();
                builder.url("https://api.reader-app.example/api/v2/")
                        .post(formBody);

                AppRequestTask mConfirmTopUpTask = new AppRequestTask(mContext);
                mConfirmTopUpTask.requestSend("top-up-wallet", builder.build());
                mConfirmTopUpTask.execute();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            AlertDialog.Builder networkErrorDialog = new AlertDialog.Builder(mContext);
            networkErrorDialog.setTitle(mContext.getResources().getString(R.string.internet_error));
            networkErrorDialog.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            networkErrorDialog.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            networkErrorDialog.setPositiveButton(mContext.getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendTopUpRequest();
                        }
                    }
            );
            networkErrorDialog.show();
        }
    }


    /**
     * App share methods
     */
    public void appShare(int item) {
        // Collects every activity that accepts a plain-text ACTION_SEND. Item 0 shows all of them
        // in a grid dialog. Items 1 to 3 pick a single app by package name in singleShare; other
        // values match nothing there. Any exception is printed.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");

            final PackageManager mPm = getPackageManager();
            List<ResolveInfo> mApps = mPm.queryIntentActivities(intent, 0);

            if (item == 0) {
                sharePopup(mApps);
            } else {
                singleShare(item, mApps);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For positions 1, 2 and 3, keeps the apps whose package name contains that position's
     * substring; position 3 matches "gm" or "email". It then launches the first match directly. If
     * nothing matches, nothing happens.
     */
    private void singleShare(int position, List<ResolveInfo> mApps) {

        List<ResolveInfo> resolveInfos = new ArrayList();

        for (int i = 0; i < mApps.size(); i++) {
            String packageName = mApps.get(i).activityInfo.packageName;
            switch (position) {
                case 1:
                    if (packageName.contains("facebook")) {
                        resolveInfos.add(mApps.get(i));
                    }
                    break;
                case 2:
                    if (packageName.contains("whatsapp")) {
                        resolveInfos.add(mApps.get(i));
                    }
                    break;
                case 3:
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        resolveInfos.add(mApps.get(i));
                    }
                    break;
            }
        }

        if (resolveInfos.size() > 0) {
            ResolveInfo info = resolveInfos.get(0);
            String packageName = info.activityInfo.packageName;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Package names that look like mail apps get a subject and a longer body; every
                // other app gets only the short invitation text.
                if (packageName.contains("gm") || packageName.contains("email")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!");
                    intent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://get.reader-app.example/?c=4jbgz1" +
                            "\n\n" + "NovelPlus adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui NovelPlus, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.reader-app.example." + "\n");
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://get.reader-app.example/?c=4jbgz1");
                }
                // Naming the exact component skips the system chooser and opens the picked app
                // directly.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void sharePopup(List<ResolveInfo> mApps) {
        // Shows the share targets in a grid dialog. Tapping one closes the dialog and sends the
        // same text singleShare would, chosen by the same package-name test.
        final Dialog dialog = new Dialog(mContext);
        // No title bar and a transparent window, so only the layout's own background shows.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_share_layout);

        GridView gridView = (GridView) dialog.findViewById(R.id.gv_share);
        // Grid positions index directly into mApps, so SharePopUpGridAdapter must keep the same order.
        gridView.setAdapter(new SharePopUpGridAdapter(mContext, mApps));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dialog.dismiss();
                ResolveInfo info = mApps.get(position);
                String packageName = info.activityInfo.packageName;
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!");
                        intent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://get.reader-app.example/?c=4jbgz1" +
                                "\n\n" + "NovelPlus adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui NovelPlus, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.reader-app.example." + "\n");
                    } else {
                        intent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://get.reader-app.example/?c=4jbgz1");
                    }
                    intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Banner set
     */
    private void startBannerSwipe(final int adsSize) {
        // Auto-advances the banner pager: the first step comes 3000 ms after the call, then one
        // every 5000 ms. The Timer thread only posts to a Handler created on the calling thread,
        // so the pager is changed on that thread.
        final Handler handler = new Handler();
        final Runnable Update = new Runnable() {
            public void run() {
                // Wrap before moving. With 3 banners the timer shows pages 0, 1 and 2; currentPage
                // then reaches 3, is reset, and page 0 shows again.
                if (currentPage == adsSize) {
                    currentPage = 0;
                }
                // Post-increment shows currentPage, then points it at the following page.
                vpBanner.setCurrentItem(currentPage++, true);
            }
        };
        // Cancelling any earlier timer first means only one timer runs when banners reload on each
        // onResume.
        stopBannerSwipe();
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                handler.post(Update);
            }
        }, 3000, 5000);
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startBannerSwipe always creates a
     * new one. mTimer keeps the cancelled instance.
     */
    private void stopBannerSwipe() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
        }
    }

    @Override
    public void onClickCelcomBannerListener(int position) {
        switch (position) {
            case 0:
                appShare(0);
                break;
            case 1:
                appShare(1);
                break;
            case 2:
                appShare(2);
                break;
            case 3:
                appShare(3);
                break;
            case 4:
                AnalyticsEvents.sendEvent(TAG, "list_item_click", "UMobile Banner");
                if (carrierName.equalsIgnoreCase("U Mobile") && !UserPrefs.isSubscribed()) {
                    uMobileSubscribePopUp();
                } else {
                    startActivity(new Intent(mContext, PremiumActivity.class));
                }
                break;
            case 5:
                AnalyticsEvents.sendEvent(TAG, "button_click", "REDEEM CODE");
                if (UserPrefs.isUserLogIn()) {
                    startActivity(new Intent(mContext, RedeemVoucherActivity.class));
                } else {
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;
            case 6:
                if (UserPrefs.isUserLogIn()) {
                    startActivity(new Intent(mContext, NovelPlusGotTalentActivity.class));
                } else {
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;
            case 7:
                if (UserPrefs.isUserLogIn()) {
                    startActivity(new Intent(mContext, AuthorRegistrationActivity.class));
                } else {
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.llPass:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Premium");
                startActivity(new Intent(DashboardActivity.this, PremiumActivity.class));
                break;
            case R.id.llFree:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Free");
                // The Free and regional shortcuts open the same list screen; the status extra
                // tells them apart.
                startActivity(new Intent(DashboardActivity.this, DashboardFreeNovelsListActivity.class).putExtra("status", "free"));
                break;
            case R.id.llIndonesia:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Indonesia");
                startActivity(new Intent(DashboardActivity.this, DashboardFreeNovelsListActivity.class).putExtra("status", "indonesia"));
                break;
            case R.id.llGenre:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Chart");
                startActivity(new Intent(DashboardActivity.this, ChartActivity.class));
                break;
            case R.id.tvNotifications:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Notifications");
                // Clearing the flag here makes onResume show the plain bell icon when the user
                // comes back.
                UserPrefs.setNotificationAlert(false);
                startActivity(new Intent(DashboardActivity.this, NotificationsListActivity.class));
                overridePendingTransition(0, 0);
                break;
            case R.id.tvWrite:
                // Writing needs login. A logged-out user sees a dialog whose positive button leads
                // only to the login screen.
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
                    startActivity(new Intent(DashboardActivity.this, MyNovelsListActivity.class));
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(DashboardActivity.this);
                    builder.setTitle(getResources().getString(R.string.start_writing_title));
                    builder.setMessage(getResources().getString(R.string.start_writing_msg));
                    builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                    builder.setPositiveButton(getResources().getString(R.string.btn_login), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
                            startActivity(new Intent(DashboardActivity.this, SocialLoginActivity.class));
                        }
                    });
                    builder.show();
                }
                break;

            case R.id.tvTutorialOk:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Tutorial OK Btn");
                findViewById(R.id.flTutorial).setVisibility(View.GONE);
                // Storing 1 makes init hide the overlay on later launches.
                UserPrefs.setShowTutorialScreen(1);
                break;
            case R.id.tvLibrary:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Library Tab");
                Intent intent21 = new Intent(DashboardActivity.this, LibraryActivity.class);
                startActivity(intent21);
                overridePendingTransition(0, 0);
                break;
            case R.id.tvProfile:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Profile Tab");
                startActivity(new Intent(DashboardActivity.this, ProfileActivity.class));
                overridePendingTransition(0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * request handle
     *
     * @param requestTag  Request TAG
     * @param data        Response Data
     * @param httpCode    Response Http
     */
    @Override
    public void onAppRequestComplete(String requestTag, String data, int httpCode) {
        // Every completion first hides the skeleton and any progress dialog, whatever the tag, and
        // then parses the body by tag. A JSONException is printed and ends that branch at the
        // field that failed.
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestTag) {
            case "inject-user":
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String status = jsonObject.getString("status");
                    // success status
                    if (status.equals("SUCCESS")) {
                        // On success the token is read but only a log line follows.
                        jsonObject.getString("token");
                        Log.e("FCM Token", "Received");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            //email verify task
            case "dashboard-email-verify":
                try {
                    JSONObject verificationObject = new JSONObject(data);
                    String status = verificationObject.getString("status");
                    // success status
                    if (status.equals("SUCCESS")) {
                        // 1 marks the email as verified; any other value stores false.
                        int verify = verificationObject.getInt("email_verified");
                        if (verify == 1) {
                            UserPrefs.setVerifyEmail(true);
                        } else {
                            UserPrefs.setVerifyEmail(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "top-up-wallet":
                try {
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    if (status.equals("SUCCESS")) {
                        // "na" is the marker onResume checks so the same purchase is not reported
                        // again.
                        UserPrefs.setPurchaseData("na");
                        String topUpAmount = object.getString("topup_amount");
                        int walletAmount = object.getInt("wallet_amount");
                        UserPrefs.setWalletAmount(walletAmount);
                        // The wallet amount from the server replaces the stored one instead of
                        // being added to it.
                        displayToast("TopUp Success!\nTopUp Amount : " + topUpAmount + "\nWallet Amount : " + walletAmount);
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String err_msg = object.getString("message");
                        Log.e(TAG, "Top-up Err msg : " + err_msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "dashboard":

                try {
                    // Each entry of list becomes a DashboardItem, and db_type decides which extra
                    // fields are read. Unknown types are skipped without being added. A missing
                    // required field throws JSONException and ends the loop, but items added
                    // before it are still shown and restoreSubscription still runs.
                    JSONObject dashboardObject = new JSONObject(data);
                    String status = dashboardObject.getString("status");
                    // success status
                    if (status.equals("SUCCESS")) {
                        JSONArray dashboardArray = dashboardObject.getJSONArray("list");

                        if (dashboardArray != null && dashboardArray.length() > 0) {
                            for (int i = 0; i < dashboardArray.length(); i++) {
                                JSONObject itemObject = dashboardArray.getJSONObject(i);
                                DashboardItem dashBoardData = new DashboardItem();

                                dashBoardData.setName(itemObject.getString("name"));
                                dashBoardData.setDesc(itemObject.getString("description"));
                                dashBoardData.setType(itemObject.getString("db_type"));
                                dashBoardData.setId(itemObject.getString("id"));

                                switch (itemObject.getString("db_type")) {
                                    // Title rows: these types share icon, colour, background and a
                                    // titles array; T11 also carries an author id.
                                    case "T1":
                                    case "T2":
                                    case "T3":
                                    case "T10":
                                    case "T11":
                                        dashBoardData.setIconImg(itemObject.getString("icon_image"));
                                        dashBoardData.setBgColor(itemObject.getString("background_color"));
                                        dashBoardData.setBgImg(itemObject.getString("background_image"));
                                        // author ID
                                        if (itemObject.getString("db_type").equals("T11")) {
                                            dashBoardData.setAuthorId(itemObject.getString("author_user_id"));
                                        }
                                        JSONArray titlesArray = itemObject.getJSONArray("titles");
                                        ArrayList<TitleItem> titlesDataList = new ArrayList<>();
                                        if (titlesArray != null && titlesArray.length() > 0) {
                                            for (int t = 0; t < titlesArray.length(); t++) {
                                                TitleItem nDetailsData = new TitleItem();

                                                JSONObject t_obj = titlesArray.getJSONObject(t);
                                                nDetailsData.setTitleId(t_obj.getString("uuid"));
                                                nDetailsData.setTitle(t_obj.getString("title"));
                                                nDetailsData.setTitleDescription(t_obj.getString("description"));

                                                // Only the first image object is used, read under
                                                // the key "1". An empty array gives an empty URL.
                                                JSONArray i_arr = t_obj.getJSONArray("images");
                                                if (i_arr != null && i_arr.length() > 0) {
                                                    nDetailsData.setImageUrl(i_arr.getJSONObject(0).getString("1"));
                                                } else {
                                                    nDetailsData.setImageUrl("");
                                                }
                                                // Banners have their own try, so a title without a
                                                // banners array is still added, just without a
                                                // banner URL.
                                                try {
                                                    JSONArray b_arr = t_obj.getJSONArray("banners");
                                                    if (b_arr != null && b_arr.length() > 0)
                                                        nDetailsData.setBannerImgUrl(b_arr.getJSONObject(0).getString("1"));
                                                    else
                                                        nDetailsData.setBannerImgUrl("");
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }

                                                nDetailsData.setAuthorName(t_obj.getString("author_name"));
                                                nDetailsData.setIsShare(t_obj.getBoolean("share"));
                                                titlesDataList.add(nDetailsData);
                                            }
                                            // For T3 rows that have titles, a placeholder
                                            // TitleItem with id "T3" is appended after the real
                                            // titles. An empty titles array gets no placeholder.
                                            if (itemObject.getString("db_type").equals("T3")) {
                                                TitleItem nDetailsData = new TitleItem();
                                                nDetailsData.setTitleId("T3");
                                                titlesDataList.add(nDetailsData);
                                            }
                                        }

                                        dashBoardData.setTitlesDataList(titlesDataList);
                                        dashboardDataList.add(dashBoardData);
                                        break;

                                    // T4 rows hold several promo images, each paired with its own
                                    // premium id.
                                    case "T4":
                                        ArrayList<PromoImage> promotedAds = new ArrayList<>();
                                        JSONArray promotedAdsArray = itemObject.getJSONArray("images");
                                        if (promotedAdsArray != null && promotedAdsArray.length() > 0) {
                                            for (int t = 0; t < promotedAdsArray.length(); t++) {
                                                JSONObject t_obj = promotedAdsArray.getJSONObject(t);
                                                PromoImage promotedAdsData = new PromoImage();
                                                promotedAdsData.setImage(t_obj.getString("image"));
                                                promotedAdsData.setPremiumId(t_obj.getString("premium_id"));
                                                promotedAds.add(promotedAdsData);
                                            }
                                        }
                                        dashBoardData.setPassDataList(promotedAds);
                                        dashboardDataList.add(dashBoardData);
                                        break;
                                    // These types, and T5 and RC below, carry a single image from
                                    // background_image, wrapped in a one-item list so the adapter
                                    // reads them like T4.
                                    case "NPGT":
                                    case "MEETUP":
                                        ArrayList<PromoImage> authorAds = new ArrayList<>();

                                        String localImgUrl = itemObject.getString("background_image");
                                        PromoImage promotedAdsData = new PromoImage();
                                        promotedAdsData.setImage(localImgUrl);
                                        authorAds.add(promotedAdsData);

                                        dashBoardData.setPassDataList(authorAds);
                                        dashboardDataList.add(dashBoardData);
                                        break;

                                    case "T12":
                                        // T12 rows list promoted authors with follower counts and
                                        // icons.
                                        ArrayList<UserItem> authorsList = new ArrayList<>();
                                        JSONArray authorsArray = itemObject.getJSONArray("promote_authors");
                                        if (authorsArray != null && authorsArray.length() > 0) {
                                            for (int t = 0; t < authorsArray.length(); t++) {
                                                JSONObject t_obj = authorsArray.getJSONObject(t);
                                                UserItem followObj = new UserItem();
                                                followObj.setUserId(t_obj.getString("user_id"));
                                                followObj.setDisplayName(t_obj.getString("author_name"));
                                                followObj.setNoOfFollowers(t_obj.getInt("total_followers"));
                                                followObj.setProfileImage(t_obj.getString("icon_image"));
                                                authorsList.add(followObj);
                                            }
                                        }
                                        dashBoardData.setAuthorsDataList(authorsList);
                                        dashboardDataList.add(dashBoardData);
                                        break;

                                    case "T5":
                                    case "RC":
                                        ArrayList<PromoImage> promotedAdsList = new ArrayList<>();

                                        String imgUrl = itemObject.getString("background_image");
                                        PromoImage promotedAdsObj = new PromoImage();
                                        promotedAdsObj.setImage(imgUrl);
                                        promotedAdsList.add(promotedAdsObj);

                                        dashBoardData.setPassDataList(promotedAdsList);
                                        dashboardDataList.add(dashBoardData);
                                        break;
                                    default:
                                        break;
                                }
                            }
                            // After parsing, a T6 item is inserted at index 9, only when there are
                            // at least 10 items. The T7 pass below sees the list with it already
                            // in place.
                            DashboardItem vodItem = new DashboardItem();
                            vodItem.setType("T6");
                            if (dashboardDataList.size() > 9)
                                dashboardDataList.add(9, vodItem);

                            // For unsubscribed users, the same T7 instance is inserted at each
                            // index i from 2 to size-1 where i % 5 == 0, with size fixed before
                            // the loop. A 12-item list gets inserts at 5 and 10; a 6-item list
                            // gets one at 5.
                            if (!UserPrefs.isSubscribed()) {
                                DashboardItem celcomItem = new DashboardItem();
                                celcomItem.setType("T7");

                                int size = dashboardDataList.size();
                                if (size > 3) {
                                    for (int i = 2; i < size; i++) {
                                        if (i % 5 == 0) {
                                            dashboardDataList.add(i, celcomItem);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs even after a parse failure or a non-SUCCESS status, so the list shows
                // whatever it holds.
                mDashboardListAdapter.onDataSetChanged(dashboardDataList);

                // The subscription and email checks run only after a dashboard reply.
                restoreSubscription();
                break;

            case "dashboard-send-otp":
                try {
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    // On success the OTP dialog opens for mobileNumber with the error line hidden.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        displayToast("OTP SENT");
                        otpPopUp(mobileNumber, View.GONE);
                    } else {
                        displayToast("OTP SENT FAIL");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-otp-verify":
                try {
                    JSONObject object = new JSONObject(data);
                    String status = object.getString("status");
                    // SUCCESS moves on to subscribing and FAIL reopens the OTP dialog with the
                    // error line shown. Any other status only closes the progress dialog.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        displayToast("OTP Verified");
                        sendTelcoSubscribeRequest(mobileNumber);
                    } else if (status.equalsIgnoreCase("FAIL")) {
                        otpPopUp(mobileNumber, View.VISIBLE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-telco-msisdn":
                // The lookup counts only with HTTP 200 and a body that is non-empty and not
                // "null"; the body itself is the number. One carrier continues with init
                // subscription and the other with an OTP send; any other carrier stops here.
                if (httpCode == 200 && data != null && !data.equalsIgnoreCase("null") && !data.equals("")) {
                        if (carrierName != null && !carrierName.equalsIgnoreCase("null") && !carrierName.equals("")) {
                            if (carrierName.equalsIgnoreCase("MY CELCOM")) {
                                sendInitSubscriptionRequest(data);
                            } else if (carrierName.equalsIgnoreCase("U Mobile")) {
                                sendOtpRequest("SEND", data);
                            }
                        }
                }
                break;

            case "dashboard-telco-subscribe":
                Log.e(TAG, "TELCO RESPONS received");
                try {
                    JSONObject telcoSubscriptionObject = new JSONObject(data);
                    String status = telcoSubscriptionObject.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // Closes the popup that began the flow before storing the new token.
                        if (subscriptionDialog != null && subscriptionDialog.isShowing()) {
                            subscriptionDialog.dismiss();
                        }

                        int result_status = telcoSubscriptionObject.getInt("result_status");

                        String token = telcoSubscriptionObject.getString("token");

                        UserPrefs.setAccessToken(token);

                        // result_status 0 to 3 marks the user as subscribed, and any other value
                        // clears the flag. The toast names the status through getSubscriptionName.
                        switch (result_status) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                                UserPrefs.setSubscribed(true);
                                break;
                            default:
                                UserPrefs.setSubscribed(false);
                                break;
                        }
                        displayToast("Subscribed Status " + getSubscriptionName(result_status));
                        AnalyticsEvents.sendEvent(TAG, "Subscription", carrierName);
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String msg = telcoSubscriptionObject.getString("message");
                        AlertDialog.Builder errDialog = new AlertDialog.Builder(mContext);
                        errDialog.setTitle(mContext.getResources().getString(R.string.uh_oh));
                        errDialog.setMessage(mContext.getResources().getString(R.string.something_went_wrong));
                        errDialog.setNeutralButton(mContext.getResources().getString(R.string.btn_try_again),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        AnalyticsEvents.sendEvent(TAG, "button_click", "Try Again on Subscription Error");
                                        dialog.dismiss();
                                    }
                                }
                        );
                        errDialog.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-init-subscription":
                try {
                    JSONObject subsObject = new JSONObject(data);
                    String status = subsObject.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // A token in the reply means the server signed the user in: name,
                        // username, token and subscribed flag are stored. Without one, data holds
                        // a URL that is opened in a separate web screen through the WEB_URL extra;
                        // an empty URL does nothing.
                        if (subsObject.has("token")) {
                            JSONObject userObject = subsObject.getJSONObject("user");
                            UserPrefs.setUserName(userObject.getString("username"));
                            UserPrefs.setDisplayName(userObject.getString("name"));

                            String token = subsObject.getString("token");
                            boolean subscription = subsObject.getBoolean("subscribed");
                            UserPrefs.setAccessToken(token);
                            UserPrefs.setSubscribed(subscription);
                        } else {
                            String subscribeUrl = subsObject.getString("data");
                            if (!subscribeUrl.isEmpty()) {
                                Intent intent = new Intent(mContext, CelcomAocActivity.class).putExtra("WEB_URL", subscribeUrl);
                                startActivity(intent);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-banner":
                ArrayList<BannerItem> bannerList = new ArrayList<>();
                // The body is a JSON array of banners. Entries of type DB also carry the id and
                // type from db_object. A parse error keeps the banners parsed so far.
                if (data != null) {
                    try {
                        JSONArray bannerArr = new JSONArray(data);
                        if (bannerArr.length() > 0) {
                            for (int i = 0; i < bannerArr.length(); i++) {
                                BannerItem objBanner = new BannerItem();
                                JSONObject adObj = bannerArr.getJSONObject(i);

                                objBanner.setName(adObj.getString("name"));
                                objBanner.setStart(adObj.getString("start"));
                                objBanner.setEnd(adObj.getString("end"));
                                objBanner.setPosition(adObj.getInt("position"));
                                objBanner.setImage(adObj.getString("image"));
                                objBanner.setUrl(adObj.getString("url"));
                                objBanner.setCreated(adObj.getString("created"));
                                objBanner.setType(adObj.getString("adhoc_type"));

                                if (adObj.getString("adhoc_type").equals("DB")) {
                                    JSONObject dbObj = adObj.getJSONObject("db_object");
                                    objBanner.setDbId(dbObj.getString("id"));
                                    objBanner.setDbType(dbObj.getString("type"));
                                }
                                bannerList.add(objBanner);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // The adapter, indicator and timer are set up even for an empty list, so a failed
                // load replaces the old banners with none.
                com.callazo.novel.adapters.BannerPagerAdapter bannerAdapter = new com.callazo.novel.adapters.BannerPagerAdapter(mContext, bannerList);
                vpBanner.setAdapter(bannerAdapter);
                // Passing true keeps the tab indicator in step when the adapter's data changes.
                vpIndicator.setupWithViewPager(vpBanner, true);
                startBannerSwipe(bannerList.size());

                break;

            case "update-fcm-token":
                try {
                    JSONObject tokenObject = new JSONObject(data);
                    if (tokenObject.getString("status").equals("SUCCESS")) {
                        Log.e("FCM Token", tokenObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String errorMsg) {
        // The progress dialog is only dismissed here while the activity is in the foreground. The
        // skeleton screen is hidden on any error.
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }
        if (isAlive) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }

        Log.e(TAG, " ERROR " + errorMsg);
    }

    @Override
    public void onAppRequestStart(String requestTag) {
        if (requestTag.equals("dashboard")) {
            skeletonScreen = Skeleton.bind(rootLayout)
                    .load(R.layout.skeleton_dashboard)
                    .duration(1600)
                    .color(R.color.grey_f5)
                    .angle(10)
                    .show();
        } else if (requestTag.equals("dashboard-telco-msisdn") | requestTag.equals("dashboard-otp-verify") | requestTag.equals("dashboard-telco-subscribe")) {
            progressDialog = ProgressDialog.show(DashboardActivity.this,
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.fetching_data));
        }
    }


    @Override
    protected void onDestroy() {
        // Stopping the timer prevents further page posts to the pager while the activity is torn
        // down. Dialogs still open are also closed here.
        stopBannerSwipe();

        isAlive = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (subscriptionDialog != null && subscriptionDialog.isShowing()) {
            subscriptionDialog.dismiss();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The timer stops while the screen is hidden; onResume's banner reload starts a new one.
        stopBannerSwipe();

        isAlive = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before the reloads below, so a dashboard retry from here onward is allowed again.
        isAlive = true;

        // The bell icon shows the alert version while UserPrefs holds the unread flag that the
        // Notifications tab clears.
        if (UserPrefs.isNotificationAlert()) {
            Drawable notificationImg = getResources().getDrawable(R.drawable.ic_notification_alert_grey);
            TextView notification = (TextView) findViewById(R.id.tvNotifications);
            notification.setCompoundDrawablesWithIntrinsicBounds(null, notificationImg, null, null);
        } else {
            Drawable notificationImg = getResources().getDrawable(R.drawable.ic_notifications_grey);
            TextView notification = (TextView) findViewById(R.id.tvNotifications);
            notification.setCompoundDrawablesWithIntrinsicBounds(null, notificationImg, null, null);
        }

        AnalyticsEvents.sendScreenView(TAG);

        // A stored SUCCESS subscription message is consumed by resetting it to "ERROR" and closing
        // the subscribe popup that started the flow.
        if (UserPrefs.getSubscriptionMessage().equalsIgnoreCase("SUCCESS")) {
            UserPrefs.setSubscriptionMessage("ERROR");
            if (subscriptionDialog != null && subscriptionDialog.isShowing()) {
                subscriptionDialog.dismiss();
            }
        }

        //-- top up data ("na" after a top-up is sent, empty before any purchase)
        if (UserPrefs.isUserLogIn() && UserPrefs.hasPendingPurchase() && !UserPrefs.getPurchaseData().equalsIgnoreCase("na")) {
            Log.e(TAG, "Purchase found");
            sendTopUpRequest();
        } else {
            Log.e(TAG, "Purchase Not found");
        }

        // Banners reload on every resume, and the timer started in the reply replaces the one
        // stopped in onPause.
        sendDashboardBannerRequest();
    }

    @Override
    protected void onStop() {
        // Cleared here as well as in onPause, and the dialogs are closed so none stays attached to
        // a stopped screen.
        isAlive = false;

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (subscriptionDialog != null && subscriptionDialog.isShowing()) {
            subscriptionDialog.dismiss();
        }

        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // The first press only shows a hint, and a second press before the reset lets the activity
        // close. Each press posts a reset 3000 ms later, so the window counts from the first
        // press: presses at 0 s and 2 s exit, while presses at 0 s and 4 s just show the hint
        // twice.
        if (pressBackToExit == 0) {
            displayToast("Press again to exit");
            pressBackToExit++;
        } else if (pressBackToExit == 1) {
            super.onBackPressed();
        } else {
            super.onBackPressed();
        }

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                pressBackToExit = 0;
            }
        }, 3000);
    }

    private String getLanguageCode() {
        // Maps the stored app language to the code sent to the server: BM gives ms, EN gives en
        // and IN gives id. Any other value falls back to ms.
        String languageCode = "ms";
        switch (AppSettings.getLanguage(mContext)) {
            case "BM":
                languageCode = "ms";
                break;
            case "EN":
                languageCode = "en";
                break;
            case "IN":
                languageCode = "id";
                break;
        }
        return languageCode;
    }

    /**
     * Popup
     */
    public void uMobileSubscribePopUp() {
        // Subscribe prompt whose auto-renew text names the current carrier. Both button paths
        // store this dialog in subscriptionDialog, so it stays open until a successful subscribe
        // reply, onResume or a lifecycle teardown closes it.
        final Dialog dialog = new Dialog(mContext,
                R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_telco_subscribe_alert);

        ((TextView) dialog.findViewById(R.id.tv1)).setTypeface(BOLD);

        ((TextView) dialog.findViewById(R.id.tvTitle)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tvTitle)).setText(R.string.get_unlimited_access_msg_uMobile);

        ((TextView) dialog.findViewById(R.id.tvPoint1)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvPoint1)).setText(R.string.reading_without_ads);
        ((TextView) dialog.findViewById(R.id.tvPoint2)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvPoint2)).setText(R.string.unlimited_access_to_novels);
        ((TextView) dialog.findViewById(R.id.tvPoint3)).setTypeface(REGULAR);

        ((TextView) dialog.findViewById(R.id.tv2)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tv3)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tv3)).setText(R.string.cost_msg_uMobile);

        ((TextView) dialog.findViewById(R.id.tvAutoMsg)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvAutoMsg)).setText(getResources().getString(R.string.automatic_opt_msg1) + " " + carrierName + " " + getResources().getString(R.string.automatic_opt_msg2));
        // The other-options link and its divider are hidden, leaving the subscribe button as the
        // only action.
        dialog.findViewById(R.id.tv_otherOptions).setVisibility(View.GONE);
        dialog.findViewById(R.id.v_divider).setVisibility(View.GONE);

        dialog.findViewById(R.id.llBtnSubscribe).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On mobile data the number comes from the carrier lookup; otherwise the user
                // types it in.
                if (isMobileData()) {
                    subscriptionDialog = dialog;
                    sendTelcoMsisdnRequest();

                } else {
                    subscriptionDialog = dialog;
                    enterMobileNoPopUp();
                }
            }
        });

        dialog.show();
    }

    /**
     * Manual entry
     */
    public void enterMobileNoPopUp() {
        // Manual number entry. The dialog closes before the OTP request is sent.
        final Dialog dialog = new Dialog(mContext,
                R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_mobile_no);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.tv1)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tv2)).setTypeface(REGULAR);
        ((EditText) dialog.findViewById(R.id.etMobileNumber)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvNextBtn)).setTypeface(REGULAR);

        dialog.findViewById(R.id.tvNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Send OTP");
                // An empty or whitespace-only entry keeps the dialog open and shows a toast.
                if (((EditText) dialog.findViewById(R.id.etMobileNumber)).getText().toString().trim().isEmpty()) {
                    displayToast("Plz enter mobile number");
                } else {
                    String mobileNo = ((EditText) dialog.findViewById(R.id.etMobileNumber)).getText().toString().trim();
                    dialog.dismiss();
                    // The trimmed input is prefixed with "60", so "123456789" is sent as
                    // "60123456789".
                    sendOtpRequest("SEND", "60" + mobileNo);
                }
            }
        });
        dialog.show();
    }

    /**
     * popUpVisibility shows or hides the error line, which is how the FAIL path reopens this
     * dialog with the error visible. After 600 ms the timer text gives way to the resend link.
     */
    public void otpPopUp(String mobileNo, int popUpVisibility) {

        final Dialog dialog = new Dialog(mContext,
                R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_otp);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.tv1)).setTypeface(REGULAR);

        ((TextView) dialog.findViewById(R.id.tvMobileNumber)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tvMobileNumber)).setText(mobileNo);
        ((TextView) dialog.findViewById(R.id.tv2)).setTypeface(REGULAR);

        ((EditText) dialog.findViewById(R.id.etOTP)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvNextBtn)).setTypeface(BOLD);

        ((TextView) dialog.findViewById(R.id.tvSMSTimer)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvResendOTP)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvErrorMsg)).setTypeface(REGULAR);

        ((TextView) dialog.findViewById(R.id.tvErrorMsg)).setVisibility(popUpVisibility);

        final Handler handler = new Handler();
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                dialog.findViewById(R.id.tvSMSTimer).setVisibility(View.GONE);
                dialog.findViewById(R.id.tvResendOTP).setVisibility(View.VISIBLE);
            }
        };
        handler.postDelayed(runnable, 600);

        dialog.findViewById(R.id.tvNextBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Verify OTP");
                // Cancels the pending swap if it has not run yet, since the dialog is about to
                // close.
                handler.removeCallbacks(runnable);
                String otpAlert = ((EditText) dialog.findViewById(R.id.etOTP)).getText().toString().trim();

                // An empty OTP keeps the dialog open; a non-empty one closes it and starts
                // verification for mobileNo.
                if (otpAlert.isEmpty()) {
                    displayToast("Plz enter OTP Manually");
                } else {
                    dialog.dismiss();
                    sendOtpVerifyRequest(otpAlert, mobileNo);
                }
            }
        });

        dialog.findViewById(R.id.tvResendOTP).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Re Send OTP");
                handler.removeCallbacks(runnable);
                dialog.dismiss();
                // RESEND goes through sendOtpRequest, whose success opens a fresh copy of this
                // dialog with the error line hidden.
                sendOtpRequest("RESEND", mobileNo);
            }
        });

        dialog.show();
    }

}
