/*
 * Collects a feedback message plus an email address or phone number, checks them, and posts them
 * as JSON, with a device trace, to the feedback endpoint through AppRequestTask. The request is
 * tagged "submit-feedback", and the AppRequestListener callbacks switch on that tag.
 * onAppRequestStart opens a progress dialog and stores it in a field, and the complete and error
 * callbacks dismiss it. A successful status closes the screen. Views must be bound in init before
 * any listener uses them. When no network is available, a dialog offers a retry that reruns the
 * same send with the same arguments.
 */
package com.callazo.novel.activities;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.callazo.novel.R;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;

public class FeedbackActivity extends BaseActivity implements UrlConstants, AppRequestListener {
    private ImageView iv_backBtn;
    private TextView tv_pageTitle, tv_sendBtn;
    private EditText et_feedbackDetail, et_contactNumber;
    private Spinner sp_contactChoice;
    private ProgressDialog progressDialog;
    /**
     * Used as the analytics screen name, as the analytics event category and as the log tag.
     */
    private String TAG = "Feedback Screen";

    private Context mContext;

    /**
     * Order and spelling matter: the spinner listener treats index 0 as email, and the send
     * handler compares the selected text with "EMAIL". Reordering or renaming these entries
     * changes which validation runs.
     */
    private String[] arrContactChoice = {"EMAIL", "PHONE"};


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        // Kept so getPlayStoreMailId can cast it to Activity for the permission calls.
        mContext = this;

        // Must run before the listeners below, because it assigns sp_contactChoice and tv_sendBtn;
        // without it those fields are still null.
        init();       // init all layout components

