/*
 * Shows a chapter's name and content, passed in as intent extras, with a publish button. Tapping
 * it checks that both are filled in and forwards all the chapter fields to AuthorDetailsActivity.
 * sendSaveChapterRequest posts the chapter as JSON under the tag "save-chapter". When the reply
 * holds a "uuid", the AppRequestListener callbacks open ShareActivity and close this screen along
 * with any open chapter editor. The isActive flag follows the lifecycle and decides whether the
 * progress dialog may be shown.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
public class PreviewActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Created in onAppRequestStart only while isActive, so it may be null when the complete or
     * error callbacks run.
     */
    private ProgressDialog progressDialog;

    /**
     * These empty defaults last only until onCreate reads the extras, which may replace them with
     * whatever the bundle holds.
     */
    private String content = "";
    private String chapterName = "";
    private String titleId = "";
    private String chapterId = "";
    /**
     * "EDIT" means an existing chapter, so chapterId is read and sent as "uuid".
     */
    private String callFrom = "";
    private String title = "";
    private String coverImage = "";

    /**
     * True from onStart or onResume until onPause, onStop or onDestroy.
     */
    private boolean isActive = false;

    /**
     * Uses the pattern "yyyy-MM-dd HH:mm:ss" with a 24-hour clock in the device's default time
     * zone. The annotation silences the lint warning about the default locale.
     */
    @SuppressLint("SimpleDateFormat")
    private String currentTime() {
        long yourmilliseconds = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date resultdate = new Date(yourmilliseconds);
        System.out.println(sdf.format(resultdate));
        return sdf.format(resultdate);
    }

    /**
     * Uses chapterName and content, so onCreate must read the extras before calling this.
     */
    private void init() {
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(chapterName);
        ((TextView) findViewById(R.id.tvSave)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvSave)).setText(R.string.btn_publish);

        findViewById(R.id.tvSave).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvContent)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvContent)).setText(content);
    }

    /**
     * Always sends publish_status "P". The request carries the auth token from UserPrefs.
     */
    private void sendSaveChapterRequest(final String title,
                                        final String content) {
        // When offline, no request is built. The dialog's retry button calls this method again
        // with the same title and content, so the network check runs again.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String SERVICE_URL = ApiUrls.saveChapter();
            JSONObject parameters = new JSONObject();
            Request request = null;
            try {
                parameters.put("title_uuid", titleId);
                parameters.put("title", title);
                parameters.put("content", content);
                parameters.put("publish_date", currentTime());
                // "P" goes out as the publish status for every request this method builds.
                parameters.put("publish_status", "P");

                // Only edits send "uuid". Without it the chapter is saved as new.
                if (callFrom.equals("EDIT")) {
                    parameters.put("uuid", chapterId);
                }
                RequestBody formBody = RequestBody.create(UrlConstants.JSON, parameters.toString());
                Request.Builder builder = new Request.Builder();
                builder = builder.url(SERVICE_URL)
                        .addHeader("Content-Type",
                                "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(formBody);

                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(this);
            // The "save-chapter" tag is passed back to onAppRequestStart, onAppRequestComplete and
            // onAppRequestError, which switch on it.
            task.requestSend("save-chapter", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    this);
            alertDialog.setTitle(getResources().getString(
                    R.string.internet_error));
            alertDialog.setMessage(getResources().getString(
                    R.string.internet_error_message));
            alertDialog.setNeutralButton(
                    getResources().getString(R.string.cancel), null);
            alertDialog.setPositiveButton(
                    getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            sendSaveChapterRequest(title, content);
                        }
                    });
            alertDialog.show();
        }
    }

    /**
     * Treats the literal string "null" the same as an empty string. For example, a chapterName of
     * "null" shows the first toast and never reaches the content check.
     */
    private void checkValues() {
        if (chapterName.equals("null") || chapterName.equals("")) {
            displayToast("Plz enter Name of Chapter");
        } else if (content.equals("null") || content.equals("")) {
            displayToast("Plz write Story of Chapter");
        } else {
            Bundle bundle = new Bundle();
            bundle.putString("title_id", titleId);
            bundle.putString("chapter_id", chapterId);
            bundle.putString("title", title);
            bundle.putString("chapter_name", chapterName);
            bundle.putString("cover_image", coverImage);
            // The content arrived under the key "description" but is passed on under
            // "chapter_content".
            bundle.putString("chapter_content", content);
            startActivity(new Intent(this, AuthorDetailsActivity.class).putExtras(bundle));
        }
    }

    @Override
    public void onAppRequestComplete(String from, final String response,
                                     int responseCode) {
        // Dismissed before the response is parsed, so the dialog also closes when parsing fails.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (from) {
            case "save-chapter":
                try {
                    JSONObject responseJSON = new JSONObject(response);
                    // The presence of "uuid" in the reply is the only sign of success. The value
                    // itself is read but not used.
                    if (responseJSON.has("uuid")) {
                        responseJSON.getString("uuid");
                        displayToast("Successfully Submitted");
                        Bundle args = new Bundle();
                        args.putString("title_id", titleId);
                        args.putString("cover_image", coverImage);
                        args.putString("chapter_name", chapterName);
                        args.putString("title", title);
                        Intent intent = new Intent(this, ShareActivity.class).putExtras(args);
                        startActivity(intent);
                        // This screen closes first, then any chapter editor still open through its
                        // static activity reference, so Back from ShareActivity does not land in
                        // the editor.
                        finish();
                        if (CreateNewChapterActivity.activity != null)
                            CreateNewChapterActivity.activity.finish();
                        if (UpdateChapterActivity.activity != null)
                            UpdateChapterActivity.activity.finish();
                    } else {
                        displayToast("Something went wrong");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String from) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only the tag is logged. This callback receives no status or error detail.
        Log.e(TAG, from);
    }

    @Override
    public void onAppRequestStart(String from) {
        switch (from) {
            case "save-chapter":
                // Skips the dialog while the activity is not in the foreground.
                if (isActive) {
                    progressDialog = ProgressDialog.show(this, getResources()
                                    .getString(R.string.please_wait),
                            getResources().getString(R.string.fetching_data));
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_backBtn:
                finish();
                break;
            // tvSave is relabelled as the publish button in init. It does not save directly but
            // goes through checkValues.
            case R.id.tvSave:
                checkValues();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            content = bundle.getString("description");
            chapterName = bundle.getString("chapter_name");
            title = bundle.getString("title");
            titleId = bundle.getString("title_id");
            callFrom = bundle.getString("call_from");
            coverImage = bundle.getString("cover_image");
            // chapter_id is read only for edits, so chapterId stays empty for new chapters.
            if (callFrom.equalsIgnoreCase("EDIT")) {
                chapterId = bundle.getString("chapter_id");
            }
        }
        init();
    }

    @Override
    protected void onPause() {
        isActive = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        isActive = false;
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        isActive = false;
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isActive = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        AnalyticsEvents.sendScreenView(TAG);
    }
}
