/*
 * Shows another user's public profile and lets the viewer follow or unfollow that user. onCreate
 * reads the profile owner's id from the launching intent and posts a "getuserprofile" action
 * through AppRequestTask. The JSON reply fills the header counts, the follow button, the about
 * text and three horizontal lists. The REQUEST_TYPE field is the state shared across calls:
 * onCreate or a follow-button click sets it, sendActionRequest sends it, and onAppRequestComplete
 * reads it again to decide how to treat a success reply, because every request carries the same
 * "user-profile-action" tag. List taps open book details or other profiles, header rows open list
 * screens, and the share icon opens a picker of text-sharing apps.
 */
package com.callazo.novel.profile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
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
import com.callazo.novel.activities.FollowActivity;
import com.callazo.novel.activities.UserNovelsListActivity;
import com.callazo.novel.activities.BaseActivity;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.NovelRowAdapter;
import com.callazo.novel.adapters.OwnNovelsAdapter;
import com.callazo.novel.adapters.FollowingUsersAdapter;
import com.callazo.novel.model.UserItem;
import com.callazo.novel.model.TitleItem;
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
/**
 * Acts as its own AppRequestListener, so AppRequestTask reports start, completion and errors back
 * to this activity. As the View.OnClickListener it is also the single click handler for every view
 * that init registers.
 */
