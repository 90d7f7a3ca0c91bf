/*
 * Shows the screen reached after finishing a novel. It displays the cover, title and author passed
 * in the launching intent's extras, with share buttons, a rating bar, a reward button and a
 * horizontal list of related novels. onCreate reads the extras, binds the views, wires the related
 * list, shows a banner ad to unsubscribed users and posts the related-novels request. The rating
 * request is posted only when the user submits a rating. Each request goes to AppRequestTask under
 * a string tag, and the AppRequestListener callbacks switch on that same tag. The lifecycle
 * methods keep an isActive flag that gates the progress dialog and sharing.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.adapters.NovelRowAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.widgets.RecyclerTouchListener;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.util.ArrayList;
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
import com.callazo.novel.widgets.ItemSpacingDecoration;
@SuppressWarnings("deprecation")
public class ShareAfterReadActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Used both as the log tag and as the screen name sent to analytics.
     */
    private final String TAG = this.getClass().getSimpleName();
    private Context mContext;
    /**
     * These defaults stay in place only when the launching intent carries no extras at all;
     * otherwise onCreate overwrites every one of them except rating's use elsewhere.
     */
    private String coverImage = "";
    private String title = "";
    private String titleId = "";
    private String author = "";
    private String categoryId = "";
    /**
     * Sent as the "language" field of the related-novels request.
     */
    private String novelLanguage = "ms";
    private boolean isPremium;
    private String authorUserId = "";
    private String authorImg = "";
    private String description = "";
    private float rating = 0.0f;
    private ProgressDialog progressDialog;
    /**
     * Share type codes passed to shareText. ALL (0) opens the picker dialog, while 1, 2 and 3
     * match the case labels in singleShare, which filter by package name.
     */
    private int FB = 1;
    private int WHATS_APP = 2;
    private int MAIL = 3;
    private int ALL = 0;
    /**
     * Backing list for mHomeListAdapter. It is filled in place when related novels arrive, and the
     * recycler click handler reads from it by position.
     */
    private ArrayList<TitleItem> mHomeDataList;
    private NovelRowAdapter mHomeListAdapter;
    private ImageView ivCoverImg;
    /**
     * Integer form of the submitted star count, parsed from the string given to sendRatingRequest.
     */
    private int eventRating = 0;

    /**
     * True between onStart/onResume and onPause/onStop. It decides whether a progress dialog may
     * be shown and whether shareText acts at all.
     */
    private boolean isActive = false;

    /**
     * Reads the title, author and cover fields, so it must run after onCreate has copied the
     * intent extras into them.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.finished_reading));

        ((TextView) findViewById(R.id.tvSave)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvSave)).setText(getResources().getString(R.string.done));

        ((TextView) findViewById(R.id.tvNovelTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAuthor)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMsg2)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvRate)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSubmitRating)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRelatedText)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSupportAuthorText)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvRewardBtn)).setTypeface(REGULAR);

        ivCoverImg = findViewById(R.id.ivCoverImg);
        // An empty URL skips Glide, leaving whatever image the layout defines. The same drawable
        // serves as both the loading placeholder and the error image.
        if (!coverImage.isEmpty()) {
            RequestOptions options = new RequestOptions();
            Glide.with(mContext).load(coverImage).apply(options.placeholder(R.drawable.default_imgload).error(R.drawable.default_imgload)).into(ivCoverImg);
        }

        // Empty values leave the layout's own text in place rather than blanking the views.
        if (!title.isEmpty())
            ((TextView) findViewById(R.id.tvNovelTitle)).setText(title);
        if (!author.isEmpty())
            ((TextView) findViewById(R.id.tvAuthor)).setText(author);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.ivFbShare).setOnClickListener(this);
        findViewById(R.id.ivWhatsAppShare).setOnClickListener(this);
        findViewById(R.id.ivEmailShare).setOnClickListener(this);
        findViewById(R.id.ivOther).setOnClickListener(this);
        findViewById(R.id.tvSubmitRating).setOnClickListener(this);
        findViewById(R.id.tvRewardBtn).setOnClickListener(this);
    }

    /*Call related novels Service*/
    private void sendGerRelatedBooksRequest(final String categoryId) {
        // Builds a JSON POST for novels in the given genre and hands it to AppRequestTask under
        // the tag "related-novels", whose response fills mHomeDataList in onAppRequestComplete.
        Log.d(TAG, "isActive : " + isActive);

        Request request = null;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            String url = ApiUrls.relatedBooksUrl();
            try {
                JSONObject object = new JSONObject();
                object.put("genre_id", categoryId);
                // Premium novels send type 0 and all others send type 1, e.g. isPremium true gives
                // {"type":0}.
                object.put("type", (isPremium ? 0 : 1));
                object.put("language", novelLanguage);

                RequestBody body = RequestBody.create(JSON, object.toString());

                Request.Builder builder = new Request.Builder();
                builder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(body);
                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The tag string must match the case label in onAppRequestComplete, or the response is
            // ignored.
            AppRequestTask addReadTask = new AppRequestTask(mContext);
            addReadTask.requestSend("related-novels", request);
            addReadTask.execute();
        } else {
            // When offline, nothing is sent. The Retry button calls this method again with the
            // same category, so the dialog can reappear until the network is back or the user
            // cancels.
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.internet_error));
            alert.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            alert.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendGerRelatedBooksRequest(categoryId);
                }
            });
            alert.show();
        }
    }

    /*Call rating Service*/
    private void sendRatingRequest(String rating) {
        // Expects a string holding a whole number; onClick passes the rounded-up star count, e.g.
        // "4". The parse only happens when a network is available.
        Request request = null;
        if (NetworkUtils.isNetworkAvailable(mContext)) {
            eventRating = Integer.parseInt(rating);
            String url = ApiUrls.ratingTitle();
            try {
                JSONObject object = new JSONObject();
                object.put("title_id", titleId);
                object.put("username", UserPrefs.getUserName());
                // The platform_id value is fixed for every rating sent from here.
                object.put("platform_id", "1");
                object.put("rating", eventRating);
                RequestBody body = RequestBody.create(JSON, object.toString());

                Request.Builder builder = new Request.Builder();
                builder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(body);
                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask addReadTask = new AppRequestTask(mContext);
            // Handled under the "novel-rating" case in onAppRequestComplete, which only reports
            // success or error and changes no screen data.
            addReadTask.requestSend("novel-rating", request);
            addReadTask.execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.internet_error));
            alert.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            alert.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retry resends the same rating string captured when the dialog was built.
                    sendRatingRequest(rating);
                }
            });
            alert.show();
        }
    }

    /**
     * Shows every app returned by shareText in a grid dialog. Tapping one sends the novel's text,
     * plus the cover when available, directly to that app's activity.
     */
    private void sharePopup(final List<ResolveInfo> list) {
        Dialog sharePopup = new Dialog(mContext);
        sharePopup.requestWindowFeature(Window.FEATURE_NO_TITLE);
        sharePopup.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setContentView(R.layout.popup_share_layout);

        GridView choosePic = (GridView) sharePopup.findViewById(R.id.gv_share);
        choosePic.setAdapter(new SharePopUpGridAdapter(mContext, list));
        choosePic.setOnItemClickListener((parent, view, position, id) -> {
            // The dialog is dismissed before the intent is built, so it closes even if building or
            // starting the intent throws.
            sharePopup.dismiss();
            ResolveInfo info = list.get(position);
            final String packageName = info.activityInfo.packageName;
            try {
                String desc = description;
                // Long descriptions are cut to exactly 100 characters. For example, a
                // 150-character text keeps its first 97 characters plus "...", while a text of
                // exactly 100 characters is kept whole.
                if (description.length() > 100) desc = description.substring(0, 97) + "...";
                // Html.fromHtml followed by toString yields plain text, so the tags only shape
                // line breaks and the bold styling is dropped.
                String shareBody = Html.fromHtml("<b>" + title + " | " + author + "</b> <p>" + desc + "</p><p>https://m.storyshelf.example/details?id=" + titleId + "</p>").toString();

                String shareSubject = "Read \"" + title + " \"on StoryShelf.";

                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "title_share", title);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Only packages whose name contains "gm" or "email" get a subject line; every
                // target gets the same body.
                if (packageName.contains("gm") || packageName.contains("email")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                }

                // The cover is attached only when a URI for the cover view is returned. The
                // read-permission flag lets the receiving app open that URI.
                Uri imageUri = getLocalBitmapUri(ivCoverImg);
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Naming the exact package and activity sends the intent straight to the chosen
                // app instead of through the system chooser.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        });
        sharePopup.show();
    }

    /**
     * Subscribers get the banner view hidden. Everyone else gets it shown, initialised and loaded
     * with a fixed 320x100 size and the ad unit id from resources.
     */
    private void showAdv() {
        if (!UserPrefs.isSubscribed()) {
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            // The ads SDK is initialised on every call, just before the banner is configured and
            // loaded.
            HwAds.init(mContext);
            BannerView bannerView = findViewById(R.id.hw_banner_view);
            bannerView.setAdId(mContext.getResources().getString(R.string.unit_id_share_banner_small));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_100);
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
        } else {
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        }
    }

    /**
     * Keeps only the apps matching the share type. For example, type 2 keeps packages containing
     * "whatsapp" and type 3 keeps those containing "gm" or "email"; any other type matches
     * nothing.
     */
    private void singleShare(int type, final List<ResolveInfo> list) {
        List<ResolveInfo> singleList = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo info = list.get(i);
            String packageName = info.activityInfo.packageName;
            switch (type) {
                case 1:
                    if (packageName.contains("facebook")) {
                        singleList.add(list.get(i));
                    }
                    break;
                case 2:
                    if (packageName.contains("whatsapp")) {
                        singleList.add(list.get(i));
                    }
                    break;
                case 3:
                    if (packageName.contains("gm") || packageName.contains("email")) {
                        singleList.add(list.get(i));
                    }
                    break;
            }
        }
        // With no matching app installed, nothing happens and the user gets no message.
        if (singleList.size() > 0) {
            // Only the first matching activity is used, in the order the package manager returned
            // them.
            ResolveInfo singleInfo = singleList.get(0);

            final String packageName = singleInfo.activityInfo.packageName;
            try {
                String desc = description;
                // Same 97-character truncation and body format as the picker path in sharePopup.
                if (description.length() > 100) desc = description.substring(0, 97) + "...";
                String shareBody = Html.fromHtml("<b>" + title + " | " + author + "</b> <p>" + desc + "</p><p>https://m.storyshelf.example/details?id=" + titleId + "</p>").toString();

                String shareSubject = "Read \"" + title + " \"on StoryShelf.";

                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "title_share", title);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                if (packageName.contains("gm") || packageName.contains("email")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                } else {
                    intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                }

                Uri imageUri = getLocalBitmapUri(ivCoverImg);
                if (imageUri != null) {
                    intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // Addresses the first match directly, so no chooser is shown.
                intent.setClassName(singleInfo.activityInfo.packageName, singleInfo.activityInfo.name);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAppRequestComplete(String tag, String message, int statusCode) {
        // The progress dialog is closed for every completed request, whatever its tag or status.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (tag) {
            case "novel-rating":
                try {
                    JSONObject object = new JSONObject(message);
                    String status = object.getString("status");
                    // Status is compared case-insensitively. An "ERROR" status shows the server's
                    // message in an alert, and any other value shows a generic toast.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(mContext, "Rating Successfully", Toast.LENGTH_LONG).show();
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String errorMsg = object.getString("message");
                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        alert.setTitle("Alert");
                        alert.setMessage(errorMsg);
                        alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        alert.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "related-novels":
                try {
                    JSONObject object = new JSONObject(message);
                    String status = object.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        JSONArray titles = object.getJSONArray("titles");
                        if (titles != null && titles.length() > 0) {
                            // The list is cleared only when a non-empty array arrives, so an empty
                            // result keeps whatever items were already shown.
                            mHomeDataList.clear();
                            for (int i = 0; i < titles.length(); i++) {
                                TitleItem mData = new TitleItem();
                                JSONObject obj = titles.getJSONObject(i);
                                String uuid = obj.getString("uuid");
                                String name = obj.getString("title");
                                // These locals shadow the fields of the same names. Parsing a
                                // related novel never changes this screen's own description,
                                // rating or premium flag.
                                String description = obj.getString("description");
                                float rating = (float) obj.getDouble("ratings");
                                JSONObject genre = obj.getJSONObject("genre");
                                String catId = genre.getString("id");
                                String catName = genre.getString("name");
                                String imgUrl = null;
                                JSONArray images = obj.getJSONArray("images");
                                if (images != null && images.length() > 0) {
                                    JSONObject img = images.getJSONObject(0);
                                    // Takes the value under key "1" of the first image object;
                                    // imgUrl stays null when the images array is empty.
                                    imgUrl = img.getString("1");
                                }
                                // Any missing key throws JSONException and stops the loop. Items
                                // parsed before it stay in the list.
                                String authorName = obj.getString("author_name");
                                String views = obj.getString("total_hits");
                                int nofChapters = obj.getInt("total_chapters");
                                boolean isPremium = obj.getBoolean("premium_title");
                                boolean isShare = obj.getBoolean("share");

                                mData.setTitleId(uuid);
                                mData.setTitle(name);
                                mData.setTitleDescription(description);
                                mData.setTitleRating(rating);
                                mData.setCategoryId(catId);
                                mData.setCategoryName(catName);
                                mData.setImageUrl(imgUrl);
                                mData.setAuthorName(authorName);
                                mData.setNoOfViews(views);
                                mData.setNofChapters(nofChapters);
                                mData.setPremium(isPremium);
                                mData.setIsShare(isShare);
                                mHomeDataList.add(mData);
                            }
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String errorMsg = object.getString("message");
                        AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
                        alert.setTitle("Alert");
                        alert.setMessage(errorMsg);
                        alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        alert.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs outside the try, so the adapter is refreshed even after a parse failure or
                // an error status, showing whatever the list holds at that point.
                mHomeListAdapter.onDataSetChanged(mHomeDataList);
                break;
        }
    }

    @Override
    public void onAppRequestError(String error_msg) {
        // Failures only close the dialog and log the message; the user sees no error here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error_msg);
    }

    @Override
    public void onAppRequestStart(String tag) {
        // A progress dialog is shown only for the two known tags and only while the screen is
        // active.
        if ((tag.equals("novel-rating") || tag.equals("related-novels")) && isActive)
            progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait), mContext.getResources().getString(R.string.fetching_data));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
            // Done opens the details screen for the current titleId and closes this one.
            case R.id.tvSave:
                Bundle bundle = new Bundle();
                bundle.putString("title_id", titleId);
                startActivity(new Intent(mContext, BookDetailActivity.class).putExtras(bundle));
                finish();
                break;
            case R.id.ivFbShare:
                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "button_click", "FB Share");
                shareText(FB);
                break;
            case R.id.ivWhatsAppShare:
                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "button_click", "WHATSAPP Share");
                shareText(WHATS_APP);
                break;
            case R.id.ivEmailShare:
                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "button_click", "EMAIL Share");
                shareText(MAIL);
                break;
            case R.id.ivOther:
                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "button_click", "Share");
                shareText(ALL);
                break;
            case R.id.tvSubmitRating:
                /*Event send*/
                AnalyticsEvents.sendEvent(TAG, "button_click", "Rate This");
                if (UserPrefs.isUserLogIn()) {
                    // The star value is rounded up before use, so 3.5 stars becomes "4" and 0.5
                    // becomes "1"; only an untouched bar (0) is rejected.
                    if (String.valueOf((int) Math.ceil(((RatingBar) findViewById(R.id.rbSelectRating)).getRating())).equals("0")) {
                        displayToast("Please select rating first");
                    } else {
                        sendRatingRequest(String.valueOf((int) Math.ceil(((RatingBar) findViewById(R.id.rbSelectRating)).getRating())));
                    }
                } else {
                    // Logged-out users are sent to the login screen and no rating is sent.
                    Toast.makeText(mContext, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(mContext, SocialLoginActivity.class));
                }
                break;
            case R.id.tvRewardBtn:
                if (UserPrefs.isUserLogIn()) {
                    // Tipping needs both a logged-in user and a non-empty author user id from the
                    // extras. The author, image, ids and cover are forwarded to TipActivity.
                    if (authorUserId != null && !authorUserId.isEmpty()) {
                        Bundle bundleTip = new Bundle();
                        bundleTip.putString("author", author);
                        bundleTip.putString("authorImg", authorImg);
                        bundleTip.putString("authorId", authorUserId);
                        bundleTip.putString("title_id", titleId);
                        bundleTip.putString("cover_image", coverImage);
                        startActivity(new Intent(this, TipActivity.class).putExtras(bundleTip));
                    } else {
                        displayToast("Sorry! can not reward to this author.");
                    }
                } else {
                    // Logged-out users are sent to the login screen and nothing else happens.
                    switchActivity(this, SocialLoginActivity.class);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_share_after_read);

        // Without extras, every field keeps its declared default.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            coverImage = bundle.getString("cover_image");
            title = bundle.getString("title");
            titleId = bundle.getString("title_id");
            author = bundle.getString("author");
            rating = bundle.getFloat("rating");
            categoryId = bundle.getString("category_id");     //*** FOR BOOK RELATED LIST
            isPremium = bundle.getBoolean("is_premium");       //*** FOR BOOK RELATED LIST
            novelLanguage = bundle.getString("novel_language");      //*** FOR BOOK RELATED LIST
            authorUserId = bundle.getString("authorId");
            authorImg = bundle.getString("authorImg");
            description = bundle.getString("description");
        }
        // init runs only after the fields hold the extras it displays.
        init();

        mHomeDataList = new ArrayList<>();
        // The adapter is given the same list instance that onAppRequestComplete later clears and
        // refills.
        mHomeListAdapter = new NovelRowAdapter(mContext, mHomeDataList, 0);
        RecyclerView hlvFeaturedBooks = findViewById(R.id.hlvRelatedList);
        hlvFeaturedBooks.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false));
        // Adds spacing between the horizontal related-novel cards.
        hlvFeaturedBooks.addItemDecoration(new ItemSpacingDecoration(mContext, 0, 12, 0));
        hlvFeaturedBooks.setAdapter(mHomeListAdapter);
        mHomeListAdapter.onDataSetChanged(mHomeDataList);

        hlvFeaturedBooks.addOnItemTouchListener(new RecyclerTouchListener(getApplicationContext(), hlvFeaturedBooks, new RecyclerTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                AnalyticsEvents.sendEvent(TAG, "list_item_click", "You May Like(Novel)");
                // Overwrites this screen's own titleId field with the tapped novel's id before
                // opening it.
                titleId = mHomeDataList.get(position).getTitleId();
                if (titleId != null && !titleId.equals("")) {
                    // Any open reader and chapter-list screens are finished through their static
                    // references, and this screen finishes too, leaving the details screen for the
                    // new novel.
                    if (BookReadingActivity.bookReadingActivity != null) {
                        BookReadingActivity.bookReadingActivity.finish();
                    }
                    if (ChapterListActivity.mChapterListActivity != null) {
                        ChapterListActivity.mChapterListActivity.finish();
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("title_id", titleId);
                    Log.d(TAG, "Title Id : " + titleId);
                    startActivity(new Intent(mContext, BookDetailActivity.class).putExtras(bundle));
                    finish();
                }
            }

            @Override
            public void onLongClick(View view, int position) {
            }
        }));

        // The ad is set up before the related-novels request is posted.
        showAdv();

        // Posted during onCreate, before onStart has set isActive to true.
        sendGerRelatedBooksRequest(categoryId);
    }

    @Override
    protected void onDestroy() {
        // The flag is cleared before the superclass call, on each of destroy, pause and stop.
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Set on both start and resume, so the screen counts as active from onStart onward.
        isActive = true;
        super.onResume();
        //Event Screen Visit
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    protected void onStart() {
        isActive = true;
        super.onStart();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    /**
     * Asks the package manager for every activity that accepts a plain-text send. The result goes
     * to the picker for ALL, or to singleShare for the other codes.
     */
    public void shareText(int type) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/plain");
            List<ResolveInfo> list = getPackageManager().queryIntentActivities(intent, 0);
            // When the screen is not active, the query still runs but nothing is shown or sent.
            if (isActive) {
                if (type == ALL) {
                    sharePopup(list);
                } else {
                    singleShare(type, list);
                }
            }
        } catch (Exception e) {
            // Any failure while querying or sharing is only printed, and no message reaches the
            // user.
            e.printStackTrace();
        }
    }
}