        sp_contactChoice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parentView, View selectedItemView, int position, long id) {

                // Position 0 is "EMAIL", so the field switches to an email keyboard; any other
                // position switches to a phone keyboard.
                if (position == 0) {
                    et_contactNumber.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    et_contactNumber.setInputType(InputType.TYPE_CLASS_PHONE);

                }

                // Clears the field on every selection, so text typed for one contact type is not
                // checked against the other type's rule.
                et_contactNumber.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });

        tv_sendBtn.setOnClickListener(view -> {
            // The trimmed-length test rejects whitespace-only feedback. For example, "   " passes
            // the isEmpty check but trims to length 0, so the empty-feedback toast is shown.
            if (!et_feedbackDetail.getText().toString().isEmpty() &&
                    et_feedbackDetail.getText().toString().trim().length() > 0) {

                if (sp_contactChoice.getSelectedItem().toString().equals("EMAIL")) {
                    // An empty or malformed trimmed address fails here and shows the invalid-email
                    // toast instead of sending.
                    if (isValidEmail(et_contactNumber.getText().toString().trim())) {
                        KeyboardUtils.hide_keyboard(FeedbackActivity.this);

                        AnalyticsEvents.sendEvent(TAG, "button_click", "Send Feedback");

                        // The lowercase "email" and "phone" values choose the JSON key in
                        // sendFeedbackRequest: "email" maps to the email key and anything else
                        // maps to "mobile".
                        sendFeedbackRequest(et_feedbackDetail.getText().toString().trim(),
                                "email", et_contactNumber.getText().toString());
                    } else {
                        Toast.makeText(this, "Email Address not valid", Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Accepts a trimmed length from 7 to 12 inclusive. For example, "12345" (5)
                    // and a 13-character entry are rejected, while "1234567890" (10) is sent. Only
                    // the phone input type limits which characters can be typed.
                    if (!et_contactNumber.getText().toString().isEmpty() &&
                            et_contactNumber.getText().toString().trim().length() > 6 &&
                            et_contactNumber.getText().toString().trim().length() < 13) {

                        KeyboardUtils.hide_keyboard(FeedbackActivity.this);

                        AnalyticsEvents.sendEvent(TAG, "button_click", "Send Feedback");

                        sendFeedbackRequest(et_feedbackDetail.getText().toString().trim(),
                                "phone", et_contactNumber.getText().toString());
                    } else {
                        Toast.makeText(this, "Phone number not valid", Toast.LENGTH_LONG).show();
                    }
                }
            } else {

                Toast.makeText(this, "Feedback can not be empty", Toast.LENGTH_LONG).show();

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    /**
     * Null or empty input returns false before the pattern is used; otherwise the whole string
     * must match Patterns.EMAIL_ADDRESS.
     */
    private boolean isValidEmail(CharSequence target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    /**
     * Binds the views, applies the BOLD and REGULAR typefaces, fills the contact-type spinner and
     * wires the back button to finish the screen.
     */
    private void init() {
        iv_backBtn = (ImageView) findViewById(R.id.iv_backBtn);
        tv_pageTitle = (TextView) findViewById(R.id.tv_pageTitle);
        et_feedbackDetail = (EditText) findViewById(R.id.et_feedbackDetail);
        et_contactNumber = (EditText) findViewById(R.id.et_contactDetail);
        sp_contactChoice = (Spinner) findViewById(R.id.sp_contactChoice);
        tv_sendBtn = (TextView) findViewById(R.id.tv_sendBtn);

        tv_pageTitle.setTypeface(BOLD);
        et_feedbackDetail.setTypeface(REGULAR);
        et_contactNumber.setTypeface(REGULAR);
        tv_sendBtn.setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvMessageText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvInformationText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvThanksText)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvReplyText)).setTypeface(REGULAR);

        // Each spinner row uses the custom row layout and shows one entry of arrContactChoice.
        ArrayAdapter<String> adp = new ArrayAdapter<>(this, R.layout.row_contact_choice_spinner, arrContactChoice);
        sp_contactChoice.setAdapter(adp);

        iv_backBtn.setOnClickListener(view -> finish());

        tv_pageTitle.setText(getResources().getString(R.string.feedback));

    }

    /**
     * Builds a JSON body with "content", either "email" or "mobile", and "trace", for example
     * {"content":"Nice","mobile":"1234567","trace":"{...}"}. It POSTs the body with an auth-token
     * header, then hands the request to AppRequestTask. The result arrives through the listener
     * callbacks below.
     */
    private void sendFeedbackRequest(String content,
                                     String contactType,
                                     String contact) {
        if (NetworkUtils.isNetworkAvailable(this)) {

            String requestUrl = ApiUrls.feedbackUrl();
            Request request = null;

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("content", content);
                if (contactType.equals("email")) {
                    jsonObject.put("email", contact);
                } else {
                    jsonObject.put("mobile", contact);
                }
                // deviceInfo returns a string, so trace is stored as an escaped JSON string, not
                // as a nested object.
                jsonObject.put("trace", deviceInfo());

                RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());

                Request.Builder builder = new Request.Builder();
                builder.url(requestUrl)
                        .header("Content-Type", "application/json")
                        .header("auth-token", UserPrefs.getAccessToken())
                        .post(body);

                request = builder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // This activity is the listener. requestSend sets the tag that onAppRequestStart and
            // onAppRequestComplete switch on, so it must be called before execute.
            AppRequestTask requestTask = new AppRequestTask(this);
            requestTask.requestSend("submit-feedback", request);
            requestTask.execute();

        } else {
            // With no network, Retry calls this method again with the same arguments, which checks
            // the network again and may show this dialog again. Cancel only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendFeedbackRequest(content, contactType, contact);
                }
            });
            builder.show();

        }

    }

    /**
     * Returns a JSON string with deviceName, googleAccount, osVersion and appVersion. appVersion
     * stays "" if the package lookup fails.
     */
    private String deviceInfo() {
        String versionName = "";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject deviceInfo = new JSONObject();
        try {
            // getPlayStoreMailId never returns null, so googleAccount is always written. It holds
            // "" when no Google account was read.
            if (getDeviceName() != null) {
                deviceInfo.put("deviceName", getDeviceName());
            }
            if (getPlayStoreMailId() != null) {
                deviceInfo.put("googleAccount", getPlayStoreMailId());
            }
            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("appVersion", versionName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return deviceInfo.toString();
    }

    /**
     * Uppercases only the first character and leaves the rest unchanged, so "maker" becomes
     * "Maker" and "Maker" is returned as is. Null or empty input gives "".
     */
    private String capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    }

    public String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the manufacturer name. Manufacturer "maker" with model "maker M1" gives
        // "Maker M1", and with model "M1" it gives "Maker M1". startsWith is case-sensitive, so
        // "Maker M1" with manufacturer "maker" gives "Maker Maker M1".
        if (model.startsWith(manufacturer)) {
            return capitalize(model);
        } else {
            return capitalize(manufacturer) + " " + model;
        }
    }


    /**
     * Returns the name of the first account whose type is "com.google", or "" if none is found. On
     * API 23 and above without GET_ACCOUNTS, it may ask for the permission with request code 0 and
     * returns "" on this call. Any exception is printed and also yields "".
     */
    public String getPlayStoreMailId() {
        String possibleEmail = "";
        // GET_ACCOUNT permission requires  runtime permission for mobile devices with android version >= 23
        try {
            Account[] accounts = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mContext.checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {

                    // The permission request is made only when the platform says no rationale
                    // needs to be shown.
                    if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext,
                            Manifest.permission.GET_ACCOUNTS)) {
                        if (Build.VERSION.SDK_INT >= 23) {
                            ActivityCompat.requestPermissions((Activity) mContext,
                                    new String[]{Manifest.permission.GET_ACCOUNTS}, 0);

                        }
                    }
                } else {
                    Account[] acctName = AccountManager.get(this).getAccounts();
                    accounts = acctName;
                }
            } else {
                Account[] acctName = AccountManager.get(this).getAccounts();
                accounts = acctName;
            }

            if (accounts != null) {
                for (Account account : accounts) {
                    String possibleEmail2 = account.name;
                    String type2 = account.type;

                    if (type2.equals("com.google")) {
                        possibleEmail = possibleEmail2;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return possibleEmail;
    }


    /**
     * Dismisses the progress dialog before parsing, so it closes even when parsing fails. A
     * "status" of SUCCESS (any case) shows a toast and finishes the screen. ERROR shows the
     * server's "message" in an alert, and any other status shows a generic toast.
     */
    @Override
    public void onAppRequestComplete(String requestType, String response, int responseCode) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (requestType) {
            case "submit-feedback":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        Toast.makeText(this, "Feedback submitted successfully,Thank You."
                                , Toast.LENGTH_LONG).show();
                        finish();
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String errorMsg = jsonObject.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);

                        builder.setTitle("Alert");
                        builder.setMessage(errorMsg);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Closes the progress dialog and only logs the error; no message is shown to the user.
     */
    @Override
    public void onAppRequestError(String errorMessage) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        Log.e(TAG, errorMessage);

    }

    /**
     * Stores the dialog in progressDialog so the complete and error callbacks can dismiss it.
     * Other tags show nothing.
     */
    @Override
    public void onAppRequestStart(String requestType) {
        switch (requestType) {
            case "submit-feedback":
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                        "Submitting feedback");
                break;

        }
    }
}
