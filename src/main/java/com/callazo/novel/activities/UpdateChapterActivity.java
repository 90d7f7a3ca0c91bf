/*
 * Lets a signed-in writer edit one existing chapter, identified by title and chapter ids from the
 * intent extras. onCreate wires the views, then either opens the social login screen when no
 * usable token is stored or loads the chapter with a "get-chapter" JSON post. The loaded name and
 * content become the baseline that back handling compares against the editors. The overflow menu
 * routes draft, preview and submit through checkValues, which validates and either opens
 * PreviewActivity or sends a "save-chapter" post. Both requests return through the listener
 * callbacks, which dismiss the shared progress dialog and branch on request id.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
public class UpdateChapterActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {
    private final String TAG = getClass().getSimpleName();
    /**
     * Assigned the current instance in onCreate, so it points at the most recently created editor.
     */
    public static Activity activity;
    private ProgressDialog progressDialog;
    /**
     * Every string starts empty so isEmpty checks work before extras or a response arrive;
     * chapterName and chapterContent double as the unchanged-edit baseline for back handling, and
     * status holds the publish status of the loaded chapter.
     */
    private String titleId = "", chapterId = "", position = "", chapterName = "", chapterContent = "", status = "", coverImage = "", title = "", currentStatus = "";
    private Dialog dialog;

    /**
     * Selector values for checkValues; each picks one branch there.
     */
    private final int BTN_SUBMIT = 0;
    private final int BTN_PREVIEW = 1;
    private final int BTN_SAVE_DRAFT = 2;
    private final int BTN_BACK = 3;
    /**
     * Set only on the submit path; when a save later succeeds it makes the completion handler open
     * AuthorDetailsActivity before finishing.
     */
    private boolean isFromBtnSubmit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_new_chapter);
        activity = UpdateChapterActivity.this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleId = extras.getString("title_id");
            chapterId = extras.getString("chapter_id");
            position = extras.getString("page_no");
            coverImage = extras.getString("cover_image");
            title = extras.getString("title");
        }
        init();
        // A token that is null, empty or the literal text "null" counts as signed out; the login
        // screen is started on top without finishing this activity, and the chapter is not loaded.
        if (UserPrefs.getAccessToken() == null || UserPrefs.getAccessToken().equals("") || UserPrefs.getAccessToken().equals("null")) {
            startActivity(new Intent(UpdateChapterActivity.this, SocialLoginActivity.class));
        } else {
            // Without both ids there is nothing to fetch, and the editors stay empty.
            if (!titleId.isEmpty() && !chapterId.isEmpty()) {
                sendGetChapterRequest();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Dismissing and clearing the confirmation dialog on pause keeps it from staying on a
        // backgrounded window; the next back press builds a new one.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    private void sendGetChapterRequest() {
        if (NetworkUtils.isNetworkAvailable(UpdateChapterActivity.this)) {
            Request request = null;
            String url = ApiUrls.writerGetChapter();
            try {
                // The body is JSON with the title uuid and chapter uuid; the access token travels
                // in an "auth-token" header.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title_uuid", titleId);
                jsonObject.put("uuid", chapterId);
                RequestBody formBody =  RequestBody.create(JSON, jsonObject.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(formBody);
                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask requestExecutor = new AppRequestTask(UpdateChapterActivity.this);
            requestExecutor.requestSend("get-chapter", request);
            requestExecutor.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateChapterActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry reruns the whole method, so connectivity is checked again first.
                    sendGetChapterRequest();
                }
            });
            builder.show();
        }
    }

    private void sendSaveChapterRequest(String chapterName, String chapterContent, String status) {
        // Content becomes the back-press baseline only once the save succeeds. The title baseline
        // is not changed here.
        currentStatus = status;
        if (NetworkUtils.isNetworkAvailable(UpdateChapterActivity.this)) {
            Request request = null;
            String url = ApiUrls.saveChapter();
            try {
                // Title and content are sent exactly as passed in, with the given publish_status;
                // callers trim the text and may substitute "Untitled" for an empty title.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("title_uuid", titleId);
                jsonObject.put("uuid", chapterId);
                jsonObject.put("content", chapterContent);
                jsonObject.put("title", chapterName);
                jsonObject.put("publish_status", status);
                RequestBody formBody = RequestBody.create(JSON, jsonObject.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(formBody);
                request = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask requestExecutor = new AppRequestTask(UpdateChapterActivity.this);
            requestExecutor.requestSend("save-chapter", request);
            requestExecutor.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(UpdateChapterActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Retry resends the name, content and status captured by this call, not the
                    // editor's current text.
                    sendSaveChapterRequest(chapterName, chapterContent, status);
                }
            });
            builder.show();
        }
    }

    @Override
    public void onAppRequestComplete(String requestId, String response, int responseCode) {
        // Both request ids share one progress dialog, shown in onAppRequestStart; it is dismissed
        // for every completion before the id is examined.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        switch (requestId) {
            case "get-chapter":
                try {
                    Log.e(TAG, "GET CHAPTER TITLE : " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A chapter response must carry "uuid"; each getString throws JSONException on
                    // a missing key, so fields read before it keep their new values and later ones
                    // keep their old ones. The editors are filled after the try block either way,
                    // from whatever the baseline fields hold, with the cursor placed at the end of
                    // the title.
                    if (jsonObject.has("uuid")) {
                        jsonObject.getString("uuid");
                        chapterContent = jsonObject.getString("content");
                        jsonObject.getString("created");
                        jsonObject.getString("updated");
                        chapterName = jsonObject.getString("chapter_title");
                        status = jsonObject.getString("publish_status");
                    } else {
                        displayToast("Something went wrong");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ((EditText) findViewById(R.id.etChapterTitle)).setText(chapterName);
                ((EditText) findViewById(R.id.etChapterTitle)).setSelection(((EditText) findViewById(R.id.etChapterTitle)).getText().length());
                ((EditText) findViewById(R.id.etChapterContent)).setText(chapterContent);
                break;
            case "save-chapter":
                try {
                    Log.e(TAG, "UPDATE CHAPTER TITLE : " + response);
                    JSONObject jsonObject = new JSONObject(response);
                    // A save counts as successful only when the response carries "uuid"; the
                    // content baseline is then refreshed from the editor and the activity
                    // finishes.
                    if (jsonObject.has("uuid")) {
                        jsonObject.getString("uuid");
                        chapterContent = ((EditText) findViewById(R.id.etChapterContent)).getText().toString().trim();
                        // On the submit path the details screen gets the chapter_name baseline
                        // loaded from the server, not the edited title, along with the saved
                        // content.
                        if (isFromBtnSubmit) {
                            Bundle bundle = new Bundle();
                            bundle.putString("title_id", titleId);
                            bundle.putString("chapter_id", chapterId);
                            bundle.putString("title", title);
                            bundle.putString("chapter_name", chapterName);
                            bundle.putString("cover_image", coverImage);
                            bundle.putString("chapter_content", chapterContent);
                            startActivity(new Intent(UpdateChapterActivity.this, AuthorDetailsActivity.class).putExtras(bundle));
                        }
                        finish();
                    } else {
                        // Without "uuid" the activity stays open, so the writer can try again.
                        displayToast("Something went wrong");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Errors only dismiss the progress dialog and log; the editors keep their text.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestStart(String requestId) {
        // Other request ids show no progress dialog.
        if (requestId.equals("save-chapter") || requestId.equals("get-chapter")) {
            progressDialog = ProgressDialog.show(UpdateChapterActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @SuppressLint("SetTextI18n")
    private void init() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.edit_chapters);
        ((EditText) findViewById(R.id.etChapterTitle)).setTypeface(BOLD);
        ((EditText) findViewById(R.id.etChapterContent)).setTypeface(REGULAR);
        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_more_white);
        // The back arrow and the top-right button, reused here as a "more" icon, both dispatch
        // through onClick.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);
        ((EditText) findViewById(R.id.etChapterContent)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s != null && s.length() > 0)
                    ((TextView)findViewById(R.id.tvWordCount)).setText(s.toString().split("\\s+").length + " Words");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                // Passes the loaded chapter's status, though the back branch of checkValues
                // compares baselines and does not use it.
                checkValues(BTN_BACK, status);
                break;
            case R.id.iv_searchBtn:
                menuPopUp(findViewById(R.id.iv_searchBtn));
                break;
        }
    }

    private void menuPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        try {
            // Force the popup to show menu icons via its internal helper
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Any reflection failure is caught below, and the popup then shows without
                    // icons.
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
                switch (item.getItemId()) {
                    // All three menu actions pass "DF" as the status, so a save started from the
                    // menu sends that publish status whatever the loaded one was.
                    case R.id.menuDraft:
                        checkValues(BTN_SAVE_DRAFT, "DF");
                        break;
                    case R.id.menuPreview:
                        checkValues(BTN_PREVIEW, "DF");
                        break;
                    case R.id.menuReview:
                        checkValues(BTN_SUBMIT, "DF");
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        popup.show();
    }

    private void checkValues(int from, String status) {
        // Submit and preview both require a non-blank title and then non-blank content after
        // trimming, with a toast for the first one missing.
        EditText etChapterTitle = findViewById(R.id.etChapterTitle);
        EditText etChapterContent = findViewById(R.id.etChapterContent);
        switch (from) {
            case BTN_SUBMIT:
                if (etChapterTitle.getText().toString().trim().isEmpty()) {
                    displayToast("Plz enter Name of Chapter");
                } else if (etChapterContent.getText().toString().trim().isEmpty()) {
                    displayToast("Plz write Story of Chapter");
                } else {
                    // The flag is set before sending so that the asynchronous save-chapter
                    // completion knows to open the details screen.
                    isFromBtnSubmit = true;
                    sendSaveChapterRequest(etChapterTitle.getText().toString().trim(), etChapterContent.getText().toString().trim(), status);
                }
                break;
            case BTN_PREVIEW:
                if (etChapterTitle.getText().toString().trim().isEmpty()) {
                    displayToast("Plz enter Name of Chapter");
                } else if (etChapterContent.getText().toString().trim().isEmpty()) {
                    displayToast("Plz write Story of Chapter");
                } else {
                    // Preview passes the edited, trimmed text, with the content under
                    // "description" and "call_from" set to "EDIT"; nothing is saved.
                    Bundle bundle = new Bundle();
                    bundle.putString("title_id", titleId);
                    bundle.putString("title", title);
                    bundle.putString("chapter_id", chapterId);
                    bundle.putString("call_from", "EDIT");
                    bundle.putString("chapter_name", etChapterTitle.getText().toString().trim());
                    bundle.putString("description", etChapterContent.getText().toString().trim());
                    bundle.putString("cover_image", coverImage);
                    startActivity(new Intent(UpdateChapterActivity.this, PreviewActivity.class).putExtras(bundle));
                }
                break;
            case BTN_SAVE_DRAFT:
                // Draft skips validation; "Untitled" is used only when the title field has no
                // characters at all, and the content may be empty.
                sendSaveChapterRequest(etChapterTitle.getText().toString().isEmpty() ? "Untitled" : etChapterTitle.getText().toString().trim(), etChapterContent.getText().toString().trim(), status);
                break;
            case BTN_BACK:
                // Finishes without asking only when both trimmed editors equal their baselines,
                // and a null baseline counts as unchanged. Example: a loaded name "Ch 1" and an
                // editor holding "Ch 1 " match after trimming, so only a content change brings up
                // the confirmation.
                if (chapterName == null || chapterName.equals(((EditText) findViewById(R.id.etChapterTitle)).getText().toString().trim())) {
                    if (chapterContent == null || chapterContent.equals(((EditText) findViewById(R.id.etChapterContent)).getText().toString().trim())) {
                        finish();
                        return;
                    }
                }
                confirmationPopUp(UpdateChapterActivity.this, ((EditText) findViewById(R.id.etChapterTitle)).getText().toString().trim(), ((EditText) findViewById(R.id.etChapterContent)).getText().toString().trim());
                break;
        }
    }

    private void confirmationPopUp(Context context, String chapterName, String chapterContent) {
        // Kept in the dialog field so onPause can dismiss it.
        dialog = new Dialog(context);
        // requestFeature has to run before setContentView, which comes two steps later.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.setContentView(R.layout.pop_up_app_update_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView tvTitle = dialog.findViewById(R.id.tvTitle);
        TextView tvMessage = dialog.findViewById(R.id.tvMessage);
        TextView tvLaterBtn = dialog.findViewById(R.id.tv_laterBtn);
        TextView tvUpdateBtn = dialog.findViewById(R.id.tv_updateBtn);
        tvTitle.setTypeface(REGULAR);
        tvMessage.setTypeface(REGULAR);
        tvLaterBtn.setTypeface(REGULAR);
        tvUpdateBtn.setTypeface(REGULAR);
        tvTitle.setText(getResources().getString(R.string.save_rating_btn));
        tvMessage.setText(R.string.update_confirm_msg);
        tvLaterBtn.setText(getResources().getString(R.string.cancel));
        tvUpdateBtn.setText(getResources().getString(R.string.save_rating_btn));
        dialog.findViewById(R.id.tv_laterBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel drops the edits and finishes immediately.
                dialog.dismiss();
                finish();
            }
        });
        dialog.findViewById(R.id.tv_updateBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // Save uses the content captured when the popup opened, the current title field
                // and the loaded status; with either id empty nothing is sent, and the activity
                // stays open with the dialog gone.
                if (!titleId.isEmpty() && !chapterId.isEmpty()) {
                    sendSaveChapterRequest(((EditText) findViewById(R.id.etChapterTitle)).getText().toString().isEmpty() ? "Untitled" : ((EditText) findViewById(R.id.etChapterTitle)).getText().toString().trim(), chapterContent, status);
                }
            }
        });
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // Same baseline check as the back arrow in checkValues; when nothing changed, the default
        // back handling finishes the activity.
        if (chapterName == null || chapterName.equals(((EditText) findViewById(R.id.etChapterTitle)).getText().toString().trim())) {
            if (chapterContent == null || chapterContent.equals(((EditText) findViewById(R.id.etChapterContent)).getText().toString().trim())) {
                super.onBackPressed();
                return;
            }
        }
        confirmationPopUp(UpdateChapterActivity.this, ((EditText) findViewById(R.id.etChapterTitle)).getText().toString().trim(), ((EditText) findViewById(R.id.etChapterContent)).getText().toString().trim());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the class simple name as a screen view each time the activity resumes.
        AnalyticsEvents.sendScreenView(TAG);
    }
}
