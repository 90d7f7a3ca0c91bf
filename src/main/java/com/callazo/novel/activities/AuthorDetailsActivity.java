/*
 * Collects an author's display name, email, phone number, terms consent, an optional author
 * thought and an optional scheduled publish time, then publishes the chapter whose ids, name,
 * cover and content arrive in the launching intent's extras. onCreate reads those extras and calls
 * init, which fills the form from UserPrefs and wires the listeners; onResume then fetches the
 * stored profile, and the chapter's thought when a chapter id is present. Submit validates the
 * form in checkValues, then sends the profile update, the thought, and either a schedule request
 * or a chapter save. Every call goes through AppRequestTask and comes back to
 * onAppRequestComplete, keyed by a request name. REQUEST_TYPE is shared state: it decides whether
 * a profile request carries the form fields and whether setValues closes the screen, while the
 * schedule fields are written by the two picker dialogs and read by checkValues and onResume.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens both for its own clicks and for AppRequestTask callbacks. Each network call is tagged
 * with a request name ("author-profile-update", "save-chapter", "schedule-date",
 * "get-author-thought", "save-author-thought") that onAppRequestComplete switches on, so a new
 * kind of call needs a matching case there.
 */
public class AuthorDetailsActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, UrlConstants {

    /**
     * Also used as the screen name sent to analytics each time the screen resumes.
     */
    private final String TAG = "Author Details Screen";
    private Context mContext;
    private CheckBox cbTermsCond;
    private boolean isAgree = false;
    /**
     * Read when a profile request is built: at 0 the body is an empty JSON object, otherwise it
     * carries the three form fields. setValues also stores this value and closes the screen when
     * it is 1.
     */
    private int REQUEST_TYPE = 0; // 0 to fetch the profile, 1 to submit it
    private ProgressDialog progressDialog;
    private LinearLayout viewPublishDate, viewPublishTime;
    private TextView tvSelectDate, tvSelectTime;
    private Switch swSchedule;
    Calendar calendar;
    /**
     * Epoch milliseconds of the chosen schedule moment. 0 means no date has been picked, and
     * onClick, checkValues and onResume all test for that value.
     */
    private long selectedDateTime = 0;
    /**
     * Parts of the chosen date in Calendar's numbering, so the month is zero-based (0 for
     * January). All three go back to 0 when scheduling is switched off.
     */
    private int currDaySelected = 0, currMonthSelected = 0, currYearSelected = 0;
    /**
     * Hour in 24-hour form and minute of the chosen time. Both start at 0, so a date picked before
     * any time lands at midnight.
     */
    private int currHourSelected = 0, currMinSelected = 0;
    /**
     * Filled from the launching extras; Bundle.getString gives null for an absent key, which is
     * why onResume checks chapterId for null as well as for empty.
     */
    private String titleId = "", chapterId = "";
    /**
     * The schedule moment as "yyyy-MM-dd HH:mm:ss" in the device's default time zone. Both picker
     * dialogs rebuild it, and it is sent as schedule_date.
     */
    private String scheduleDateTime = "";
    private String coverImage = "";
    private String title = "";
    private String chapterName = "";
    private String chapterContent = "";
    /**
     * Set only by the back button, so that setValues does not open the share screen after a save
     * that the back button triggered.
     */
    private boolean isBackBtnTap = false;
    /**
     * Mirrors the thought box through the TextWatcher in init, so checkValues can read the text
     * without touching the view.
     */
    private String authorThought = "";

