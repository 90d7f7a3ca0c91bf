/*
 * Builds the profile screen. init binds the views and sends every tap to onClick, onCreate adds
 * tap handlers to the three horizontal lists, and onResume picks a signed-in or a guest layout
 * each time the screen comes forward. For a signed-in user, onResume fills the header from
 * UserPrefs, resets the novel and following lists and posts the profile request; a guest gets a
 * reduced layout and the collections request instead. Both requests report back through
 * onAppRequestStart, onAppRequestComplete and onAppRequestError, which tell them apart by tag
 * string and rebuild lists, adapters and counters from the JSON. The share buttons go through
 * shareText, which lists the apps that accept plain-text sends and then opens a picker grid or
 * launches one matching app, but only while the lifecycle methods have isActive set.
 */
package com.callazo.novel.profile;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.activities.DashboardActivity;
import com.callazo.novel.activities.FollowActivity;
import com.callazo.novel.activities.LibraryActivity;
import com.callazo.novel.activities.MyNovelsListActivity;
import com.callazo.novel.activities.MyRewardsActivity;
import com.callazo.novel.activities.MyWalletActivity;
import com.callazo.novel.ui.activity.NotificationsListActivity;
import com.callazo.novel.activities.RechargeActivity;
import com.callazo.novel.ui.activity.SettingActivity;
import com.callazo.novel.activities.SubscriptionActivity;
import com.callazo.novel.activities.BaseActivity;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.NovelRowAdapter;
import com.callazo.novel.adapters.OwnNovelsAdapter;
import com.callazo.novel.adapters.FollowingUsersAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.widgets.RecyclerTouchListener;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.widgets.ItemSpacingDecoration;
import com.callazo.novel.model.UserItem;
/**
 * This one instance receives view taps (onClick), ProfileDialogCallback results (onCallBack) and
 * network request events (the onAppRequest methods), so all of the screen's state is kept in the
 * fields below.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, ProfileDialogCallback, UrlConstants, AppRequestListener {
    /**
     * Used both as the log tag in onAppRequestError and as the screen name passed with every
     * analytics event and screen view.
     */
    private final String TAG = "Profile Screen";
    /**
     * Only onAppRequestStart creates this, and only for the profile tag; the completion and error
     * callbacks dismiss it when it is showing, so the collections request never shows a spinner.
     */
    private ProgressDialog progressDialog;
    /**
     * Accounts the user follows. Each signed-in onResume replaces it with an empty list before
     * requesting the profile, so the response's rows are not appended to those of an earlier
     * visit.
     */
    private ArrayList<UserItem> mFollowingDataList;
    /**
     * The user's own novels, reset the same way as the following list in onResume and filled by
     * the profile response.
     */
    private ArrayList<com.callazo.novel.model.TitleItem> mMyNovelsDataList;
    /**
     * Replaced with a new list by both response handlers rather than cleared; the collections tap
     * handler in onCreate always reads whichever list is current.
     */
    private ArrayList<com.callazo.novel.model.TitleItem> mCollectionsDataList;
    private TextView tvName, tvUserName, tvHello, tvMyNovelsCount, tvTotalNovels, tvTotalFollowers, tvTotalFollowing, tvMyCollectionsEmptyMsg, tvFollowingCount, tvCollectionsCount;
    /**
     * Set to this activity in onCreate before init runs, and used for requests, dialogs, adapters
     * and image loads.
     */
    private Context mContext;
    /**
     * True from onStart/onResume until onPause/onStop. shareText does nothing while it is false,
     * so a share that completes after the screen has left the foreground opens no dialog and
     * starts no app.
     */
    private boolean isActive = false;
    /**
     * Section containers whose visibility onResume switches between the signed-in and guest
     * layouts; the two empty-state views are switched by the profile response.
     */
    private LinearLayout llEmptyMyNovels, llEmptyFollowing, layoutMyNovels, layoutFollowing, llFollow, llWallet;
    /**
     * Horizontal lists whose layout managers and adapters are set when a response arrives, not in
     * init.
     */
    private RecyclerView hlvMyNovelsTitlesList, hlvFollowingList, hlvCollectionsTitlesList;

    /**
     * Binds views, sets fonts and registers this activity as click listener. onCreate calls it
     * once, right after setContentView, and onResume relies on the fields it fills.
     */
    @SuppressLint("SetTextI18n")
    private void init() {
        ((ImageView) findViewById(R.id.iv_backBtn)).setImageResource(R.drawable.setting);
        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.invite_friends);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.profile));

        // Containers for whole sections, kept in fields because onResume and the response handler
        // show and hide them.
        layoutMyNovels = findViewById(R.id.layoutMyNovels);
        llEmptyMyNovels = findViewById(R.id.llEmptyMyNovels);
        layoutFollowing = findViewById(R.id.layoutFollowing);
        llEmptyFollowing = findViewById(R.id.llEmptyFollowing);
        llFollow = findViewById(R.id.llFollow);
        llWallet = findViewById(R.id.llWallet);

        // The two section headings get their text here rather than from the layout.
        TextView tvListName = findViewById(R.id.tvCollectionsListName);
        TextView tvMyNovelsListName = findViewById(R.id.tvMyNovelsListName);
        hlvCollectionsTitlesList = findViewById(R.id.hlvCollectionsTitlesList);
        hlvMyNovelsTitlesList = findViewById(R.id.hlvMyNovelsTitlesList);
        hlvFollowingList = findViewById(R.id.hlvFollowingList);

        tvListName.setText(getResources().getString(R.string.my_collections));
        tvMyNovelsListName.setText(getResources().getString(R.string.my_novels));

        // BOLD and REGULAR are not declared in this class, so they come from BaseActivity or an
        // implemented interface.
        tvListName.setTypeface(BOLD); tvMyNovelsListName.setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);

        // Header and counter text views; the profile response and onResume later overwrite their
        // text.
        tvHello = findViewById(R.id.tvHello); tvName = findViewById(R.id.tvName);
        tvUserName = findViewById(R.id.tvUserName); tvTotalNovels = findViewById(R.id.tvTotalNovels);
        tvTotalFollowers = findViewById(R.id.tvTotalFollowers); tvTotalFollowing = findViewById(R.id.tvTotalFollowing);
        tvMyCollectionsEmptyMsg = findViewById(R.id.tvMyCollectionsEmptyMsg);
        tvFollowingCount = findViewById(R.id.tvFollowingCount); tvCollectionsCount = findViewById(R.id.tvCollectionsCount); tvMyNovelsCount = findViewById(R.id.tvMyNovelsCount);

        tvHello.setTypeface(REGULAR); tvName.setTypeface(BOLD);
        tvUserName.setTypeface(REGULAR); tvTotalNovels.setTypeface(BOLD);
        tvTotalFollowers.setTypeface(BOLD); tvTotalFollowing.setTypeface(BOLD);
        tvMyCollectionsEmptyMsg.setTypeface(REGULAR);
        tvFollowingCount.setTypeface(REGULAR); tvCollectionsCount.setTypeface(REGULAR); tvMyNovelsCount.setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFeatured)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvNotifications)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvWrite)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLibrary)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvProfile)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvUpgradeToPremium)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvGo)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvNovels)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvFollowers)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvFollowing)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFollowingListName)).setTypeface(BOLD); ((TextView) findViewById(R.id.tvAboutText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMyNovelsEmptyMsg)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvStartWritingBtn)).setTypeface(REGULAR); ((TextView) findViewById(R.id.tvFollowingEmptyMsg)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvnCoins)).setTypeface(BOLD);

        // Each of these listeners is this activity, so onClick tells the views apart only by id. A
        // view registered here without a matching case in onClick gets no action on tap.
        findViewById(R.id.tvFeatured).setOnClickListener(this); findViewById(R.id.tvNotifications).setOnClickListener(this);
        findViewById(R.id.tvWrite).setOnClickListener(this); findViewById(R.id.tvLibrary).setOnClickListener(this);
        findViewById(R.id.iv_backBtn).setOnClickListener(this); findViewById(R.id.iv_searchBtn).setOnClickListener(this);
        tvHello.setOnClickListener(this); tvName.setOnClickListener(this); tvUserName.setOnClickListener(this);
        layoutFollowing.setOnClickListener(this);

        findViewById(R.id.ivProfileImg).setOnClickListener(this); findViewById(R.id.llSubscribeBtn).setOnClickListener(this); findViewById(R.id.llFollowers).setOnClickListener(this);
        findViewById(R.id.llFollowing).setOnClickListener(this); findViewById(R.id.llMyNovelsListTitle).setOnClickListener(this); findViewById(R.id.llCollectionsListTitle).setOnClickListener(this);
        findViewById(R.id.llNovels).setOnClickListener(this); findViewById(R.id.llAbout).setOnClickListener(this); findViewById(R.id.ivMoreDesc).setOnClickListener(this);
        findViewById(R.id.tvStartWritingBtn).setOnClickListener(this); findViewById(R.id.ivFbShare).setOnClickListener(this);
        findViewById(R.id.ivWhatsAppShare).setOnClickListener(this); findViewById(R.id.ivEmailShare).setOnClickListener(this);
        findViewById(R.id.ivOther).setOnClickListener(this);
        findViewById(R.id.llMyWallet).setOnClickListener(this); findViewById(R.id.tvRechargeBtn).setOnClickListener(this);
        findViewById(R.id.tvMyRewards).setOnClickListener(this);
    }

    /**
     * Dispatches every registered tap by view id: most cases log an analytics event and start
     * another screen, and some check the login state first.
     */
    @Override
    public void onClick(final View view) {
        // Declared once for the switch and rebuilt in each follow-related branch that passes
        // extras.
        Bundle bundle;
        switch (view.getId()) {
            // The share cases pass a code to shareText: 0 opens the picker of every plain-text
            // target, and any other code goes to singleShare, which launches one matching app.
            case R.id.ivFbShare:
                AnalyticsEvents.sendEvent(TAG, "button_click", "FB Share");
                shareText(1);
                break;

            case R.id.ivOther:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Share");
                shareText(0);
                break;

            case R.id.ivWhatsAppShare:
                AnalyticsEvents.sendEvent(TAG, "button_click", "WHATSAPP Share");
                shareText(2);
                break;

            case R.id.ivEmailShare:
                AnalyticsEvents.sendEvent(TAG, "button_click", "EMAIL Share");
                shareText(3);
                break;

            // Removes the line limit from the about text and hides the expand arrow. The arrow can
            // come back on the next onResume, which re-evaluates it from the stored text.
            case R.id.ivMoreDesc:
                ((TextView) findViewById(R.id.tvAboutText)).setMaxLines(Integer.MAX_VALUE);
                findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
                break;
            // Bottom-tab taps start the other main screens directly, with no login check.
            case R.id.tvLibrary:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Library Tab");
                startActivity(new Intent(this, LibraryActivity.class));
                break;
            case R.id.tvFeatured:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Featured Tab");
                startActivity(new Intent(this, DashboardActivity.class));
                break;
            // The Write tab and the empty-state button share this path. Only a logged-in user
            // reaches the writing list; otherwise a dialog offers cancel (no action) or login.
            case R.id.tvWrite:
            case R.id.tvStartWritingBtn:
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
                    startActivity(new Intent(this, MyNovelsListActivity.class));
                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                    alertDialog.setTitle(getResources().getString(R.string.start_writing_title));
                    alertDialog.setMessage(getResources().getString(R.string.start_writing_msg));
                    alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
                    // The positive button logs the same "Write" event as the logged-in path and
                    // opens the login screen instead of the writing list.
                    alertDialog.setPositiveButton(getResources().getString(R.string.btn_login), (dialog, which) -> {
                        AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
                        startActivity(new Intent(this, SocialLoginActivity.class));
                    });
                    alertDialog.show();
                }
                break;
            // Clears the notification-alert flag before leaving, so the next onResume here shows
            // the plain bell icon instead of the alert icon.
            case R.id.tvNotifications:
                AnalyticsEvents.sendEvent(TAG, "tab_click", "Notifications");
                UserPrefs.setNotificationAlert(false);
                startActivity(new Intent(this, NotificationsListActivity.class));
                break;
            // The avatar, greeting and name all open account settings when logged in and the login
            // screen otherwise. Guests see "tap to login" in tvName, which is set in onResume.
            case R.id.ivProfileImg:
            case R.id.tvHello:
            case R.id.tvName:
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Account Settings");
                    startActivity(new Intent(this, AccountSettingsActivity.class));
                } else {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "Login Landing");
                    startActivity(new Intent(this, SocialLoginActivity.class));
                }
                break;
            // The novels counter and the My Novels heading open the same list of the user's own
            // novels.
            case R.id.llNovels:
            case R.id.llMyNovelsListTitle:
                AnalyticsEvents.sendEvent(TAG, "button_click", "My Novels");
                startActivity(new Intent(this, MyNovelsListActivity.class));
                break;
            // The wallet, recharge and rewards taps log no analytics event, unlike most other
            // cases.
            case R.id.llMyWallet:
                startActivity(new Intent(this, MyWalletActivity.class));
                break;

            case R.id.tvRechargeBtn:
                startActivity(new Intent(this, RechargeActivity.class));
                break;

            case R.id.tvMyRewards:
                startActivity(new Intent(this, MyRewardsActivity.class));
                break;
            // Closes any FollowActivity already held in its static field before starting a new
            // one, so the new screen opens on page 0 for the current user from UserPrefs.
            case R.id.llFollowers:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Followers");
                if (FollowActivity.activity != null) {
                    FollowActivity.activity.finish();
                }
                bundle = new Bundle();
                bundle.putString("userId", UserPrefs.getUserId());
                bundle.putString("userName", UserPrefs.getDisplayName());
                bundle.putInt("page_no", 0);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));
                break;

            // Opens FollowActivity on page 1 like llFollowing, but does not close an existing
            // FollowActivity first.
            case R.id.layoutFollowing:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Following Collections");
                bundle = new Bundle();
                bundle.putString("userId", UserPrefs.getUserId());
                bundle.putString("userName", UserPrefs.getDisplayName());
                bundle.putInt("page_no", 1);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));
                break;

            // Same extras as the followers case except page_no 1, and it also closes the existing
            // FollowActivity before starting a new one.
            case R.id.llFollowing:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Following");
                if (FollowActivity.activity != null) {
                    FollowActivity.activity.finish();
                }
                bundle = new Bundle();
                bundle.putString("userId", UserPrefs.getUserId());
                bundle.putString("userName", UserPrefs.getDisplayName());
                bundle.putInt("page_no", 1);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));
                break;

            // The collections heading goes to the library screen, the same target as the Library
            // tab.
            case R.id.llCollectionsListTitle:
                AnalyticsEvents.sendEvent(TAG, "button_click", "My Collections");
                startActivity(new Intent(this, LibraryActivity.class));
                break;

            // The dialog is shown with an empty fragment tag; this activity implements
            // ProfileDialogCallback, and its "ABOUT" case in onCallBack refreshes the text
            // afterwards.
            case R.id.llAbout:
                new AboutMeDialog().show(getSupportFragmentManager(), "");
                break;
            // Opens the share chooser popup.
            case R.id.iv_searchBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Recommend to Friends");
                shareText(0);
                break;
            // The left header slot shows the settings icon (set in init), so this id opens
            // settings rather than going back.
            case R.id.iv_backBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Settings");
                startActivity(new Intent(this, SettingActivity.class));
                break;

            // Shown only to logged-in users without a subscription (see onResume), and it opens
            // the subscription screen.
            case R.id.llSubscribeBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Go Premium");
                startActivity(new Intent(this, SubscriptionActivity.class));
                break;
        }
    }

    /**
     * Handles a finished request by tag: "get-profile-info" fills the signed-in layout, and
     * "get-collection" fills the guest collections row. Any other tag is ignored apart from
     * closing the spinner.
     */
    @Override
    public void onAppRequestComplete(String tag, String response, int responseType) {
        // The spinner is closed before parsing, so it goes away even when the JSON is malformed
        // and the catch below ends the update.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (tag) {
            case "get-profile-info":
                try {
                    // Every getString/getInt/getJSONArray here throws JSONException on a missing
                    // key. One missing field ends the rest of this branch, so later sections and
                    // the header counters keep their earlier values.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Any status other than "SUCCESS" (compared without regard to case) leaves the
                    // screen unchanged.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        jsonObject = jsonObject.getJSONObject("profile");
                        // These two reads keep no value, but they still throw if "username" or
                        // "isFollowing" is absent, which aborts the whole update.
                        jsonObject.getString("username");
                        String displayName = jsonObject.getString("display_name");
                        String profileImage = jsonObject.getString("profile_image");
                        jsonObject.getBoolean("isFollowing");

                        // The counters are read as ints; wallet_amount is also cached in UserPrefs
                        // further down so that onResume can show it before the next response
                        // arrives.
                        int noOfFollowers = jsonObject.getInt("number_of_followers");
                        int followings = jsonObject.getInt("number_of_followings");
                        int noOfNovels = jsonObject.getInt("number_of_novels");
                        int noOfCollections = jsonObject.getInt("number_of_collections");
                        int walletAmount = jsonObject.getInt("wallet_amount");
                        String aboutText = jsonObject.getString("about");

                        // Novels section: a non-empty array hides the empty view and fills
                        // mMyNovelsDataList, which onResume emptied just before sending this
                        // request.
                        JSONArray jArrayNovels = jsonObject.getJSONArray("novels");
                        if (jArrayNovels != null && jArrayNovels.length() > 0) {
                            llEmptyMyNovels.setVisibility(View.GONE);
                            for (int i = 0; i < jArrayNovels.length(); i++) {
                                JSONObject jsonObj = jArrayNovels.getJSONObject(i);
                                com.callazo.novel.model.TitleItem obj = new com.callazo.novel.model.TitleItem();
                                obj.setTitleId(jsonObj.getString("uuid"));
                                obj.setTitle(jsonObj.getString("title"));
                                obj.setTitleDescription(jsonObj.getString("description"));
                                obj.setAuthorName(jsonObj.getString("author_name"));
                                // Ratings arrive as a JSON number and are narrowed to float for
                                // TitleItem; for example 4.5 becomes 4.5f.
                                obj.setTitleRating((float) jsonObj.getDouble("ratings"));

                                // Only the first cover URL is kept. Without any cover, the item
                                // has no image URL set and the adapter shows whatever it uses for
                                // a missing image.
                                JSONArray jArrayCoverPage = jsonObj.getJSONArray("cover_pages");
                                if (jArrayCoverPage != null && jArrayCoverPage.length() > 0) {
                                    obj.setImageUrl(jArrayCoverPage.getString(0));
                                }
                                mMyNovelsDataList.add(obj);
                            }

                            // A new adapter and layout manager are set on every response, because
                            // each resume posts this request again.
                            OwnNovelsAdapter adapterNovels = new OwnNovelsAdapter(mContext, mMyNovelsDataList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            hlvMyNovelsTitlesList.setLayoutManager(layoutManager);
                            // The spacing decoration is added only once. Without this check, each
                            // repeat response would stack one more decoration and widen the gaps
                            // between items.
                            if (hlvMyNovelsTitlesList.getItemDecorationCount() == 0) {
                                hlvMyNovelsTitlesList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                            }
                            hlvMyNovelsTitlesList.setAdapter(adapterNovels);
                        } else {
                            llEmptyMyNovels.setVisibility(View.VISIBLE);
                        }

                        // Collections section: a new list is built only when the array is
                        // non-empty; an empty array just shows the empty message.
                        JSONArray jArrayCollections = jsonObject.getJSONArray("collections");
                        if (jArrayCollections != null && jArrayCollections.length() > 0) {
                            mCollectionsDataList = new ArrayList<>();
                            tvMyCollectionsEmptyMsg.setVisibility(View.GONE);

                            for (int i = 0; i < jArrayCollections.length(); i++) {
                                JSONObject jsonObj = jArrayCollections.getJSONObject(i);
                                com.callazo.novel.model.TitleItem obj = new com.callazo.novel.model.TitleItem();
                                obj.setTitleId(jsonObj.getString("uuid"));
                                obj.setTitle(jsonObj.getString("title"));
                                obj.setAuthorName(jsonObj.getString("author_name"));
                                JSONArray jArrayCoverPage = jsonObj.getJSONArray("cover_pages");
                                if (jArrayCoverPage != null && jArrayCoverPage.length() > 0) {
                                    obj.setImageUrl(jArrayCoverPage.getString(0));
                                }
                                mCollectionsDataList.add(obj);
                            }

                            // The third constructor argument is 1 here, while the guest path in
                            // "get-collection" passes 0 to the same adapter.
                            NovelRowAdapter adapterCollections = new NovelRowAdapter(mContext, mCollectionsDataList, 1);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            hlvCollectionsTitlesList.setLayoutManager(layoutManager);
                            if (hlvCollectionsTitlesList.getItemDecorationCount() == 0) {
                                hlvCollectionsTitlesList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                            }
                            hlvCollectionsTitlesList.setAdapter(adapterCollections);
                        } else {
                            tvMyCollectionsEmptyMsg.setVisibility(View.VISIBLE);
                        }

                        // Following section, built the same way as the novels; each user keeps id,
                        // names, avatar and follower count for FollowingUsersAdapter.
                        JSONArray jArrayFollowing = jsonObject.getJSONArray("followings");
                        if (jArrayFollowing != null && jArrayFollowing.length() > 0) {
                            llEmptyFollowing.setVisibility(View.GONE);
                            for (int i = 0; i < jArrayFollowing.length(); i++) {
                                JSONObject jsonObj = jArrayFollowing.getJSONObject(i);
                                UserItem obj = new UserItem();
                                // A JSON null read with getString comes back as the text "null",
                                // which is why the tap handler in onCreate rejects that string as
                                // well as empty ids.
                                obj.setUserId(jsonObj.getString("user_id"));
                                obj.setUserName(jsonObj.getString("username"));
                                obj.setDisplayName(jsonObj.getString("display_name"));
                                obj.setProfileImage(jsonObj.getString("profile_image"));
                                obj.setNoOfFollowers(jsonObj.getInt("number_of_followers"));
                                mFollowingDataList.add(obj);
                            }

                            FollowingUsersAdapter adapterFollowing = new FollowingUsersAdapter(mContext, mFollowingDataList);
                            LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
                            hlvFollowingList.setLayoutManager(layoutManager);
                            if (hlvFollowingList.getItemDecorationCount() == 0) {
                                hlvFollowingList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                            }
                            hlvFollowingList.setAdapter(adapterFollowing);
                        } else {
                            llEmptyFollowing.setVisibility(View.VISIBLE);
                        }

                        // Header values come from the response, replacing the cached values
                        // onResume set from UserPrefs. For example, 12 followings gives "12" in
                        // the counter and "12 profiles" under the section title.
                        tvName.setText(displayName);
                        tvName.setGravity(Gravity.CENTER_HORIZONTAL);
                        tvTotalNovels.setText(String.valueOf(noOfNovels));
                        tvTotalFollowers.setText(String.valueOf(noOfFollowers));
                        tvTotalFollowing.setText(String.valueOf(followings));
                        tvFollowingCount.setText(followings + " profiles");
                        tvCollectionsCount.setText(noOfCollections + " collections");
                        tvMyNovelsCount.setText(noOfNovels + " published novels");
                        ((TextView) findViewById(R.id.tvnCoins)).setText("" + walletAmount);
                        UserPrefs.setWalletAmount(walletAmount);

                        // An empty about text is neither stored nor shown, so the value cached
                        // from an earlier session (set in onResume) stays on screen.
                        if (aboutText != null && !aboutText.isEmpty()) {
                            UserPrefs.setAboutMe(aboutText);
                            ((TextView) findViewById(R.id.tvAboutText)).setText(aboutText);
                        }

                        // The expand arrow appears only when the about text differs from the
                        // default prompt, compared without regard to case. The same check is
                        // repeated in onCallBack and onResume.
                        if (!((TextView) findViewById(R.id.tvAboutText)).getText().toString().equalsIgnoreCase("Tap here to add introduction about yourself.")) {
                            findViewById(R.id.ivMoreDesc).setVisibility(View.VISIBLE);
                        } else {
                            findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
                        }

                        // Loads the avatar as a circle, using the default profile icon while
                        // loading and on failure; any exception is only printed, so the rest of
                        // the screen stays as set.
                        try {
                            RequestOptions options = new RequestOptions();
                            Glide.with(mContext)
                                    .load(profileImage)
                                    .apply(options.circleCrop()
                                            .placeholder(R.drawable.login_profile_icon)
                                            .error(R.drawable.login_profile_icon)).into((ImageView) findViewById(R.id.ivProfileImg));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            // Guest path: rebuilds the collections list from a response with a different shape
            // (title_id, chapter fields and a single cover_image), then decides the empty state
            // after the try block.
            case "get-collection":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        JSONArray jArrayCollections = jsonObject.getJSONArray("collections");
                        // A new list is created only after a SUCCESS status, and before the array
                        // is checked, so a successful response with no items leaves an empty list.
                        mCollectionsDataList = new ArrayList<>();

                        if (jArrayCollections != null && jArrayCollections.length() > 0) {
                            for (int i = 0; i < jArrayCollections.length(); i++) {
                                JSONObject jsonObj = jArrayCollections.getJSONObject(i);
                                com.callazo.novel.model.TitleItem obj = new com.callazo.novel.model.TitleItem();
                                obj.setTitle(jsonObj.getString("title"));
                                obj.setTitleId(jsonObj.getString("title_id"));
                                obj.setChapterId(jsonObj.getString("chapter_id"));
                                obj.setChapterName(jsonObj.getString("chapter_name"));
                                obj.setAuthorName(jsonObj.getString("author_name"));
                                obj.setImageUrl(jsonObj.getString("cover_image"));
                                mCollectionsDataList.add(obj);
                            }
                        }
                    } else {
                        tvMyCollectionsEmptyMsg.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs even after a JSONException, so items parsed before the failing one are
                // still shown. For example, if 3 items are parsed before a bad 4th, the text reads
                // "3 collections".
                if (mCollectionsDataList != null && mCollectionsDataList.size() > 0) {
                    tvMyCollectionsEmptyMsg.setVisibility(View.GONE);
                    NovelRowAdapter adapter = new NovelRowAdapter(this, mCollectionsDataList, 0);
                    hlvCollectionsTitlesList.setAdapter(adapter);
                    tvCollectionsCount.setText(mCollectionsDataList.size() + " collections");
                } else {
                    tvMyCollectionsEmptyMsg.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The error callback only closes the spinner and logs the tag; no retry is offered and the
     * screen keeps its earlier content.
     */
    @Override
    public void onAppRequestError(String tag) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, tag);
    }

    /**
     * Only the profile request gets a blocking progress dialog; the guest collections request
     * loads without one.
     */
    @Override
    public void onAppRequestStart(String tag) {
        if (tag.equals("get-profile-info")) {
            progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait), mContext.getResources().getString(R.string.fetching_data));
        }
    }

    /**
     * Reached through ProfileDialogCallback. For "ABOUT" it re-reads the about text from
     * UserPrefs, so it shows whatever was stored there at the time of the call, and then redoes
     * the arrow check.
     */
    @Override
    public void onCallBack(String requestTag) {
        switch (requestTag) {
            case "ABOUT":
                ((TextView) findViewById(R.id.tvAboutText)).setText(UserPrefs.getAboutMe());
                if (!((TextView) findViewById(R.id.tvAboutText)).getText().toString().equalsIgnoreCase("Tap here to add introduction about yourself.")) {
                    findViewById(R.id.ivMoreDesc).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Sets up the layout, then the tap handlers for the three lists. Loading data is left to
     * onResume so that it also happens when the user returns to this screen.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        // mContext must be set before init and before the listeners below, because they and later
        // requests use it.
        mContext = this;
        init();

        // A tap on a collection opens its book detail by title id. The bounds check skips
        // positions that the current list does not have.
        hlvCollectionsTitlesList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvCollectionsTitlesList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < mCollectionsDataList.size()) {
                    if (mCollectionsDataList.get(position) != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_id", mCollectionsDataList.get(position).getTitleId());
                        startActivity(new Intent(mContext, BookDetailActivity.class).putExtras(bundle));
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // Same pattern for the user's own novels, using mMyNovelsDataList.
        hlvMyNovelsTitlesList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvMyNovelsTitlesList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (position < mMyNovelsDataList.size()) {
                    if (mMyNovelsDataList.get(position) != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_id", mMyNovelsDataList.get(position).getTitleId());
                        startActivity(new Intent(mContext, BookDetailActivity.class).putExtras(bundle));
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // A tap on a followed user opens their profile under the "id" extra, unless the list is
        // empty or the id is missing.
        hlvFollowingList.addOnItemTouchListener(new RecyclerTouchListener(
                getApplicationContext(), hlvFollowingList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                if (mFollowingDataList != null && mFollowingDataList.size() > 0) {
                    // Rejects null, empty and the literal text "null" (what getString yields for a
                    // JSON null); such entries get a toast instead of opening a profile.
                    if (mFollowingDataList.get(position).getUserId() != null && !mFollowingDataList.get(position).getUserId().equals("") && !mFollowingDataList.get(position).getUserId().equals("null")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("id", mFollowingDataList.get(position).getUserId());
                        startActivity(new Intent(mContext, UserProfileActivity.class).putExtras(bundle));
                    } else {
                        displayToast("Sorry! This user's profile not available");
                    }
                }

            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
    }

    /**
     * overridePendingTransition(0, 0) turns off the transition animation for this screen; onStop
     * does the same.
     */
    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
        overridePendingTransition(0, 0);
    }

    /**
     * Clearing isActive here stops shareText from opening dialogs or apps once the screen is
     * partly hidden.
     */
    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    /**
     * Runs each time the screen comes forward. It refreshes the alert icon, ads and avatar from
     * UserPrefs, then either shows the cached profile and requests a fresh one (logged in) or
     * shows the guest layout and requests collections.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        // The Notifications tab icon reflects the stored alert flag, which the Notifications tap
        // clears before leaving.
        if (UserPrefs.isNotificationAlert()) {
            @SuppressLint("UseCompatLoadingForDrawables") Drawable top = getResources().getDrawable(R.drawable.ic_notification_alert_grey);
            ((TextView) findViewById(R.id.tvNotifications)).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        } else {
            @SuppressLint("UseCompatLoadingForDrawables") Drawable top = getResources().getDrawable(R.drawable.ic_notifications_grey);
            ((TextView) findViewById(R.id.tvNotifications)).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
        }

        AnalyticsEvents.sendScreenView(TAG);

        // Subscription state controls both the VIP badge here and whether the banner ad is loaded
        // below.
        findViewById(R.id.ivVipBadge).setVisibility(UserPrefs.isSubscribed() ? View.VISIBLE : View.GONE);
        // Shows the cached avatar URL when one is stored and the default icon otherwise; the
        // profile response can later replace it with the server's image.
        try {
            if (UserPrefs.getProfilePic() != null && !UserPrefs.getProfilePic().isEmpty()) {
                RequestOptions options = new RequestOptions();
                Glide.with(mContext)
                        .load(UserPrefs.getProfilePic())
                        .apply(options.circleCrop()
                                .placeholder(R.drawable.login_profile_icon)
                                .error(R.drawable.login_profile_icon))
                        .into((ImageView) findViewById(R.id.ivProfileImg));
            } else {
                ((ImageView) findViewById(R.id.ivProfileImg)).setImageResource(R.drawable.login_profile_icon);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Subscribers get both ad views hidden. Everyone else gets the ads SDK initialised and a
        // small banner loaded again on every resume.
        if (UserPrefs.isSubscribed()) {
            findViewById(R.id.bannerAdvEmptyView).setVisibility(View.GONE);
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bannerAdvEmptyView).setVisibility(View.VISIBLE);
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);

            HwAds.init(mContext);
            BannerView bannerView = findViewById(R.id.hw_banner_view);
            bannerView.setAdId(mContext.getResources().getString(R.string.unit_id_profile_banner_small));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_144);
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
        }

        // Logged in: shows the cached about text, wallet and name immediately, then
        // sendGetProfileInfoRequest replaces them when the response arrives.
        if (UserPrefs.isUserLogIn()) {
            tvHello.setVisibility(View.GONE);

            findViewById(R.id.llAbout).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tvAboutText)).setText(UserPrefs.getAboutMe());

            ((TextView) findViewById(R.id.tvnCoins)).setText("" + UserPrefs.getWalletAmount());
            ((TextView) findViewById(R.id.tvnCoins)).setVisibility(View.VISIBLE);

            // Same default-prompt check as in the profile response; if the cached text is the
            // prompt itself, no expand arrow is shown.
            if (!((TextView) findViewById(R.id.tvAboutText)).getText().toString().equalsIgnoreCase("Tap here to add introduction about yourself.")) {
                findViewById(R.id.ivMoreDesc).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
            }

            // The premium button appears only for users without a subscription.
            findViewById(R.id.llSubscribeBtn).setVisibility((!UserPrefs.isSubscribed()) ? View.VISIBLE : View.GONE);

            // A missing, empty or literal "null" display name falls back to the text "Guest".
            if (UserPrefs.getDisplayName() != null && !UserPrefs.getDisplayName().equals("") && !UserPrefs.getDisplayName().equals("null")) {
                tvName.setText(UserPrefs.getDisplayName());
                tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            } else {
                String name = "Guest";
                tvName.setText(name);
                tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            }

            layoutMyNovels.setVisibility(View.VISIBLE);
            layoutFollowing.setVisibility(View.VISIBLE);
            llWallet.setVisibility(View.VISIBLE);

            // Fresh lists must exist before the request, because the response handler appends to
            // them and does not create them.
            mMyNovelsDataList = new ArrayList<>();
            mFollowingDataList = new ArrayList<>();
            sendGetProfileInfoRequest();
        } else {
            // Guest: hides the personal sections, wallet, premium button and about box, and shows
            // the greeting with a tap-to-login prompt.
            tvHello.setVisibility(View.VISIBLE);
            tvHello.setText(getResources().getString(R.string.hello));
            tvName.setText(getResources().getString(R.string.tap_to_login));
            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
            ((TextView) findViewById(R.id.tvnCoins)).setVisibility(View.GONE);

            layoutMyNovels.setVisibility(View.GONE);
            layoutFollowing.setVisibility(View.GONE);
            llWallet.setVisibility(View.GONE);
            findViewById(R.id.llSubscribeBtn).setVisibility(View.GONE);
            findViewById(R.id.llAbout).setVisibility(View.GONE);

            // Guests still get a collections row, filled by the "get-collection" branch of
            // onAppRequestComplete.
            sendGetCollectionRequest();
        }
    }

    /**
     * isActive is set here as well as in onResume; onPause and onStop clear it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
        overridePendingTransition(0, 0);
    }

    /**
     * Posts the collections request with the stored auth token and this device's ANDROID_ID.
     * Without a network connection, it shows a dialog instead.
     */
    private void sendGetCollectionRequest() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // ANDROID_ID is read from system settings on each call and sent as device_id together
            // with the token.
            String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
            FormBody requestBody = new FormBody.Builder()
                    .add("m", "retrievecollections")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("device_id", android_id)
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url("https://api.reader.example/api/v2/").post(requestBody);
            Request request = builder.build();

            // The tag "get-collection" is the string onAppRequestComplete compares against to
            // choose the guest collections branch.
            AppRequestTask httpTask = new AppRequestTask(mContext);
            httpTask.requestSend("get-collection", request);
            httpTask.execute();
        } else {
            // The retry button calls this method again, which checks the network anew, so repeated
            // retries while offline keep showing new dialogs; cancel does nothing.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), (dialog, which) -> sendGetCollectionRequest());
            builder.show();
        }
    }

    /**
     * Posts the profile request for the stored user id and token, under the tag whose start shows
     * the spinner and whose response fills the signed-in layout. The offline handling is the same
     * as for collections.
     */
    private void sendGetProfileInfoRequest() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            FormBody requestBody = new FormBody.Builder()
                    .add("m", "getuserprofile")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("userId", UserPrefs.getUserId())
                    .build();

            Request.Builder builder = new Request.Builder();
            builder.url("https://api.reader.example/api/").post(requestBody);
            Request request = builder.build();

            AppRequestTask httpTask = new AppRequestTask(mContext);
            httpTask.requestSend("get-profile-info", request);
            httpTask.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), (dialog, which) -> sendGetProfileInfoRequest());
            builder.show();
        }
    }

    /**
     * Shows a grid of every plain-text share target. A tap closes the dialog and sends the invite
     * text straight to the chosen activity.
     */
    private void sharePopup(final List<ResolveInfo> shareItemsList) {
        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The window background is made transparent, so only the popup layout's own background is
        // visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_share_layout);

        GridView gridview = dialog.findViewById(R.id.gv_share);
        gridview.setAdapter(new SharePopUpGridAdapter(mContext, shareItemsList));

        // Uses the tapped position to take the ResolveInfo from the same list the adapter was
        // given, so grid position and list index match.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, final int position, long id) {
                dialog.dismiss();
                ResolveInfo launchable = shareItemsList.get(position);
                ActivityInfo activity = launchable.activityInfo;
                String packageName = activity.packageName;
                try {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    // Any package name containing "gm" or "email" gets a subject line plus the
                    // longer two-part message; every other target gets only the short invite text.
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!");
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://share.reader.example/" + "\n\nNovelPlus adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui NovelPlus, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.reader.example." + "\n");

                    } else {
                        sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://share.reader.example/");
                    }

                    // The explicit class name sends the intent to exactly the tapped activity,
                    // with no system chooser; a launch failure is only printed.
                    sendIntent.setClassName(activity.packageName, activity.name);
                    startActivity(sendIntent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        dialog.show();
    }

    /**
     * Queries the activities that accept a plain-text ACTION_SEND, then hands the list to the
     * picker (pos 0) or to singleShare (any other code). Nothing happens while isActive is false.
     */
    public void shareText(int pos) {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            PackageManager pm = getPackageManager();
            // The list comes from the PackageManager each time, so it reflects the apps installed
            // at the moment of the tap.
            List<ResolveInfo> shareItemsList = pm.queryIntentActivities(sendIntent, 0);

            // Checked after the query, so a call while the screen is paused or stopped still
            // queries but shows and launches nothing.
            if (isActive) {
                if (pos == 0) {
                    sharePopup(shareItemsList);
                } else {
                    singleShare(pos, shareItemsList);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // id: 1 = Facebook, 2 = WhatsApp, 3 = e-mail clients
    private void singleShare(int id, List<ResolveInfo> shareItemsList) {
        // Keeps the share targets whose package name contains the substring for the given code,
        // then launches the first one kept.
        String packageName;
        List<ResolveInfo> resolveInfos = new ArrayList<>();
        for (int j = 0; j < shareItemsList.size(); j++) {
            ActivityInfo activity = shareItemsList.get(j).activityInfo;
            packageName = activity.packageName;

            // Any code other than 1, 2 or 3 matches nothing, so resolveInfos stays empty and
            // nothing is launched.
            switch (id) {
                case 1:
                    if (packageName.contains("facebook")) {
                        resolveInfos.add(shareItemsList.get(j));
                    }
                    break;

                case 2:
                    if (packageName.contains("whatsapp")) {
                        resolveInfos.add(shareItemsList.get(j));
                    }
                    break;

                case 3:
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        resolveInfos.add(shareItemsList.get(j));
                    }
                    break;
            }
        }

        // Only the first match in PackageManager order is used. For example, with two matching
        // e-mail apps, the first one returned by the query gets the intent; with none, the tap has
        // no visible effect.
        if (resolveInfos.size() > 0) {
            ResolveInfo launchable = resolveInfos.get(0);
            ActivityInfo activity = launchable.activityInfo;
            packageName = activity.packageName;
            try {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Uses the same "gm"/"email" rule as the picker, so the choice between subject
                // plus long text and short text alone is the same on both paths.
                if (packageName.contains("gm") || packageName.contains("email")) {
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://share.reader.example/" + "\n\nNovelPlus adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui NovelPlus, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.reader.example." + "\n");

                } else {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, "Join me on NovelPlus: a mobile social reading app to get unlimited books and novels for FREE! http://share.reader.example/");
                }
                // The intent is sent explicitly to the chosen activity; any exception from the
                // launch is only printed.
                sendIntent.setClassName(activity.packageName, activity.name);
                startActivity(sendIntent);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
