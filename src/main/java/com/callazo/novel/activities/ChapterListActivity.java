/*
 * Shows a novel's chapter list under a header with its cover, title and author, and lets the
 * reader open a chapter, unlock one, or save the novel to a collection. onCreate reads the novel
 * details from the launching intent, builds the list, header and interstitial ad, then fetches the
 * chapters. Every server call is a form POST run by AppRequestTask under a request name, and its
 * response returns through onAppRequestComplete, which switches on that name. Tapping a chapter
 * opens the unlock popup or the reading screen, sometimes after an ad. The tapped index is kept in
 * chapterPosition so that later callbacks (ad closed or failed, unlock success) open that same
 * chapter.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.request.RequestOptions;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.adapters.NovelChaptersAdapter;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.model.ChapterItem;
/*
 * Activity class for displaying the  Chapter Lists
 */
public class ChapterListActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    //- Declare Variables
    private final String TAG = "Novel Chapter Screen";
    /**
     * Novel details copied from the launching extras and passed on to the reading screen; when
     * extras exist but a key is absent, Bundle.getString gives null, so these can be null instead
     * of the defaults shown here.
     */
    private String coverImage = "", title = "", titleId = "", description = "", author = "", categoryName = "",
            categoryId = "", noOfViews = "", chapterId = "", chapterName = "", novelLanguage = "ms",
            authorUserId = "", authorImg = "";
    private float rating = 0;
    /**
     * premiumId keeps 6 only when there are no extras at all, since a bundle without the key gives
     * 0. chapterPosition is an index into mChapterDataList, which is the list position minus one
     * for the header. mPagerIndex is sent as page_no and is not changed in this class, so it stays
     * 0.
     */
    private int premiumId = 6, chapterPosition = 0, mPagerIndex = 0;
    /**
     * Each flag is false when the extras lack its key, because Bundle.getBoolean defaults to
     * false.
     */
    private boolean isPremium = false, isShare = false, isFromCollectionTab = false;
    private NovelChaptersAdapter mChapterListAdapter;
    /**
     * Shared with the adapter as the same instance; chapter index i appears at list position i + 1
     * because of the header row.
     */
    private ArrayList<ChapterItem> mChapterDataList;
    /**
     * Shown only for chapter-list and unlock-chapters requests, and dismissed on completion, on
     * error, and in onStop and onDestroy.
     */
    private ProgressDialog progressDialog;
    /**
     * Title-less dialog built in onCreate and dismissed in onStop and onDestroy; the unlock popup
     * creates its own local dialog instead.
     */
    private Dialog dialog = null;
    private InterstitialAd mInterstitialAd;
    private ImageView ivCollectionBtn;
    /**
     * Secure ANDROID_ID, read only when extras are present and otherwise left empty; it is sent as
     * device_id when saving to the collection.
     */
    private String deviceId = "";

    /**
     * Static reference to the most recently created instance, set in onCreate and not cleared
     * anywhere in this class.
     */
    public static Activity mChapterListActivity;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_chapter);

        // For getting the values from previous screen
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            coverImage = mBundle.getString("cover_image");
            title = mBundle.getString("title");
            titleId = mBundle.getString("title_id");
            description = mBundle.getString("description");
            author = mBundle.getString("author");
            authorUserId = mBundle.getString("authorId");
            authorImg = mBundle.getString("authorImg");
            categoryName = mBundle.getString("category_name");
            categoryId = mBundle.getString("category_id");
            noOfViews = mBundle.getString("no_of_views");
            isPremium = mBundle.getBoolean("is_premium");
            rating = mBundle.getFloat("rating");
            chapterId = mBundle.getString("chapter_id");
            chapterName = mBundle.getString("chapter_name");
            premiumId = mBundle.getInt("premiumId");
            isShare = mBundle.getBoolean("is_share");
            isFromCollectionTab = mBundle.getBoolean("is_from_collection_tab");
            novelLanguage = mBundle.getString("novel_language");
            deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        mChapterListActivity = this;
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // For setting up the page title
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.btn_text_content));
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);

        // Defining the ListView for displaying the Chapter Lists
        ListView lvAllChap = (ListView) findViewById(R.id.lvAllChap);

        // Displaying a heading view to the ListView by getting data from Previous Screen
        LayoutInflater menuInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, so it gets the list's layout params;
        // addHeaderView then makes it position 0 and moves every chapter row down by one, which
        // the item click handler undoes.
        @SuppressLint("InflateParams") View viewHeader = menuInflater.inflate(R.layout.header_chapter_list, lvAllChap, false);
        lvAllChap.addHeaderView(viewHeader);

        // Defining the text views of the heading view
        ImageView ivTitleImg = (ImageView) viewHeader.findViewById(R.id.ivTitleImg);
        TextView tvTitle = (TextView) viewHeader.findViewById(R.id.tvTitle);
        TextView tvAuthor = (TextView) viewHeader.findViewById(R.id.tvAuthor);
        tvTitle.setTypeface(BOLD);
        tvAuthor.setTypeface(REGULAR);

        // Displaying the Title and Author Name
        tvTitle.setText(title);
        tvAuthor.setText(author);

        // Displaying the Cover Image of the Novel
        if (coverImage != null && !coverImage.equals("") && !coverImage.equals("null")) {
            // Reached only for a real URL, since null, empty and the literal text "null" skip
            // loading. The same drawable is used as the placeholder while loading and as the image
            // on error.
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.placeholder(R.drawable.default_imgload).error(R.drawable.default_imgload);
            Glide.with(this).load(coverImage).apply((RequestOptions) requestOptions).into(ivTitleImg);
        }

        // Event Handling for the user action
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        // The top-bar view with the search id acts as the add-to-collection button; onClick sends
        // its id to sendSaveCollectionRequest.
        ivCollectionBtn = (ImageView) findViewById(R.id.iv_searchBtn);

        // For showing the Advertisement
        HwAds.init(this);
        // HwAds.init runs before the interstitial is created; the ad itself is loaded later, in
        // showAdv, only when a chapter tap calls for it.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdId(getResources().getString(R.string.unit_id_interstitial_adv));

        // Defining the Chapter ArrayList
        mChapterDataList = new ArrayList<ChapterItem>();

        // Defining the Adapter for displaying the ListView
        mChapterListAdapter = new NovelChaptersAdapter(ChapterListActivity.this, mChapterDataList);
        // The adapter keeps the same list instance, so adding to mChapterDataList and calling
        // onDataSetChanged refreshes the rows.
        lvAllChap.setAdapter(mChapterListAdapter);

        // Event Handling on List Item Click
        lvAllChap.setOnItemClickListener((parent, view, position, id) -> {
            // Position 0 is the header and opens BookDetailActivity with only title_id; any other
            // position maps to chapter index position - 1, e.g. position 3 is chapter index 2.
            if (position != 0) {
                chapterPosition = position - 1;
                // The flag stored by setLocked comes from unlock_success. When it is false the
                // unlock popup opens; when it is true the chapter is readable and opens directly.
                if (!mChapterDataList.get(chapterPosition).isLocked()) {
                    unlockChapterPopUp(chapterPosition);
                } else {
                    AnalyticsEvents.sendEvent(TAG, "list_item_click", "Read Chapters");
                    if (!UserPrefs.isSubscribed()) {
                        // Non-subscribers try an ad first on every list position that is a
                        // multiple of five, e.g. tapping position 10 (chapter index 9) goes
                        // through showAdv, while position 7 opens the chapter at once.
                        if (position > 1 && position % 5 == 0) {
                            showAdv();
                        } else {
                            callBookReading(chapterPosition);
                        }
                    } else {
                        callBookReading(chapterPosition);
                    }
                }

            } else {
                AnalyticsEvents.sendEvent(TAG, "list_item_click", "Novel Details");
                Bundle detailBundle = new Bundle();
                detailBundle.putString("title_id", titleId);
                startActivity(new Intent(ChapterListActivity.this, BookDetailActivity.class).putExtras(detailBundle));
            }
        });

        // Opening the chapter once the Advertisement is closed or fails
        mInterstitialAd.setAdListener(new AdListener() {
            // Closing or failing both continue to the chapter stored in chapterPosition, so the
            // outcome of the ad does not keep the user from the chapter.
            @Override
            public void onAdClosed() {
                callBookReading(chapterPosition);
            }

            @Override
            public void onAdFailed(int errorCode) {
                callBookReading(chapterPosition);
            }
        });

        // Event Handling for the Add to Collection Button
        ivCollectionBtn.setOnClickListener(this);

        //Sending the Get Chapter Request on page load
        sendGetChaptersRequest(titleId);

        // The referral code is requested through getFbReferralCode only while none is stored.
        if (UserPrefs.getFriendReferralCode().isEmpty())
            getFbReferralCode(this);
    }

    /**
     * For displaying the Advertisement
     */
    private void showAdv() {
        // Loads a new ad on each call and gives it one second. The Handler posts to the looper of
        // the calling thread, which is the main thread for list clicks. If the ad has loaded by
        // then, it is shown and the listener opens the chapter when it closes; otherwise the
        // chapter opens straight away.
        AdParam adParam = new AdParam.Builder().build();
        mInterstitialAd.loadAd(adParam);
        new Handler().postDelayed(() -> {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
                AnalyticsEvents.sendEvent(TAG, "advertisement", "Interstitial");
            } else {
                Log.d(TAG, "The interstitial wasn't loaded yet.");
                callBookReading(chapterPosition);
            }
        }, 1000);
    }

    /**
     * For unlocking the Chapters
     */
    @SuppressLint("SetTextI18n")
    private void unlockChapterPopUp(int position) {

        // Creates a new popup on each tap. It is aligned to the bottom, full width and sized to
        // its content.
        Dialog dialog = new Dialog(this, R.style.Custom_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window mWindow = dialog.getWindow();
        if (mWindow != null) {
            WindowManager.LayoutParams wlp = mWindow.getAttributes();
            wlp.gravity = Gravity.BOTTOM;
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Clearing FLAG_DIM_BEHIND keeps the screen behind the popup undimmed.
            wlp.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            mWindow.setAttributes(wlp);
        }

        dialog.setContentView(R.layout.popup_unlock_chapter);

        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        TextView tvUnlockChapPrice = (TextView) dialog.findViewById(R.id.tvUnlockChapPrice);
        TextView tvAutoUnlockDiscount = (TextView) dialog.findViewById(R.id.tvAutoUnlockDiscount);
        TextView tvContinueBtn = (TextView) dialog.findViewById(R.id.tvContinueBtn);
        SwitchCompat switchButton = (SwitchCompat) dialog.findViewById(R.id.switchBtn);

        // The price text is unlock_price exactly as received from the server and is shown
        // unchanged.
        String strAutoUnlockDiscount = mChapterDataList.get(position).getUnlockPrice();
        String strDiscount = "Save " + mChapterDataList.get(position).getUnlockDiscount() + " on auto-unlocking";

        tvUnlockChapPrice.setText(strAutoUnlockDiscount);

        // Finds where the discount text sits so that only that part is coloured. With discount
        // "20%", strDiscount is "Save 20% on auto-unlocking", indexOf gives 5 and end is 8, so
        // only "20%" gets the colour span. indexOf returns the first match in the sentence.
        int start = strDiscount.indexOf(mChapterDataList.get(position).getUnlockDiscount());
        int end = start + mChapterDataList.get(position).getUnlockDiscount().length();
        String text = strDiscount.substring(start, end);
        Log.e(TAG, "Start : " + start + " End : " + end + " SubStr : " + text);

        Spannable spannable = new SpannableString(strDiscount);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#ee4037")),
                start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvAutoUnlockDiscount.setText(spannable);

        // Logged-in users send the unlock request with isAutoUnlock 1 when the switch is on and 0
        // when it is off; other users go to the login screen and nothing is unlocked. The popup
        // closes either way, and the chapter opens later only on a SUCCESS response.
        tvContinueBtn.setOnClickListener(v -> {
            if (UserPrefs.isUserLogIn()) {
                boolean isAllow = switchButton.isChecked();
                Log.e(TAG, "Switch : " + isAllow);
                sendUnlockChaptersRequest(mChapterDataList.get(position).getChapterId(), isAllow ? 1 : 0);
            } else {
                switchActivity(this, SocialLoginActivity.class);
            }
            dialog.dismiss();
        });

        dialog.show();

    }

    /**
     * For Sending the Get Chapter Lists Request
     */
    private void sendGetChaptersRequest(String titleId) {
        // Posts m=chapters with the title id and access token; the reply is handled under
        // "chapter-list". When offline, an alert offers a retry that runs this method again with
        // the same title id, while cancel does nothing.
        if (NetworkUtils.isNetworkAvailable(ChapterListActivity.this)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "chapters")
                    .add("id", titleId)
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.books.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask mRequestHandler = new AppRequestTask(this);
            mRequestHandler.requestSend("chapter-list", request);
            mRequestHandler.execute();
        } else {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(ChapterListActivity.this);
            mAlert.setTitle(getResources().getString(R.string.internet_error));
            mAlert.setMessage(getResources().getString(R.string.internet_error_message));
            mAlert.setNeutralButton(getResources().getString(R.string.cancel), null);
            mAlert.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendGetChaptersRequest(titleId));
            mAlert.show();
        }
    }

    /**
     * Method to send Unlock Chapter request to server
     */
    private void sendUnlockChaptersRequest(String chapterId, int isAllow) {
        // Posts m=unlockchapters with the chapter uuid and isAutoUnlock as "1" or "0". The success
        // handler marks the row at chapterPosition, not the row with this id, so it relies on
        // chapterPosition still pointing at the tapped chapter.
        if (NetworkUtils.isNetworkAvailable(ChapterListActivity.this)) {

            FormBody formBody = new FormBody.Builder().add("m", "unlockchapters")
                    .add("chapterUuid", chapterId)
                    .add("isAutoUnlock", String.valueOf(isAllow))
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.books.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask mRequestHandler = new AppRequestTask(this);
            mRequestHandler.requestSend("unlock-chapters", request);
            mRequestHandler.execute();

        } else {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(ChapterListActivity.this);
            mAlert.setTitle(getResources().getString(R.string.internet_error));
            mAlert.setMessage(getResources().getString(R.string.internet_error_message));
            mAlert.setNeutralButton(getResources().getString(R.string.cancel), null);
            mAlert.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendUnlockChaptersRequest(chapterId, isAllow));
            mAlert.show();
        }
    }

    /**
     * For Sending the Save to Collection Request
     */
    private void sendSaveCollectionRequest() {
        // Posts m=collection with title_id, device_id, and the access token under the key "token".
        // No progress dialog is shown for this request.
        if (NetworkUtils.isNetworkAvailable(ChapterListActivity.this)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "collection")
                    .add("title_id", titleId)
                    .add("device_id", deviceId)
                    .add("token", UserPrefs.getAccessToken())
                    .build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.books.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask mRequestHandler = new AppRequestTask(this);
            mRequestHandler.requestSend("save-collection", request);
            mRequestHandler.execute();
        } else {
            AlertDialog.Builder mAlert = new AlertDialog.Builder(ChapterListActivity.this);
            mAlert.setTitle(getResources().getString(R.string.internet_error));
            mAlert.setMessage(getResources().getString(R.string.internet_error_message));
            mAlert.setNeutralButton(getResources().getString(R.string.cancel), null);
            mAlert.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendSaveCollectionRequest());
            mAlert.show();
        }
    }

    /**
     * Showing a progress dialog when a request starts
     */
    @Override
    public void onAppRequestStart(String requestName) {
        // Only these two names raise a progress dialog; save-collection has no case here and runs
        // with no indicator.
        switch (requestName) {
            case "chapter-list":
            case "unlock-chapters":
                progressDialog = ProgressDialog.show(ChapterListActivity.this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.fetching_data));
                break;
        }
    }

    /**
     * Receiving the data from the server and Parsing the JSON result
     */
    @Override
    public void onAppRequestComplete(String requestName, String response, int statusCode) {
        // Runs for every request name; the isShowing check keeps it harmless when no dialog is
        // open, as with save-collection.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestName) {
            case "chapter-list":
                try {
                    // Each chapter becomes a ChapterItem appended to the existing list, so a
                    // second successful response adds its rows after the first. A missing key
                    // throws JSONException and ends the loop, and items added before the throw
                    // stay in the list.
                    JSONObject mRootObj = new JSONObject(response);
                    String strStatus = mRootObj.getString("status");

                    // SUCCESS is matched ignoring case, but ERROR only in exact uppercase; any
                    // other status gives the generic toast.
                    if (strStatus.equalsIgnoreCase("SUCCESS")) {
                        int total_chapters = mRootObj.getInt("total_chapters");
                        JSONArray chaptersAry = mRootObj.getJSONArray("chapters");
                        if (chaptersAry != null) {
                            if (chaptersAry.length() > 0) {
                                for (int index = 0; index < chaptersAry.length(); index++) {
                                    JSONObject chapObject = chaptersAry.getJSONObject(index);
                                    ChapterItem chapDataModel = new ChapterItem();

                                    String uuId = chapObject.getString("uuid");
                                    String chapName = chapObject.getString("chapterName");
                                    boolean isLocked = chapObject.getBoolean("unlock_success");
                                    String lockPrice = chapObject.getString("unlock_price");
                                    String unlockDiscount = chapObject.getString("unlock_discount");

                                    chapDataModel.setChapterId(uuId);
                                    chapDataModel.setChapterName(chapName);
                                    chapDataModel.setLocked(isLocked);
                                    chapDataModel.setUnlockPrice(lockPrice);
                                    chapDataModel.setUnlockDiscount(unlockDiscount);

                                    mChapterDataList.add(chapDataModel);
                                }
                            }
                        }
                    } else if (strStatus.equals("ERROR")) {
                        String message = mRootObj.getString("message");
                        AlertDialog.Builder mAlert = new AlertDialog.Builder(ChapterListActivity.this);
                        mAlert.setTitle("Alert");
                        mAlert.setMessage(message);
                        mAlert.setNeutralButton(getResources().getString(R.string.cancel), null);
                        mAlert.show();
                    } else {
                        Toast.makeText(ChapterListActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }

                // Runs after success, error status and parse failure alike, so the adapter always
                // shows whatever rows were added.
                mChapterListAdapter.onDataSetChanged(mChapterDataList);
                break;

            case "unlock-chapters":
                try {

                    JSONObject mRootObj = new JSONObject(response);
                    String strStatus = mRootObj.getString("status");

                    if (strStatus.equalsIgnoreCase("SUCCESS")) {
                        displayToast("Chapter unlocked successfully");
                        // Marks the tapped chapter readable, refreshes the rows and opens it, so
                        // the popup flow ends in the reading screen.
                        mChapterDataList.get(chapterPosition).setLocked(true);
                        mChapterListAdapter.onDataSetChanged(mChapterDataList);
                        callBookReading(chapterPosition);
                    } else if (strStatus.equalsIgnoreCase("ERROR")) {
                        String message = mRootObj.getString("message");

                        AlertDialog.Builder mAlert = new AlertDialog.Builder(ChapterListActivity.this);
                        mAlert.setTitle("Alert");
                        mAlert.setMessage(message);
                        // When the server message contains the text 531, a top-up button that
                        // opens RechargeActivity is added next to cancel.
                        if (message.contains("531")) {
                            mAlert.setPositiveButton(getResources().getString(R.string.top_up_now), (dialog, which) -> switchActivity(ChapterListActivity.this, RechargeActivity.class));
                        }
                        mAlert.setNeutralButton(getResources().getString(R.string.cancel), null);
                        mAlert.show();
                    } else {
                        Toast.makeText(ChapterListActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;

            case "save-collection":
                try {

                    JSONObject mRootObj = new JSONObject(response);
                    String strStatus = mRootObj.getString("status");

                    // A success status shows the stored confirmation text; any other status shows
                    // the literal toast "ERROR".
                    if (strStatus.equalsIgnoreCase("SUCCESS")) {
                        displayToast(getResources().getString(R.string.succesfully_addedto_collection));
                    } else {
                        displayToast("ERROR");
                    }
                } catch (JSONException je) {
                    je.printStackTrace();
                }
                break;
        }
    }

    /**
     * Transport failures only dismiss the progress dialog and log the response; the user sees no
     * message and there is no retry.
     */
    @Override
    public void onAppRequestError(String errorResponse) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, errorResponse);
    }

    /**
     * Event Handling for the view click
     *
     * @param view The View clicked by the user from the screen
     */
    @Override
    public void onClick(View view) {
        // The back button closes the screen; the search-id button logs an analytics event and
        // saves the novel to the collection.
        switch (view.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
            case R.id.iv_searchBtn:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Add to Collection");
                sendSaveCollectionRequest();
                break;
        }
    }

    /**
     * For displaying the Book Reading Screen
     */
    private void callBookReading(int chapterPosition) {
        // Rebuilds the extras this screen received and adds the chapter id and name at the given
        // index, which must be a valid index into mChapterDataList. page_no carries mPagerIndex,
        // which is 0 here, and is_from_chapter_list is always true.
        Bundle mBundle = new Bundle();
        mBundle.putString("cover_image", coverImage);
        mBundle.putString("title", title);
        mBundle.putString("title_id", titleId);
        mBundle.putString("description", description);
        mBundle.putString("author", author);
        mBundle.putString("authorId", authorUserId);
        mBundle.putString("authorImg", authorImg);
        mBundle.putFloat("rating", rating);
        mBundle.putString("category_name", categoryName);
        mBundle.putString("category_id", categoryId);
        mBundle.putString("no_of_views", noOfViews);
        mBundle.putBoolean("is_premium", isPremium);

        mBundle.putString("chapter_id", mChapterDataList.get(chapterPosition).getChapterId());
        mBundle.putString("chapter_name", mChapterDataList.get(chapterPosition).getChapterName());
        mBundle.putInt("page_no", mPagerIndex);

        mBundle.putInt("premiumId", premiumId);
        mBundle.putBoolean("is_share", isShare);
        mBundle.putBoolean("is_from_chapter_list", true);
        mBundle.putBoolean("is_from_collection_tab", isFromCollectionTab);
        mBundle.putString("novel_language", novelLanguage);

        startActivity(new Intent(ChapterListActivity.this, BookReadingActivity.class).putExtras(mBundle));
    }

    @Override
    public void onResume() {
        super.onResume();

        // On return, for example from the reading screen, the list is pushed to the adapter again
        // so the rows show any changes. This is skipped while the list is empty, including the
        // first onResume before the chapters arrive.
        if (mChapterDataList != null && mChapterDataList.size() > 0)
            mChapterListAdapter.onDataSetChanged(mChapterDataList);
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Dismisses any dialog still showing before the window goes away, since Android reports a
        // leaked window for dialogs left open past onDestroy.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Same dismissal as onDestroy, so no dialog stays open while the screen is hidden.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onStop();
    }
}