    /**
     * Reads the chapter extras before init so they are in place by the time onResume sends its
     * first requests.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_author_details);
        mContext = this;
        // The extras are optional; without them the ids and strings keep their "" defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleId = bundle.getString("title_id");
            chapterId = bundle.getString("chapter_id");
            title = bundle.getString("title");
            chapterName = bundle.getString("chapter_name");
            coverImage = bundle.getString("cover_image");
            chapterContent = bundle.getString("chapter_content");
        }
        // Must run after setContentView because it looks up and wires the views. onResume, which
        // follows onCreate, relies on tvSelectTime being set here.
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return to the screen, so the profile fetch and the
        // thought lookup repeat each time.
        AnalyticsEvents.sendScreenView(TAG);

        // Read before the reset below so that a submit made before the screen paused still counts.
        // Resetting first makes the profile call that follows a plain fetch with an empty body.
        boolean wasSubmitted = REQUEST_TYPE == 1;
        REQUEST_TYPE = 0;
        // The empty strings are never sent, because REQUEST_TYPE is 0 at this point. A successful
        // reply refreshes UserPrefs and then the form through setValues.
        sendProfileRequest("", "", "");

        // The thought lookup is keyed on the chapter id, so it is skipped when no id was passed
        // in.
        if (chapterId != null && !chapterId.isEmpty())
            sendGetAuthorThoughtRequest();

        // Re-sends the schedule on resume only after a submit, and when both a date and a time have been chosen.
        if (wasSubmitted && !tvSelectTime.getText().toString().equals(getResources().getString(R.string.select_time)) && selectedDateTime != 0)
            sendScheduleRequest();

    }

    /**
     * Applies typefaces, fills the form from UserPrefs, matches the date and time rows to the
     * schedule switch and keeps the thought counter in step with typing. The listeners set here
     * stay for the activity's whole life.
     */
    private void init() {
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSubmit)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAlmostThere)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvUsernameText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvUserName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvDisplayNameText)).setTypeface(REGULAR);
        ((EditText) findViewById(R.id.etDisplayName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvEmailText)).setTypeface(REGULAR);
        ((EditText) findViewById(R.id.etEmail)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPhoneNumberText)).setTypeface(REGULAR);
        ((EditText) findViewById(R.id.etPhoneNumber)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTermsCond1)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTermsCond2)).setTypeface(REGULAR);
        cbTermsCond = (CheckBox) findViewById(R.id.cbTermsCond);
        swSchedule = (Switch) findViewById(R.id.swSchedule);
        viewPublishDate = (LinearLayout) findViewById(R.id.viewPublishDate);
        viewPublishTime = (LinearLayout) findViewById(R.id.viewPublishTime);
        tvSelectDate = (TextView) findViewById(R.id.tvSelectDate);
        tvSelectTime = (TextView) findViewById(R.id.tvSelectTime);

        ((TextView) findViewById(R.id.tvUserName)).setText(UserPrefs.getUserName());

        // A saved value equal to the placeholder text counts as unset and leaves the box empty;
        // otherwise the value is filled in and the cursor moved after its last character. The
        // display-name placeholder is compared as a fixed literal, while the email and phone
        // placeholders come from string resources.
        if (!UserPrefs.getDisplayName().equalsIgnoreCase("Enter the display name")) {
            ((EditText) findViewById(R.id.etDisplayName)).setText(UserPrefs.getDisplayName());
            ((EditText) findViewById(R.id.etDisplayName)).setSelection(UserPrefs.getDisplayName().length());
        }
        if (!UserPrefs.getEmail().equalsIgnoreCase(mContext.getResources().getString(R.string.enter_email))) {
            ((EditText) findViewById(R.id.etEmail)).setText(UserPrefs.getEmail());
            ((EditText) findViewById(R.id.etEmail)).setSelection(UserPrefs.getEmail().length());
        }
        if (!UserPrefs.getMobile().equalsIgnoreCase(mContext.getResources().getString(R.string.enter_phone_number))) {
            ((EditText) findViewById(R.id.etPhoneNumber)).setText(UserPrefs.getMobile());
            ((EditText) findViewById(R.id.etPhoneNumber)).setSelection(UserPrefs.getMobile().length());
        }


        findViewById(R.id.tvSubmit).setOnClickListener(this);
        findViewById(R.id.tvTermsCond2).setOnClickListener(this);
        // Matches the rows to the switch's starting state, because the listener below fires only
        // on later changes.
        if (swSchedule.isChecked()) {
            viewPublishDate.setVisibility(View.VISIBLE);
            viewPublishTime.setVisibility(View.VISIBLE);
        } else {
            viewPublishDate.setVisibility(View.GONE);
            viewPublishTime.setVisibility(View.GONE);
        }

        // Turning the switch off clears every schedule field and resets both labels. A later
        // submit then takes the plain-save path (selectedDateTime is 0), and onResume sees no time
        // chosen.
        swSchedule.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    viewPublishDate.setVisibility(View.VISIBLE);
                    viewPublishTime.setVisibility(View.VISIBLE);
                } else {
                    viewPublishDate.setVisibility(View.GONE);
                    viewPublishTime.setVisibility(View.GONE);
                    currDaySelected = 0;
                    currMonthSelected = 0;
                    currYearSelected = 0;
                    currHourSelected = 0;
                    currMinSelected = 0;
                    selectedDateTime = 0;
                    tvSelectDate.setText(getString(R.string.select_date));
                    tvSelectTime.setText(getString(R.string.select_time));
                }
            }
        });

        // Any non-zero stored flag ticks the box; setValues writes that flag after each successful
        // profile response.
        if (UserPrefs.getShowWriterProfile() == 0)
            cbTermsCond.setChecked(false);
        else
            cbTermsCond.setChecked(true);


        ((TextView) findViewById(R.id.tvThoughtLength)).setText("0/1000");
        ((EditText) findViewById(R.id.etAuthorThought)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // The counter shows the current length over 1000; typing 37 characters, for example,
            // shows "37/1000".
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                ((TextView) findViewById(R.id.tvThoughtLength)).setText(charSequence.length() + "/1000");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Stores the full untrimmed text, so a thought made only of spaces counts as
                // non-empty in checkValues.
                authorThought = editable.toString();
            }
        });


    }

    private boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back button runs the same checks as submit, but silently. Any invalid field
            // closes the screen without saving. A valid form saves the profile first, and
            // setValues closes the screen once the response comes back successful.
            case R.id.iv_backBtn:
                isBackBtnTap = true;
                checkValues(0);
                break;

            case R.id.tvSelectDate:
                showDialogDatePickerSpinner();
                break;

            case R.id.tvSelectTime:
                // A date must come before a time, because the time dialog rebuilds its moment from
                // selectedDateTime and the stored day, month and year.
                if (selectedDateTime == 0) {
                    displayToast("Please select a date first.");
                    return;
                }

                showDialogTimePickerSpinner();
                break;

            // Submit path: fields are checked in order and checking stops at the first failure,
            // with a toast.
            case R.id.tvSubmit:
                checkValues(1);
                break;

            // Opens the terms screen; the state of the terms box is not changed by this.
            case R.id.tvTermsCond2:
                startActivity(new Intent(mContext, WriterTermsCondActivity.class));
                break;
        }
    }


    /**
     * Index 0 is the back-button path and 1 the submit path. Both check the same fields in the
     * same order: a trimmed display name of at least 3 characters, a valid email, a phone number
     * of at least 8 characters and a ticked terms box. For example, "Al" fails the name check and
     * "1234567" fails the phone check. Only the submit path goes on to check the schedule.
     */
    private void checkValues(int index) {


        switch (index) {
            case 0:
                if (((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim().isEmpty()) {
                    finish();
                } else if (((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim().length() <= 2) {
                    finish();
                } else if (((EditText) findViewById(R.id.etEmail)).getText().toString().trim().isEmpty()) {
                    finish();
                } else if (!isValidEmail(((EditText) findViewById(R.id.etEmail)).getText().toString().trim())) {
                    finish();
                } else if (((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim().isEmpty()) {
                    finish();
                } else if (((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim().length() < 8) {
                    finish();
                } else if (!cbTermsCond.isChecked()) {
                    finish();
                } else {
                    // Marks the profile call as a submit, so its body carries the fields and
                    // setValues closes the screen on success.
                    REQUEST_TYPE = 1;
                    sendProfileRequest(
                            ((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim(),
                            ((EditText) findViewById(R.id.etEmail)).getText().toString().trim(),
                            ((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim());
                }

                break;
            case 1:
                if (((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim().isEmpty()) {
                    displayToast("Please enter display name");
                } else if (((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim().length() <= 2) {
                    displayToast("Display name should contain 2 or more char");
                } else if (((EditText) findViewById(R.id.etEmail)).getText().toString().trim().isEmpty()) {
                    displayToast("Please Enter EMAIL ADDRESS");
                } else if (!isValidEmail(((EditText) findViewById(R.id.etEmail)).getText().toString().trim())) {
                    displayToast("Please enter Valid EMAIL");
                } else if (((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim().isEmpty()) {
                    displayToast("Please enter Phone Number");
                } else if (((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim().length() < 8) {
                    displayToast("Please enter Valid Phone Number");
                } else if (!cbTermsCond.isChecked()) {
                    displayToast("Please Agree Terms And Conditions");
                } else if (swSchedule.isChecked() && selectedDateTime == 0) {
                    displayToast("Please select schedule datetime");
                } else if (swSchedule.isChecked() && selectedDateTime != 0 && tvSelectTime.getText().toString().equals(getResources().getString(R.string.select_time))) {
                    displayToast("Please select time");
                } else {
                    // Set before the call because sendProfileRequest reads it to decide whether
                    // the fields go into the body.
                    REQUEST_TYPE = 1;

                    sendProfileRequest(
                            ((EditText) findViewById(R.id.etDisplayName)).getText().toString().trim(),
                            ((EditText) findViewById(R.id.etEmail)).getText().toString().trim(),
                            ((EditText) findViewById(R.id.etPhoneNumber)).getText().toString().trim());

                    // A non-empty thought under 10 characters only shows a toast and is not saved;
                    // the profile request above and the schedule or save below still go out. This
                    // request is sent even when chapterId is "".
                    if (authorThought != null && !authorThought.isEmpty()) {
                        if (authorThought.length() < 10)
                            displayToast("Thought must have 10 or more characters.");
                        else
                            sendSaveAuthorThoughtRequest();
                    }

                    // A chosen moment goes to the schedule endpoint. Otherwise the chapter is
                    // saved straight away with publish status "P", using the name and content from
                    // the launching extras.
                    if (selectedDateTime != 0) {
                        sendScheduleRequest();
                    } else {
                        sendSaveChapterRequest(chapterName, chapterContent, "P");
                    }
                }
                break;
        }
    }

    /**
     * Posts the scheduled moment for this title and chapter as form fields, with the access token
     * from UserPrefs. When offline, no request is queued; a dialog offers a retry that calls this
     * method again and re-checks the network each time, while cancel drops the request.
     */
    private void sendScheduleRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = "https://api.reader.example/api/v2/";
            Request.Builder builder = new Request.Builder();
            Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            Log.e("api_schedule", scheduleDateTime);

            // scheduleDateTime holds whatever the last picker dialog produced.
            RequestBody formBody = new FormBody.Builder()
                    .add("m", "schedulepublish")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("titleId", titleId)
                    .add("chapterId", chapterId)
                    .add("schedule_date", scheduleDateTime)
                    .build();

            builder.url(url).post(formBody);

            Request reqObj = builder.build();
            AppRequestTask requestTask = new AppRequestTask(this);
            // The name passed here is the key that onAppRequestStart and onAppRequestComplete
            // match on.
            requestTask.requestSend("schedule-date", reqObj);
            requestTask.execute();
        } else {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));

            alert.setNeutralButton(getResources().getString(R.string.cancel), null);

            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendScheduleRequest();
                }
            });
            alert.show();
        }
    }

    /**
     * Sends authorThought as it stands, keyed on the chapter id, with the same offline retry
     * dialog as the other senders.
     */
    private void sendSaveAuthorThoughtRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = "https://api.reader.example/api/v2/";
            Request.Builder builder = new Request.Builder();

            Log.e("TGT", "thought : " + authorThought);

            RequestBody formBody = new FormBody.Builder()
                    .add("m", "saveauthorthought")
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("chapterUuid", chapterId)
                    .add("authorThought", authorThought)
                    .build();

            builder.url(url).post(formBody);

            Request reqObj = builder.build();
            AppRequestTask requestTask = new AppRequestTask(this);
            requestTask.requestSend("save-author-thought", reqObj);
            requestTask.execute();
        } else {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));

            alert.setNeutralButton(getResources().getString(R.string.cancel), null);

            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSaveAuthorThoughtRequest();
                }
            });
            alert.show();
        }
    }

    /**
     * Fetches the chapter's stored thought without an auth token. The reply fills the thought box,
     * which in turn updates authorThought through the TextWatcher.
     */
    private void sendGetAuthorThoughtRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = "https://api.reader.example/api/v2/";
            Request.Builder builder = new Request.Builder();

            RequestBody formBody = new FormBody.Builder()
                    .add("m", "getauthorthought")
                    .add("chapterUuid", chapterId)
                    .build();

            builder.url(url).post(formBody);

            Request reqObj = builder.build();
            AppRequestTask requestTask = new AppRequestTask(this);
            requestTask.requestSend("get-author-thought", reqObj);
            requestTask.execute();
        } else {
            android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));

            alert.setNeutralButton(getResources().getString(R.string.cancel), null);

            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendGetAuthorThoughtRequest();
                }
            });
            alert.show();
        }
    }

    /**
     * Saves the chapter as a JSON body, with the token in an auth-token header rather than a form
     * field. The retry closure keeps the same name, content and status, so a retried save repeats
     * the original call exactly.
     */
    private void sendSaveChapterRequest(final String chName, final String chContent, final String status) {


        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = ApiUrls.saveChapter();
            Request.Builder builder = new Request.Builder();
            Request reqObj = null;
            try {
                // title_uuid and uuid carry titleId and chapterId, while title carries the chapter
                // name rather than the book title.
                JSONObject chapterinfo = new JSONObject();
                chapterinfo.put("title_uuid", titleId);
                chapterinfo.put("uuid", chapterId);
                chapterinfo.put("content", chContent);
                chapterinfo.put("title", chName);
                chapterinfo.put("publish_status", status);
                RequestBody body = RequestBody.create(JSON, chapterinfo.toString());
                // The profile and chapter calls authenticate through this header; the form-based
                // calls put authToken in the body instead.
                builder.url(url).header("Content-Type", "application/json").header("auth-token", UserPrefs.getAccessToken()).post(body);
                reqObj = builder.build();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask requestTask = new AppRequestTask(this);
            requestTask.requestSend("save-chapter", reqObj);
            requestTask.execute();
        } else {
            android.app.AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));

            alert.setNeutralButton(getResources().getString(R.string.cancel), null);

            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendSaveChapterRequest(chName, chContent, status);
                }
            });
            alert.show();
        }


    }

    /**
     * Whether this reads or writes the profile is decided by REQUEST_TYPE at call time, not by its
     * arguments. Each call creates a new AppRequestTask, and onAppRequestStart shows a progress
     * dialog for this request name.
     */
    private void sendProfileRequest(final String dN, final String email, final String phNumber) {


        if (NetworkUtils.isNetworkAvailable(mContext)) {
            String url = ApiUrls.profileUpdateUrl();
            Request.Builder builder = new Request.Builder();
            Request reqObj = null;
            try {
                JSONObject chapterinfo = new JSONObject();
                // At 0 the body stays "{}", which the server answers with the stored profile that
                // onAppRequestComplete then copies into UserPrefs.
                if (REQUEST_TYPE != 0) {
                    chapterinfo.put("display_name", dN);
                    chapterinfo.put("email", email);
                    chapterinfo.put("mobile_no", phNumber);
                }
                RequestBody body = RequestBody.create(JSON, chapterinfo.toString());
                builder.url(url).header("Content-Type", "application/json").header("auth-token", UserPrefs.getAccessToken()).post(body);
                reqObj = builder.build();


            } catch (JSONException e) {
                e.printStackTrace();
            }
            AppRequestTask requestTask = new AppRequestTask(mContext);
            requestTask.requestSend("author-profile-update", reqObj);
            requestTask.execute();
        } else {
            android.app.AlertDialog.Builder alert = new AlertDialog.Builder(mContext);
            alert.setTitle(mContext.getResources().getString(R.string.internet_error));
            alert.setMessage(mContext.getResources().getString(R.string.internet_error_message));

            alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);

            alert.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendProfileRequest(dN, email, phNumber);
                }
            });
            alert.show();
        }


    }

    /**
     * Only profile requests show the blocking progress dialog; the other four kinds run without
     * one.
     */
    @Override
    public void onAppRequestStart(String requestName) {
        if (requestName.equals("author-profile-update"))
            progressDialog = ProgressDialog.show(mContext, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
    }

    /**
     * Dismisses any progress dialog that is showing, whatever the request, then handles the reply
     * by name. Parse failures are printed and otherwise ignored, so no toast appears for a
     * malformed response.
     */
    @Override
    public void onAppRequestComplete(String requestName, String responseString, int responseCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (requestName) {
            case "author-profile-update":
                boolean profileSuccess = false;
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    // getString throws if any key is missing. The catch then skips every
                    // preference write, and setValues below does not run.
                    String status = jobj.getString("status");
                    // The status is compared case-sensitively here, while the other requests
                    // ignore case.
                    if (status.equals("SUCCESS")) {
                        JSONObject jProfile = jobj.getJSONObject("profile");
                        String displayName = jProfile.getString("display_name");
                        String last_name = jProfile.getString("last_name");
                        String birthday = jProfile.getString("birthday");
                        String gender = jProfile.getString("gender");
                        String email = jProfile.getString("email");
                        String mobile_no = jProfile.getString("mobile_no");


                        // Each value overwrites its preference only when it is non-empty and not
                        // the text "null", which getString returns for a JSON null. The server
                        // therefore cannot blank a value that is already stored.
                        if (displayName != null && !displayName.equals("") && !displayName.equals("null"))
                            UserPrefs.setDisplayName(displayName);

                        if (last_name != null && !last_name.equals("") && !last_name.equals("null"))
                            UserPrefs.setLastName(last_name);

                        if (birthday != null && !birthday.equals("") && !birthday.equals("null"))
                            UserPrefs.setBirthday(birthday);

                        if (gender != null && !gender.equals("") && !gender.equals("null"))
                            UserPrefs.setGender(gender);

                        if (email != null && !email.equals("") && !email.equals("null"))
                            UserPrefs.setEmail(email);

                        if (mobile_no != null && !mobile_no.equals("") && !mobile_no.equals("null"))
                            UserPrefs.setMobile(mobile_no);
                        profileSuccess = true;



                    } else if (status.equals("ERROR")) {

                        // An ERROR reply shows the server's message in a dialog. The form stays as
                        // it is and, even at REQUEST_TYPE 1, the screen stays open.
                        String message = jobj.getString("message");
                        android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(mContext);
                        alert.setTitle("Alert");
                        alert.setMessage(message);
                        alert.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);

                        alert.show();
                    } else {
                        // Any other status only shows a toast; no preference changes.
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs after the try block, and only when the response was a parsed SUCCESS.
                if (profileSuccess)
                    setValues();

                break;

            case "save-chapter":
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    // A saved chapter is recognised by a uuid key in the reply, not by a status
                    // field.
                    if (jobj.has("uuid")) {
                        displayToast("Successfully Submitted");
                    } else displayToast("Something went wrong");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "schedule-date":
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    // A successful schedule reply is only logged; no toast is shown to the user.
                    if (jobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        Log.e("scheduleDate : ", jobj.getString("schedule_date"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "get-author-thought":
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    if (jobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        // An empty or "null" thought shows a notice instead of clearing the box.
                        if (jobj.getString("author_thought").isEmpty() || jobj.getString("author_thought").equalsIgnoreCase("null"))
                            displayToast("Thought update Not Available");
                        else
                            ((EditText) findViewById(R.id.etAuthorThought)).setText(jobj.getString("author_thought"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "save-author-thought":
                try {
                    JSONObject jobj = new JSONObject(responseString);
                    // Any status other than SUCCESS, in any letter case, shows the error toast.
                    if (jobj.getString("status").equalsIgnoreCase("SUCCESS")) {
                        displayToast("Thought update successfully");
                    } else displayToast("Thought update Error");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Refreshes the three form fields from UserPrefs with the same placeholder checks as init, so
     * the values just stored from the reply appear in the boxes.
     */
    private void setValues() {
        if (!UserPrefs.getDisplayName().equalsIgnoreCase("Enter the display name")) {
            ((EditText) findViewById(R.id.etDisplayName)).setText(UserPrefs.getDisplayName());
            ((EditText) findViewById(R.id.etDisplayName)).setSelection(UserPrefs.getDisplayName().length());
        }
        if (!UserPrefs.getEmail().equalsIgnoreCase(mContext.getResources().getString(R.string.enter_email))) {
            ((EditText) findViewById(R.id.etEmail)).setText(UserPrefs.getEmail());
            ((EditText) findViewById(R.id.etEmail)).setSelection(UserPrefs.getEmail().length());
        }
        if (!UserPrefs.getMobile().equalsIgnoreCase(mContext.getResources().getString(R.string.enter_phone_number))) {
            ((EditText) findViewById(R.id.etPhoneNumber)).setText(UserPrefs.getMobile());
            ((EditText) findViewById(R.id.etPhoneNumber)).setSelection(UserPrefs.getMobile().length());
        }
        // The request type is stored as the writer-profile flag, and init reads it back to
        // pre-tick the terms box: 1 after a submit, 0 after the fetch that onResume starts. This
        // runs only after a successful profile response.
        UserPrefs.setShowWriterProfile(REQUEST_TYPE);
        // After a submit the screen always closes. The share screen opens only when no schedule
        // moment was chosen and the save did not come from the back button; it receives the title
        // and chapter details but not the chapter content.
        if (REQUEST_TYPE == 1) {
            finish();
            if (selectedDateTime == 0) {
                if (!isBackBtnTap) {
                    Bundle bundle = new Bundle();
                    bundle.putString("title_id", titleId);
                    bundle.putString("cover_image", coverImage);
                    bundle.putString("title", title);
                    bundle.putString("chapter_name", chapterName);
                    Intent intent = new Intent(this, ShareActivity.class);
                    startActivity(intent.putExtras(bundle));
                }
            }
        }
    }

    /**
     * Only clears the progress dialog. A failed submit leaves REQUEST_TYPE at 1, so the next
     * onResume treats it as a past submit.
     */
    @Override
    public void onAppRequestError(String requestName) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Shows a spinner dialog for the date. Done stores the day, month and year, combines them with
     * any time already chosen, and writes both the label and scheduleDateTime; Cancel leaves
     * everything unchanged.
     */
    public void showDialogDatePickerSpinner() {
        final Dialog dialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_datepicker_spinner);

        final DatePicker datePicker = (DatePicker) dialog.findViewById(R.id.datePicker1);
        // The minimum is one second before now, so past days cannot be picked but today can.
        datePicker.setMinDate(System.currentTimeMillis() - 1000);
        // Stops the spinner's text fields from taking focus, so the soft keyboard does not open
        // and values change only by scrolling.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);

        // Reopens at the last chosen date; otherwise the picker shows its default.
        if (selectedDateTime != 0) {
            datePicker.updateDate(currYearSelected, currMonthSelected, currDaySelected);
        }

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int day = datePicker.getDayOfMonth();
                int month = datePicker.getMonth();
                int year = datePicker.getYear();

                currDaySelected = day;
                currMonthSelected = month;
                currYearSelected = year;

                // Starts from now and overwrites the date, hour, minute and second. With no time
                // picked yet, hour and minute are 0, so the moment is that day at 00:00:00. The
                // 10-minute rule is not applied here; it runs only when a time is chosen.
                Calendar c = Calendar.getInstance();
                c.set(Calendar.YEAR, currYearSelected);
                c.set(Calendar.MONTH, currMonthSelected);
                c.set(Calendar.DAY_OF_MONTH, currDaySelected);
                c.set(Calendar.HOUR_OF_DAY, currHourSelected);
                c.set(Calendar.MINUTE, currMinSelected);
                c.set(Calendar.SECOND, 0);

                Date returnDate = c.getTime();
                selectedDateTime = returnDate.getTime();

                // The label uses day-month-year, while the value sent to the server uses the
                // sortable form below.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
                String selectedDate = simpleDateFormat.format(returnDate);
                tvSelectDate.setText(selectedDate);

                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                scheduleDateTime = simpleDateFormat.format(returnDate);
                Log.e("scheduleDateTime", scheduleDateTime);
            }
        });

        dialog.show();
    }

    /**
     * Shows a spinner dialog for the time. Done merges the time into the stored date, pushes it
     * forward to the earliest allowed moment if needed, and rewrites the time label and
     * scheduleDateTime.
     */
    public void showDialogTimePickerSpinner() {
        final Dialog dialog = new Dialog(mContext, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.setContentView(R.layout.dialog_timepicker_spinner);

        final TimePicker timePicker = (TimePicker) dialog.findViewById(R.id.timepicker);

        // Restores the previous time only when the hour and minute are both non-zero, so a
        // previous 14:00 or 00:30 opens at the picker's default instead.
        if (currHourSelected != 0 && currMinSelected != 0) {
            timePicker.setCurrentHour(currHourSelected);
            timePicker.setCurrentMinute(currMinSelected);
        }

        dialog.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.findViewById(R.id.btnDone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                int hour;
                int minute;
                // getCurrentHour returns 0–23 even when the picker shows AM/PM.
                hour = timePicker.getCurrentHour();
                minute = timePicker.getCurrentMinute();

                currHourSelected = hour;
                currMinSelected = minute;

                // Rebuilds the moment from the stored date parts plus the new time. Every field
                // from year to second is overwritten, so only the milliseconds of the old
                // selectedDateTime carry over.
                Date dateValue = new Date(selectedDateTime);
                Calendar c = Calendar.getInstance();
                c.setTime(dateValue);
                c.set(Calendar.YEAR, currYearSelected);
                c.set(Calendar.MONTH, currMonthSelected);
                c.set(Calendar.DAY_OF_MONTH, currDaySelected);
                c.set(Calendar.HOUR_OF_DAY, currHourSelected);
                c.set(Calendar.MINUTE, currMinSelected);
                c.set(Calendar.SECOND, 0);

                Date returnDate = c.getTime();
                selectedDateTime = returnDate.getTime();

                // Publishing must be scheduled at least 10 minutes ahead; otherwise snap to that minimum
                Calendar compareDate = Calendar.getInstance();
                // For example, if it is 09:55 and 10:00 is picked, the limit is 10:05, so the
                // moment becomes 10:05 and a toast explains why. At 23:55 the limit falls on the
                // next day, and the stored day, month and year move with it.
                compareDate.add(Calendar.MINUTE, 10);
                if (selectedDateTime < compareDate.getTime().getTime()) {
                    currYearSelected = compareDate.get(Calendar.YEAR);
                    currMonthSelected = compareDate.get(Calendar.MONTH);
                    currDaySelected = compareDate.get(Calendar.DAY_OF_MONTH);
                    currHourSelected = compareDate.get(Calendar.HOUR_OF_DAY);
                    currMinSelected = compareDate.get(Calendar.MINUTE);
                    returnDate = compareDate.getTime();
                    selectedDateTime = returnDate.getTime();
                    displayToast("Please schedule publishing's datetime at least 10 minutes later.");
                }

                // In the US locale "hh:mm a" turns 14:05 into "02:05 PM". This label replaces the
                // placeholder that checkValues and onResume test for.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm a", Locale.US);
                String selectedTime = simpleDateFormat.format(returnDate);
                tvSelectTime.setText(selectedTime);

                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                scheduleDateTime = simpleDateFormat.format(returnDate);
                Log.e("scheduleDateTime", scheduleDateTime);
            }
        });

        dialog.show();
    }


}
