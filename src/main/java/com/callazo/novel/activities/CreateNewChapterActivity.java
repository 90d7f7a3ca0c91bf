/*
 * Lets an author write a new chapter for a title with a live word count, then save it as a draft,
 * preview it, or save and go on to the author details step. The title id, name and cover come from
 * the launching intent; every action goes through checkValues, which validates the fields and may
 * call sendSaveChapterRequest. That method stores the chapter name and content in fields so
 * onAppRequestComplete can forward them, with the returned uuid, to AuthorDetailsActivity when the
 * submit flag is set. The back button and the system back both save whenever either field holds
 * text, and a banner ad is shown to users without a subscription.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class CreateNewChapterActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Used as the log tag, the analytics screen name and the ad event category.
     */
    private final String TAG = this.getClass().getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * The intent values replace these defaults and are null when an extra is absent; chapterName
     * and chapterContent keep the last values sent so the save response can pass them on.
     */
    private String titleId = "", coverImage = "", title= "", status = "", chapterName ="", chapterContent = "";
    /**
     * Static reference to the most recently created instance, assigned in onCreate.
     */
    public static Activity activity;

    /**
     * Selectors for checkValues; BTN_BACK and BTN_SAVE_DRAFT share one branch.
     */
    private final int BTN_SUBMIT = 0, BTN_PREVIEW = 1, BTN_SAVE_DRAFT = 2, BTN_BACK = 3;
    /**
     * Set only on the submit path and never cleared in this class, so once true, any later
     * successful save by this instance also opens the author details screen.
     */
    private boolean isFromBtnSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_chapter);
        // Assigned before init so the static reference exists as soon as the screen is created.
        activity = this;

        // Get Intent
        Intent intent = getIntent();
        if (intent != null){
            this.titleId = intent.getStringExtra("title_id");
            this.coverImage = intent.getStringExtra("cover_image");
            this.title = intent.getStringExtra("title");

            Log.d(TAG, "Title id : "+this.titleId);
        }

        // Init view
        init();

        // Called after setContentView, since it looks up the banner view in the layout.
        showAdv();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    // Init the view and variables
    private void init(){

        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView)findViewById(R.id.tv_pageTitle)).setText(R.string.new_chapter);
        ((ImageView)findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_more_white);

        ((EditText)findViewById(R.id.etChapterTitle)).setTypeface(BOLD);
        ((EditText)findViewById(R.id.etChapterContent)).setTypeface(REGULAR);

        // The search icon is reused as an overflow button, its image swapped to the more icon in
        // init, and it opens the action menu.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);

        ((EditText)findViewById(R.id.etChapterContent)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counts tokens split on runs of whitespace, for example "one two  three" gives "3
                // Words"; when the text becomes empty the label keeps its last value.
                if (s != null && s.length()>0){
                    String numWords = s.toString().split("\\s+").length+" Words";
                    ((TextView)findViewById(R.id.tvWordCount)).setText(numWords);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    // Menu popup view
    private void  menuPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        // Reflection reaches the popup's mPopup helper and calls its setForceShowIcon(true) so
        // item icons appear; any failure is only printed and the menu still opens, just without
        // icons.
        try {
            // Forces the popup menu to show item icons
            for (Field field : popup.getClass().getDeclaredFields()) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        popup.getMenuInflater().inflate(R.menu.menu_create_chapter, popup.getMenu());
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {

                switch (item.getItemId()){

                    case R.id.menuPreview:
                        // Every menu entry passes the same publish state and only the selector
                        // differs, so review runs the submit branch.
                        checkValues(BTN_PREVIEW, "DF");
                        break;
                    case R.id.menuDraft:
                        checkValues(BTN_SAVE_DRAFT, "DF");
                        break;
                    case R.id.menuReview:
                        checkValues(BTN_SUBMIT, "DF");
                        break;
                }

                return true;
            }
        });
        popup.show();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){

            case R.id.iv_backBtn:
                // Same path as the system back, so leaving with any text saves it first.
                checkValues(BTN_BACK, "DF");
                break;

            case R.id.iv_searchBtn:
                menuPopUp(findViewById(R.id.iv_searchBtn));
                break;
        }
    }

    // Checks the values of chapter name and content
    private void checkValues(int btnId, String chapPublishedState){

        EditText etChapterName = findViewById(R.id.etChapterTitle);
        EditText etChapContent = findViewById(R.id.etChapterContent);

        switch (btnId){

            // Submit and preview both need a non-empty trimmed name and content; submit also sets
            // isFromBtnSubmit before saving.
            case BTN_SUBMIT:
                if (etChapterName.getText().toString().trim().isEmpty())
                    displayToast("Plz enter Name of Chapter");
                else if (etChapContent.getText().toString().trim().isEmpty())
                    displayToast("Plz write Story of Chapter");
                else {
                    isFromBtnSubmit = true;
                    sendSaveChapterRequest(etChapterName.getText().toString().trim(), etChapContent.getText().toString().trim(), chapPublishedState);
                }
                break;

            case BTN_PREVIEW:
                if (etChapterName.getText().toString().trim().isEmpty())
                    displayToast("Plz enter Name of Chapter");
                else if (etChapContent.getText().toString().trim().isEmpty())
                    displayToast("Plz write Story of Chapter");
                else{
                    // Preview passes the unsaved text with call_from NEW and saves nothing on the
                    // server.
                    Bundle bundle = new Bundle();
                    bundle.putString("title_id", this.titleId);
                    bundle.putString("title", this.title);
                    bundle.putString("call_from", "NEW");
                    bundle.putString("chapter_name", etChapterName.getText().toString().trim());
                    bundle.putString("description", etChapContent.getText().toString().trim());
                    bundle.putString("cover_image", this.coverImage);
                    startActivity(new Intent(this, PreviewActivity.class).putExtras(bundle));
                }
                break;

            case BTN_BACK:
            case BTN_SAVE_DRAFT:

                // Tested on the raw text, so only two fully empty fields close without saving;
                // otherwise an empty name is sent as Untitled, e.g. an empty name with content
                // "abc" saves a chapter titled Untitled.
                if (etChapterName.getText().toString().isEmpty() && etChapContent.getText().toString().isEmpty())
                    finish();

                else sendSaveChapterRequest(etChapterName.getText().toString().isEmpty()?"Untitled":etChapterName.getText().toString().trim(), etChapContent.getText().toString().trim(), chapPublishedState);
                break;
        }
    }

    /**
     * Returns device local time as year-month-day with a 24-hour clock; it is printed to standard
     * output, then formatted again from the same Date, so both strings match.
     */
    private String currentTime(){
        long unixTime = System.currentTimeMillis();
        Date date = new Date(unixTime);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        System.out.println(dateFormat.format(date));
        return dateFormat.format(date);
    }

    // Save Chapter Request
    private void sendSaveChapterRequest(final String chapName, final String chapDescp, final String chapPublishedState){

        if (NetworkUtils.isNetworkAvailable(this)){
            Request readNowReq = null;
            // Set only when online, just before the request, so the completion callback sees the
            // values of the latest send.
            this.status = chapPublishedState;
            this.chapterName = chapName;
            this.chapterContent = chapDescp;
            String endpoint = ApiUrls.saveChapter();

            try{
                JSONObject object = new JSONObject();
                object.put("title_uuid", this.titleId);
                object.put("title", chapName);
                object.put("content", chapDescp);
                // publish_date is the device time at the moment of sending.
                object.put("publish_date", currentTime());
                object.put("publish_status", chapPublishedState);


                RequestBody body = RequestBody.create(UrlConstants.JSON, object.toString());

                Request.Builder builder = new Request.Builder();
                builder.url(endpoint).addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken()).post(body);

                readNowReq = builder.build();

            }catch (JSONException e){
                e.printStackTrace();
            }

            AppRequestTask request = new AppRequestTask(this);
            // This tag matches the cases in onAppRequestStart and onAppRequestComplete, which show
            // the dialog and handle the response.
            request.requestSend("save-chapter", readNowReq);
            request.execute();

        }
        else{
            // Offline: retry calls this method again with the same three values, repeating the
            // network check; cancel leaves the screen open with its text.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel),null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSaveChapterRequest(chapName, chapDescp, chapPublishedState);
                }
            });
            alertDialog.show();
        }
    }

    @Override
    public void onAppRequestStart(String tag) {

        switch (tag){

            case "save-chapter":
                // Stored in the field so the completion and error callbacks can dismiss it.
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
                break;

        }
    }

    @Override
    public void onAppRequestComplete(String tag, String responseString, int StatusCode) {

        // Dismissed first so the dialog never outlives the request, whatever the response holds.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (tag){

            case "save-chapter":
                try {

                    JSONObject object = new JSONObject(responseString);
                    // A uuid in the response is the only success signal; its value becomes the
                    // chapter_id for the author details screen.
                    if (object.has("uuid")) {
                        String uuid = object.getString("uuid");
                        if (isFromBtnSubmit){
                            Bundle bundle = new Bundle();
                            bundle.putString("title_id", this.titleId);
                            bundle.putString("chapter_id", uuid);
                            bundle.putString("title", this.title);
                            bundle.putString("chapter_name", this.chapterName);
                            bundle.putString("cover_image", this.coverImage);
                            bundle.putString("chapter_content", this.chapterContent);
                            startActivity(new Intent(this, AuthorDetailsActivity.class).putExtras(bundle));
                        }
                        // Finishes after any response with a uuid, whether or not the next screen
                        // was opened.
                        finish();
                    }
                    else displayToast("Something went wrong");
                }catch (JSONException e){
                    // A response that is not valid JSON is only printed; the screen stays open
                    // with its text.
                    e.printStackTrace();
                }
                break;

        }
    }

    @Override
    public void onAppRequestError(String error) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Only logged after the dialog closes, so the screen stays open and the user sees no
        // message.
        Log.e(TAG, error);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back closes the screen only through finish in
        // checkValues or after a save response with a uuid.
        checkValues(BTN_BACK, "DF");
    }

    private void showAdv(){

        // Only users without a subscription see the banner.
        if (!UserPrefs.isSubscribed()){

            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);

            // Initial hwAds
            HwAds.init(this);
            // The ads SDK is initialised just above, before this banner is set up; its unit id
            // comes from string resources and its size is 320x100.
            BannerView bannerView = findViewById(R.id.hw_banner_view);
            bannerView.setAdId(getResources().getString(R.string.unit_id_new_chapter_banner_small));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_100);

            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);

            AnalyticsEvents.sendEvent(TAG, "advertisement", "Banner");
        }
        else{
            // Subscribers get a hidden banner with no SDK setup and no ad event.
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        }
    }
}