public class UserProfileActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Serves as the log tag and as the screen and category name passed to AnalyticsEvents, so
     * renaming it changes what analytics records.
     */
    private final String TAG = "User Profile Screen";
    private Context mContext;
    /**
     * userId starts empty and onCreate overwrites it from the "id" extra, which can leave it null
     * when that key is absent; the check before the first request covers both cases. displayName
     * is filled only by a successful profile reply and stays empty until then, although the share
     * text and the list-screen extras both use it.
     */
    private String userId = "", displayName = "";
    private TextView tvCollectionsListName, tvMyNovelsListName, tvName, tvTotalNovels, tvTotalFollowers, tvTotalFollowing, tvFollowBtn, tvFollowingCount, tvCollectionsCount, tvMyNovelsCount, tv_pageTitle;
    private ProgressDialog progressDialog;
    /**
     * The three data lists stay null until the first successful profile reply, which is why each
     * item-click handler tests for null before indexing.
     */
    private ArrayList<TitleItem> mCollectionsDataList;
    private ArrayList<TitleItem> mMyNovelsDataList;
    private ArrayList<UserItem> mFollowingDataList;
    private RecyclerView hlvCollectionsTitlesList, hlvMyNovelsTitlesList, hlvFollowingList;
    private LinearLayout layoutMyNovels, layoutCollections, layoutFollowing;
    /**
     * "N" means no action is pending, and sendActionRequest sends nothing while the field holds
     * it. The other values used are "getuserprofile", "follow" and "unfollow". A reply never
     * resets it, so the value set most recently decides how the next success reply is handled.
     */
    private String REQUEST_TYPE = "N";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be inflated before init runs, because init and the listeners below look
        // up views from it.
        setContentView(R.layout.activity_profile);

        mContext = UserProfileActivity.this;

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("id");
        }

        // init has to run first because it assigns the three RecyclerView fields that the touch
        // listeners below are attached to.
        init();

        // RecyclerTouchListener turns a tap into an adapter position. That position indexes
        // mMyNovelsDataList, the same list the novels adapter was built from, so position and item
        // line up.
        hlvMyNovelsTitlesList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvMyNovelsTitlesList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Before the profile loads, the list is null. After a reply with no novels it is
                // empty, and a tap then does nothing.
                if (mMyNovelsDataList != null) {
                    if (mMyNovelsDataList.size() > 0) {
                        Bundle bundle = new Bundle();
                        // Only the tapped title's id travels to the detail screen, under the
                        // "title_id" extra.
                        bundle.putString("title_id", mMyNovelsDataList.get(position).getTitleId());
                        startActivity(new Intent(UserProfileActivity.this.mContext, BookDetailActivity.class).putExtras(bundle));
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        hlvCollectionsTitlesList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvCollectionsTitlesList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                if (mCollectionsDataList != null) {
                    if (mCollectionsDataList.size() > 0) {
                        Bundle bundle = new Bundle();
                        bundle.putString("title_id", mCollectionsDataList.get(position).getTitleId());
                        startActivity(new Intent(UserProfileActivity.this.mContext, BookDetailActivity.class).putExtras(bundle));
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        hlvFollowingList.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvFollowingList, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, final int position) {
                // Each following entry is opened only when it has a usable user id. Otherwise a
                // toast says the profile is unavailable.
                if (mFollowingDataList != null) {
                    if (mFollowingDataList.size() > 0) {
                        // The id is rejected when it is null, empty or the literal text "null".
                        // The profile parser stores user_id with getString and does not screen
                        // these values itself.
                        if (mFollowingDataList.get(position).getUserId() != null && !mFollowingDataList.get(position).getUserId().equals("") && !mFollowingDataList.get(position).getUserId().equals("null")) {
                            // When the entry is the viewer's own account, ProfileActivity is
                            // opened rather than this screen.
                            if (mFollowingDataList.get(position).getUserId().equals(UserPrefs.getUserId())) {
                                startActivity(new Intent(mContext, ProfileActivity.class));
                            } else {
                                String followingUserId = mFollowingDataList.get(position).getUserId();
                                Bundle bundle = new Bundle();
                                bundle.putString("id", followingUserId);
                                // Opens a new instance of this same activity for the followed
                                // user, stacked on top of the current one.
                                startActivity(new Intent(UserProfileActivity.this.mContext, UserProfileActivity.class).putExtras(bundle));
                            }
                        } else {
                            displayToast("Sorry! This user's profile not available");
                        }
                    }
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));

        // The profile is requested only for a logged-in viewer with a non-empty id. A logged-in
        // viewer with no id gets no request and no message, and the screen keeps its layout
        // defaults.
        if (UserPrefs.isUserLogIn()) {
            if (this.userId != null && !this.userId.isEmpty()) {
                REQUEST_TYPE = "getuserprofile";
                sendActionRequest();
            }
        } else {
            displayToast("You are not Logged In.");
        }
    }

    /**
     * Looks up the views, applies the BOLD and REGULAR typefaces, hides the parts of the layout
     * that this screen does not use, and registers this activity as the click handler. The search
     * icon is swapped for a share icon, and onClick treats its id as the share action.
     */
    private void init() {

        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_share_white);
        tv_pageTitle = findViewById(R.id.tv_pageTitle);

        layoutCollections = findViewById(R.id.layoutCollections);
        layoutMyNovels = findViewById(R.id.layoutMyNovels);
        layoutFollowing = findViewById(R.id.layoutFollowing);
        tvCollectionsListName = findViewById(R.id.tvCollectionsListName);
        tvMyNovelsListName = findViewById(R.id.tvMyNovelsListName);
        hlvCollectionsTitlesList = findViewById(R.id.hlvCollectionsTitlesList);
        hlvMyNovelsTitlesList = findViewById(R.id.hlvMyNovelsTitlesList);
        hlvFollowingList = findViewById(R.id.hlvFollowingList);
        tvCollectionsListName.setTypeface(BOLD);
        tvMyNovelsListName.setTypeface(BOLD);

        // The greeting here and the username line further down are hidden, leaving the display
        // name as the only name shown.
        findViewById(R.id.tvHello).setVisibility(View.GONE);
        tvName = findViewById(R.id.tvName);
        TextView tvUserName = findViewById(R.id.tvUserName);
        tvTotalNovels = findViewById(R.id.tvTotalNovels);
        tvTotalFollowers = findViewById(R.id.tvTotalFollowers);
        tvTotalFollowing = findViewById(R.id.tvTotalFollowing);
        tvFollowBtn = findViewById(R.id.tvFollowBtn);
        tvFollowingCount = findViewById(R.id.tvFollowingCount);
        tvCollectionsCount = findViewById(R.id.tvCollectionsCount);
        tvMyNovelsCount = findViewById(R.id.tvMyNovelsCount);

        tvName.setTypeface(BOLD);
        tvUserName.setTypeface(REGULAR);
        tvUserName.setVisibility(View.GONE);

        tvTotalNovels.setTypeface(BOLD);
        tvTotalFollowers.setTypeface(BOLD);
        tvTotalFollowing.setTypeface(BOLD);
        tvFollowBtn.setTypeface(REGULAR);
        tv_pageTitle.setTypeface(BOLD);

        tvFollowingCount.setTypeface(REGULAR);
        tvCollectionsCount.setTypeface(REGULAR);
        tvMyNovelsCount.setTypeface(REGULAR);


        ((TextView) findViewById(R.id.tvNovels)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFollowers)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFollowing)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFollowingListName)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvAboutText)).setTypeface(REGULAR);

        // The subscribe button and the bottom tab bar are hidden, and the follow button is made
        // visible in their place.
        findViewById(R.id.llSubscribeBtn).setVisibility(View.GONE);
        tvFollowBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.llBottomTab).setVisibility(View.GONE);

        // Every view registered from here on has a matching case in onClick, which switches on the
        // view id.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.llFollowers).setOnClickListener(this);
        findViewById(R.id.llFollowing).setOnClickListener(this);
        tvFollowBtn.setOnClickListener(this);
        findViewById(R.id.llMyNovelsListTitle).setOnClickListener(this);
        findViewById(R.id.llCollectionsListTitle).setOnClickListener(this);
        layoutFollowing.setOnClickListener(this);
        findViewById(R.id.ivMoreDesc).setOnClickListener(this);
        // Despite its id, this icon now shows the share drawable set at the top of init, and
        // onClick handles it as the share action.
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);

    }

    /**
     * Sends the pending REQUEST_TYPE action for this user; offers a retry dialog when offline.
     */
    private void sendActionRequest() {
        // The network check comes first, so an offline device never builds a request.
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            // A pending value of "N" means nothing to send, so this guard keeps a request from
            // going out with no action set.
            if (!REQUEST_TYPE.equals("N")) {
                try {
                    // The form carries the action in "m", the viewer's access token, and the
                    // profile owner's id in "userId". Follow and unfollow target the same user as
                    // the profile fetch.
                    FormBody requestBody = new FormBody.Builder()
                            .add("m", REQUEST_TYPE)
                            .add("authToken", UserPrefs.getAccessToken())
                            .add("userId", userId)
                            .build();
                    Request.Builder builder = new Request.Builder();
                    builder.url("https://api.example/api/").post(requestBody);
                    Request request = builder.build();
                    AppRequestTask appRequest = new AppRequestTask(mContext);
                    // Every action uses the tag "user-profile-action", which onAppRequestStart and
                    // onAppRequestComplete switch on. Inside that tag, REQUEST_TYPE is the only
                    // thing that tells a profile fetch from a follow or an unfollow.
                    appRequest.requestSend("user-profile-action", request);
                    appRequest.execute();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // When offline, a dialog offers Retry. Retry calls this method again, which checks the
            // network anew, so each retry made while still offline opens another dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            // Retry resends whatever REQUEST_TYPE holds at the time of the tap, not necessarily
            // the value it held when the dialog opened.
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), (dialog, which) -> sendActionRequest());
            builder.show();
        }
    }

    /**
     * Shows a title-less dialog with a grid of the apps in resolveInfo. Tapping one builds an
     * ACTION_SEND intent aimed at that app's activity. The position from the grid indexes
     * resolveInfo directly, which relies on SharePopUpGridAdapter keeping the list's order.
     */
    private void sharePopup(final List<ResolveInfo> resolveInfo) {

        final Dialog dialog = new Dialog(mContext);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.popup_share_layout);
        GridView companyGroupGridView = dialog.findViewById(R.id.gv_share);
        SharePopUpGridAdapter mNavAdapter = new SharePopUpGridAdapter(mContext, resolveInfo);
        companyGroupGridView.setAdapter(mNavAdapter);
        companyGroupGridView.setOnItemClickListener((parent, view, position, id) -> {

            dialog.dismiss();
            // The dialog is dismissed before the intent is built, so a failure below leaves no
            // open popup; the catch only prints the failure.
            final ResolveInfo info = resolveInfo.get(position);
            String packageNames = info.activityInfo.packageName;
            try {

                // The link puts the user id straight in front of the suffix "NPU". For userId "42"
                // the link ends in "id=42NPU". With an empty displayName the text reads "Check out
                // 's profile".
                String text = "Check out " + displayName + "'s profile on NovelPlus.\nhttp://share.example/details?id=" + userId + "NPU";
                String mailbody = "Check out \"" + displayName + "'s \" profile on NovelPlus.";


                final Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // A package name containing "gm" or "email" as a substring gets a subject line as
                // well as the text. The "mms" branch and the default branch both add the text
                // alone, so for those targets they behave the same.
                if (packageNames.contains("gm") || packageNames.contains("email")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, mailbody);
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                } else if (packageNames.contains("mms")) {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                } else {
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                }
                // A URI for the ivCoverImage view is attached as a stream only when it comes back
                // non-null, and read permission is granted so the receiving app can open it.
                Uri imageUri;
                ImageView image = findViewById(R.id.ivCoverImage);
                imageUri = getLocalBitmapUri(image);
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }

                // Setting the class name sends the intent straight to the chosen activity, so the
                // system chooser never appears.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        dialog.show();
    }

    @Override
    public void onAppRequestComplete(String requestType, String data, int status) {

        // The progress dialog is dismissed before anything else, so it closes whatever the reply
        // contains.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestType) {
            case "user-profile-action":
                try {
                    // A body that is not JSON, or a missing key, throws JSONException. The catch
                    // at the end only prints it, so processing stops at the failing key and views
                    // updated before that point keep their new values.
                    JSONObject resObj = new JSONObject(data);
                    String statusString = resObj.getString("status");
                    if (statusString.equalsIgnoreCase("SUCCESS")) {
                        // The branch depends on REQUEST_TYPE, not on anything in the reply.
                        if (REQUEST_TYPE.equals("getuserprofile")) {

                            // New lists are created on every successful fetch, so a repeated fetch
                            // replaces the items instead of appending duplicates.
                            mMyNovelsDataList = new ArrayList<>();
                            mCollectionsDataList = new ArrayList<>();
                            mFollowingDataList = new ArrayList<>();
                            JSONObject profileObject = resObj.getJSONObject("profile");


                            // getString, getBoolean and getInt all throw when their key is
                            // missing, so every field read here must be present in the profile
                            // object or no view is updated.
                            String userName = profileObject.getString("username");
                            displayName = profileObject.getString("display_name");
                            String profileImage = profileObject.getString("profile_image");
                            boolean isFollowing = profileObject.getBoolean("isFollowing");
                            int numberOfFollowers = profileObject.getInt("number_of_followers");
                            int numberOfFollowings = profileObject.getInt("number_of_followings");
                            int numberOfNovels = profileObject.getInt("number_of_novels");
                            int numberOfCollections = profileObject.getInt("number_of_collections");
                            boolean isSubscribed = profileObject.getBoolean("isSubscribed");
                            String about = profileObject.getString("about");
                            JSONArray novelArray = profileObject.getJSONArray("novels");
                            // An empty novels array hides the whole section, and an empty
                            // collections or followings array does the same for its own section
                            // below.
                            if (novelArray != null && novelArray.length() > 0) {
                                layoutMyNovels.setVisibility(View.VISIBLE);
                                // The adapter, layout manager and adapter binding are rebuilt on
                                // every pass, each time with the list as it stands. With three
                                // novels the adapter is set three times, and the last one holds
                                // all three items.
                                for (int i = 0; i < novelArray.length(); i++) {
                                    JSONObject bookObject = novelArray.getJSONObject(i);
                                    TitleItem model = new TitleItem();
                                    model.setTitleId(bookObject.getString("uuid"));
                                    model.setTitle(bookObject.getString("title"));
                                    model.setTitleDescription(bookObject.getString("description"));
                                    model.setAuthorName(bookObject.getString("author_name"));
                                    // The rating arrives as a double and is narrowed to float for
                                    // TitleItem.
                                    model.setTitleRating((float) bookObject.getDouble("ratings"));
                                    // Only the first cover URL is kept. A book with no cover pages
                                    // never has setImageUrl called.
                                    JSONArray jsonArray = bookObject.getJSONArray("cover_pages");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        model.setImageUrl(jsonArray.getString(0));
                                    }
                                    mMyNovelsDataList.add(model);
                                    OwnNovelsAdapter mHorizontalLibraryAdapter = new OwnNovelsAdapter(mContext, mMyNovelsDataList);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                                    hlvMyNovelsTitlesList.setLayoutManager(mLayoutManager);
                                    // Spacing is added only while the view has no decoration, so
                                    // repeated passes and later fetches do not stack gaps.
                                    if (hlvMyNovelsTitlesList.getItemDecorationCount() == 0) {
                                        hlvMyNovelsTitlesList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                                    }
                                    hlvMyNovelsTitlesList.setAdapter(mHorizontalLibraryAdapter);
                                }
                            } else {
                                layoutMyNovels.setVisibility(View.GONE);
                            }

                            // Collections are built the same way as novels but without description
                            // or rating, and NovelRowAdapter is used in place of OwnNovelsAdapter.
                            JSONArray collectionArray = profileObject.getJSONArray("collections");
                            if (collectionArray != null && collectionArray.length() > 0) {
                                layoutCollections.setVisibility(View.VISIBLE);
                                for (int i = 0; i < collectionArray.length(); i++) {
                                    JSONObject bookObject = collectionArray.getJSONObject(i);
                                    TitleItem model = new TitleItem();
                                    model.setTitleId(bookObject.getString("uuid"));
                                    model.setTitle(bookObject.getString("title"));
                                    model.setAuthorName(bookObject.getString("author_name"));
                                    JSONArray jsonArray = bookObject.getJSONArray("cover_pages");
                                    if (jsonArray != null && jsonArray.length() > 0) {
                                        model.setImageUrl(jsonArray.getString(0));
                                    }
                                    mCollectionsDataList.add(model);
                                    NovelRowAdapter mHorizontalLibraryAdapter = new NovelRowAdapter(mContext, mCollectionsDataList, 1);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                                    hlvCollectionsTitlesList.setLayoutManager(mLayoutManager);
                                    if (hlvCollectionsTitlesList.getItemDecorationCount() == 0) {
                                        hlvCollectionsTitlesList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                                    }
                                    hlvCollectionsTitlesList.setAdapter(mHorizontalLibraryAdapter);
                                }
                            } else {
                                layoutCollections.setVisibility(View.GONE);
                            }

                            // Following entries keep the user id as text. The tap handler in
                            // onCreate screens it before it opens a profile.
                            JSONArray followingArray = profileObject.getJSONArray("followings");
                            if (followingArray != null && followingArray.length() > 0) {
                                layoutFollowing.setVisibility(View.VISIBLE);
                                for (int i = 0; i < followingArray.length(); i++) {
                                    JSONObject profileObj = followingArray.getJSONObject(i);
                                    UserItem model = new UserItem();
                                    // getString reads the id even when the server sends a number,
                                    // so later comparisons against UserPrefs.getUserId are text
                                    // comparisons.
                                    model.setUserId(profileObj.getString("user_id"));
                                    model.setUserName(profileObj.getString("username"));
                                    model.setDisplayName(profileObj.getString("display_name"));
                                    model.setProfileImage(profileObj.getString("profile_image"));
                                    model.setNoOfFollowers(profileObj.getInt("number_of_followers"));
                                    mFollowingDataList.add(model);
                                    FollowingUsersAdapter mFollowingProfileListAdapter = new FollowingUsersAdapter(mContext, mFollowingDataList);
                                    LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false);
                                    hlvFollowingList.setLayoutManager(mLayoutManager);
                                    if (hlvFollowingList.getItemDecorationCount() == 0) {
                                        hlvFollowingList.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 0, 1));
                                    }
                                    hlvFollowingList.setAdapter(mFollowingProfileListAdapter);
                                }
                            } else {
                                layoutFollowing.setVisibility(View.GONE);
                            }

                            // Header counts come from the number_* fields, not from the array
                            // lengths. A number_of_novels of 12 shows "12 published novels"
                            // whatever the novels array holds.
                            tvName.setText(displayName);
                            tvName.setGravity(Gravity.CENTER_HORIZONTAL);
                            tv_pageTitle.setText(displayName);
                            tvTotalNovels.setText(String.valueOf(numberOfNovels));
                            tvTotalFollowers.setText(String.valueOf(numberOfFollowers));
                            tvTotalFollowing.setText(String.valueOf(numberOfFollowings));
                            tvMyNovelsListName.setText("Novels by " + displayName);
                            tvCollectionsListName.setText(displayName + "'s Collections");
                            tvFollowingCount.setText(numberOfFollowings + " profiles");
                            tvCollectionsCount.setText(numberOfCollections + " collections");
                            tvMyNovelsCount.setText(numberOfNovels + " published novels");
                            // The VIP badge reflects the profile owner's subscription, which is
                            // separate from the viewer's status that onResume checks.
                            findViewById(R.id.ivVipBadge).setVisibility(isSubscribed ? View.VISIBLE : View.GONE);


                            // The button text set here is also the follow state. onClick compares
                            // the text with R.string.follow to choose between follow and unfollow.
                            if (isFollowing) {
                                tvFollowBtn.setBackgroundResource(R.drawable.shape_light_grey_rect_with_rounded_corners);
                                tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                                tvFollowBtn.setText(R.string.following_bold);
                            } else {
                                tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
                                tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                                tvFollowBtn.setText(R.string.follow);
                            }


                            // Glide loads the avatar with a circle crop. The login profile icon is
                            // shown while loading and again if the load fails.
                            try {
                                Glide.with(mContext).load(profileImage).apply(new RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                                        .into(((ImageView) findViewById(R.id.ivProfileImg)));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The about block is hidden for null, empty or "null" text, compared
                            // without regard to case.
                            if (about != null && !about.equalsIgnoreCase("") && !about.equalsIgnoreCase("null")) {
                                findViewById(R.id.llAbout).setVisibility(View.VISIBLE);
                                ((TextView) findViewById(R.id.tvAboutText)).setText(about);
                            } else {
                                findViewById(R.id.llAbout).setVisibility(View.GONE);
                            }

                        } else if (REQUEST_TYPE.equals("follow")) {
                            // A successful follow switches the button to the following text, which
                            // makes the next tap send "unfollow". This uses the btn_following_grey
                            // background, not the drawable the profile reply uses for the same
                            // state.
                            tvFollowBtn.setBackgroundResource(R.drawable.btn_following_grey);
                            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.grey_99));
                            tvFollowBtn.setText(R.string.following_bold);
                            displayToast("Successfully Follow");
                        } else if (REQUEST_TYPE.equals("unfollow")) {
                            // A successful unfollow restores the follow text, so the next tap
                            // sends "follow" again.
                            tvFollowBtn.setBackgroundResource(R.drawable.btn_green_rect_rounded_corner);
                            tvFollowBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                            tvFollowBtn.setText(R.string.follow);
                            displayToast("Successfully UnFollow");
                        }
                    } else if (statusString.equalsIgnoreCase("FAIL")) {
                        // A FAIL reply must carry both "code" and "message". If either is missing,
                        // the catch below swallows the error and no alert appears.
                        String errorCode = resObj.getString("code");
                        String errorString = resObj.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getResources().getString(R.string.alert));
                        builder.setMessage(errorString + "\n\nError Code : " + errorCode);
                        builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        builder.show();

                    } else {
                        // Any status other than SUCCESS or FAIL is only logged, and the screen is
                        // left as it was.
                        Log.e(TAG, "UnKnown Response");
                    }

                } catch (JSONException e) {
                    // Parse failures are only printed. REQUEST_TYPE keeps its value, so a later
                    // Retry from the offline dialog would send the same action.
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String data) {
        // A transport error closes the progress dialog and writes the payload to the log. The user
        // gets no message.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, data);
    }


    @Override
    public void onAppRequestStart(String requestType) {
        if (requestType.equals("user-profile-action")) {
            // The dialog is kept in a field so that either completion callback can dismiss it.
            // Only this tag opens one.
            progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait),
                    mContext.getResources().getString(R.string.fetching_data));
        }
    }


    @Override
    public void onClick(View v) {
        // A new Bundle is created for each click, so extras from one case never leak into another.
        Bundle bundle = new Bundle();
        switch (v.getId()) {
            case R.id.iv_backBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Back");
                finish();
                break;
            case R.id.tvFollowBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Follow");
                // Follow versus unfollow is decided from the button's current text, which the
                // profile reply or the previous follow action set.
                if (tvFollowBtn.getText().equals(getResources().getString(R.string.follow))) {
                    REQUEST_TYPE = "follow";
                } else {
                    REQUEST_TYPE = "unfollow";
                }
                sendActionRequest();
                break;
            case R.id.llMyNovelsListTitle:
                AnalyticsEvents.sendEvent(TAG, "button_click", "User's Novels");
                // The list screen receives the owner's id and display name. "N" asks for novels,
                // and the collections case below sends "C".
                bundle.putString("userId", userId);
                bundle.putString("userName", displayName);
                bundle.putString("type", "N");
                startActivity(new Intent(mContext, UserNovelsListActivity.class).putExtras(bundle));
                break;
            case R.id.llCollectionsListTitle:
                AnalyticsEvents.sendEvent(TAG, "button_click", "User's Collections");
                bundle.putString("userId", userId);
                bundle.putString("userName", displayName);
                bundle.putString("type", "C");
                startActivity(new Intent(mContext, UserNovelsListActivity.class).putExtras(bundle));

                break;
            case R.id.llFollowers:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Followers");
                // Any FollowActivity already open, reached through its static activity field, is
                // finished before a new one starts.
                if (FollowActivity.activity != null) {
                    FollowActivity.activity.finish();
                }
                bundle.putString("userId", userId);
                bundle.putString("userName", displayName);
                // page_no 0 is sent from the followers row, and 1 from the two following entry
                // points.
                bundle.putInt("page_no", 0);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));

                break;

            case R.id.llFollowing:
                if (FollowActivity.activity != null) {
                    FollowActivity.activity.finish();
                }
                AnalyticsEvents.sendEvent(TAG, "button_click", "Following");
                bundle.putString("userId", userId);
                bundle.putString("userName", displayName);
                bundle.putInt("page_no", 1);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));
                break;

            // This entry opens the following page like llFollowing but does not finish an existing
            // FollowActivity first.
            case R.id.layoutFollowing:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Following Collections");
                bundle.putString("userId", userId);
                bundle.putString("userName", displayName);
                bundle.putInt("page_no", 1);
                startActivity(new Intent(mContext, FollowActivity.class).putExtras(bundle));
                break;
            // Expands the about text to unlimited lines and hides the more icon. No action
            // collapses it again.
            case R.id.ivMoreDesc:

                ((TextView) findViewById(R.id.tvAboutText)).setMaxLines(Integer.MAX_VALUE);
                findViewById(R.id.ivMoreDesc).setVisibility(View.GONE);
                break;
            case R.id.iv_searchBtn:
                try {
                    final Intent shareIntent = new Intent();
                    shareIntent.setAction(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    // Only activities that accept a text/plain ACTION_SEND are listed, and the
                    // popup shows them in the order the package manager returns.
                    sharePopup(getPackageManager().queryIntentActivities(shareIntent, 0));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing zero for both animations turns off the transition animation here and in onStop.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, including a return from a detail screen.
        AnalyticsEvents.sendScreenView(TAG);
        // Banner visibility follows the viewer's subscription and is checked again on every
        // resume, so a change in subscription shows up the next time the screen comes back.
        if (UserPrefs.isSubscribed()) {
            findViewById(R.id.bannerAdvEmptyView).setVisibility(View.GONE);
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        } else {
            findViewById(R.id.bannerAdvEmptyView).setVisibility(View.VISIBLE);
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            // For viewers without a subscription, the ads SDK is initialised and a new banner
            // request is made on every resume.
            HwAds.init(mContext);
            BannerView mBannerAdView = findViewById(R.id.hw_banner_view);
            mBannerAdView.setAdId(mContext.getResources().getString(R.string.unit_id_profile_banner_small));
            mBannerAdView.setBannerAdSize(BannerAdSize.BANNER_SIZE_360_144);
            AdParam adParams = new AdParam.Builder().build();
            mBannerAdView.loadAd(adParams);
        }
    }

}
