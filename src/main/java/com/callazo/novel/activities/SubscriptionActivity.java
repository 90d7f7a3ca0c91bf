/*
 * Runs the subscription screen, where a user subscribes through a mobile carrier or opens the
 * voucher or login screens. A carrier tile click starts a chain of asynchronous requests through
 * AppRequestTask, and every result comes back to onAppRequestComplete, which picks the next step
 * by the request tag. For the llUmobile carrier the chain is: number lookup or a typed number,
 * then OTP send, OTP verify and telco subscribe. For the llCelcom carrier it is a single
 * init-subscription request. The mobileNumber field carries the number between these steps, and
 * one progressDialog is shown while each request is in flight.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestListener;
/**
 * Acts as its own click listener and as the AppRequestListener for all five requests, so both
 * callbacks must tell the requests apart by their string tags.
 */
public class SubscriptionActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Holds the simple class name. It is used as the log tag, the analytics screen name and the
     * analytics event category.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Created in onAppRequestStart for the five known tags and dismissed in onAppRequestComplete
     * or onAppRequestError. A new request replaces the reference.
     */
    private ProgressDialog progressDialog;
    /**
     * Stays empty until onCreate reads ANDROID_ID. Only the telco subscribe request sends it.
     */
    private String deviceId = "";
    /**
     * Carries the subscriber number across asynchronous steps. The request methods write it, and
     * the send-otp and otp-verify branches of onAppRequestComplete read it back.
     */
    private String mobileNumber = "";
    /**
     * Static reference to the running instance, assigned in onCreate. It is not cleared in this
     * class.
     */
    public static Activity mSubscriptionActivityContext;

    @SuppressLint("HardwareIds")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscription);
        mSubscriptionActivityContext = SubscriptionActivity.this;
        // Must follow setContentView, because init looks up views in the inflated layout.
        init();

        //Get Device Id
        deviceId = android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
        // Carrier tile visibility is recomputed on every resume. With a SIM whose carrierName
        // matches "U Mobile" only llUmobile shows. With "MY CELCOM" only llCelcom shows. With any
        // other carrier, or with no SIM, both tiles are hidden.
        if (isSimCardAvailable())
        {
            if (carrierName.equalsIgnoreCase("U Mobile"))
            {
                findViewById(R.id.llUmobile).setVisibility(View.VISIBLE);
                findViewById(R.id.llCelcom).setVisibility(View.GONE);
            }

            else if (carrierName.equalsIgnoreCase("MY CELCOM"))
            {
                findViewById(R.id.llUmobile).setVisibility(View.GONE);
                findViewById(R.id.llCelcom).setVisibility(View.VISIBLE);
            }

            else
            {
                findViewById(R.id.llUmobile).setVisibility(View.GONE);
                findViewById(R.id.llCelcom).setVisibility(View.GONE);
            }
        }
        else
        {
            findViewById(R.id.llUmobile).setVisibility(View.GONE);
            findViewById(R.id.llCelcom).setVisibility(View.GONE);
        }

        // A stored SUCCESS message closes the screen. It is reset to ERROR first, so that a later
        // return to this screen does not finish it again.
        if (UserPrefs.getSubscriptionMessage().equalsIgnoreCase("SUCCESS")) {
            UserPrefs.setSubscriptionMessage("ERROR");
            finish();
        }
    }

    /**
     * Applies the BOLD and REGULAR typefaces to the labels and registers the clickable tiles.
     */
    private void init() {

        ((TextView) findViewById(R.id.tvTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvPoint1)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPoint2)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPoint3)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPoint4)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvPrice)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvGooglePlayTrail)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTermsApply)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvOtherOptions)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvGooglePlay)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvUMobile)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvCelcom)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTMVoucher)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvVoucher)).setTypeface(BOLD);

        // All five registrations route to onClick, which switches on the view id.
        findViewById(R.id.iv_btnBack).setOnClickListener(this);
        findViewById(R.id.llUmobile).setOnClickListener(this);
        findViewById(R.id.llCelcom).setOnClickListener(this);
        findViewById(R.id.llTMVoucher).setOnClickListener(this);
        findViewById(R.id.llVoucher).setOnClickListener(this);

        //Hiding Google Play Subscription Button
        findViewById(R.id.tvGooglePlayTrail).setVisibility(View.GONE);
        // The llGooglePlay tile and its trial label are hidden, which leaves only the carrier and
        // voucher options visible.
        findViewById(R.id.llGooglePlay).setVisibility(View.GONE);
    }


    //SEND REQUEST TO GET MOBILE NO OF USER
    private void sendTelcoMsisdnRequest() {
        Request request = null;
        if (BaseActivity.isNetworkAvailable(SubscriptionActivity.this)) {
            // The lookup URL is chosen from carrierName. The request is a plain GET with no body
            // and no auth header. Its response body is treated as the number itself in
            // onAppRequestComplete.
            String url = "";

            if (carrierName.equalsIgnoreCase("U Mobile")) {
                url = ApiUrls.uMobileMsisdnUrl();
            } else if (carrierName.equalsIgnoreCase("MY CELCOM")) {
                url = ApiUrls.celcomMsisdnUrl();
            }
            try {

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url);
                request = requestBuilder.build();

            } catch (Exception e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(this);
            // The tag "dashboard-telco-msisdn" routes the response to the matching case in
            // onAppRequestComplete.
            task.requestSend("dashboard-telco-msisdn", request);
            task.execute();

        } else {
            // When offline, a dialog is shown instead. Cancel does nothing, and Retry calls this
            // method again, which rechecks the network.
            AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendTelcoMsisdnRequest());
            builder.show();
        }
    }

    //TELCO USER INIT SUBSCRPTION REQUEST - IF NO MOBILE DATA
    private void sendInitSubscriptionRequest(String msisdn) {
        Request request = null;
        if (BaseActivity.isNetworkAvailable(SubscriptionActivity.this)) {
            // Sent for the llCelcom carrier, either with the looked-up number or with an empty one
            // when mobile data is off.
            String url = ApiUrls.initSubscriptionUrl();

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("premium_id", "6");
                jsonObject.put("channel", "3");

                // An empty msisdn, as passed by onClick on the no-mobile-data path, leaves the key
                // out of the body entirely.
                if (!msisdn.isEmpty())
                    jsonObject.put("msisdn", msisdn);

                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                // Unlike the telco subscribe request, this one always sends the stored access
                // token.
                requestBuilder.url(url).addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(requestBody);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(SubscriptionActivity.this);
            task.requestSend("dashboard-init-subscription", request);
            task.execute();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry reuses the same msisdn, so a retry on the no-mobile-data path again omits the
            // number.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendInitSubscriptionRequest(msisdn));
            builder.show();
        }
    }

    //Telco User Subscription Request
    private void sendTelcoSubscribeRequest(String carrierName, String msisdn) {
        // The carrierName parameter shadows the field. The caller passes the field itself, so both
        // hold the same value.
        mobileNumber = msisdn;
        Request request = null;
        if (BaseActivity.isNetworkAvailable(SubscriptionActivity.this)) {
            String url = ApiUrls.telcoSubscribeUrl();

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("msisdn", msisdn);
                jsonObject.put("premium_id", "6");
                jsonObject.put("device_id", deviceId);

                // The referral code is added only when one is stored. An empty code leaves the key
                // out.
                if (!UserPrefs.getFriendReferralCode().isEmpty())
                    jsonObject.put("referral_code", UserPrefs.getFriendReferralCode());

                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                // A logged-out user sends an empty auth-token header. On success the response then
                // supplies the token that is stored.
                requestBuilder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.isUserLogIn() ? UserPrefs.getAccessToken() : "")
                        .post(requestBody);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(SubscriptionActivity.this);
            task.requestSend("dashboard-telco-subscribe", request);
            task.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendTelcoSubscribeRequest(carrierName, msisdn));
            builder.show();
        }
    }

    //SEND OTP REQUEST
    private void sendOtpRequest(String type, String msisdn) {
        // The number is remembered here so that a SUCCESS response can open the OTP popup showing
        // that same number.
        mobileNumber = msisdn;
        Request request = null;

        if (BaseActivity.isNetworkAvailable(SubscriptionActivity.this)) {
            String url = "";

            // The type is matched case-insensitively. SEND comes from the number lookup or the
            // mobile-number dialog, and RESEND comes from the OTP popup.
            if (type.equalsIgnoreCase("SEND")) {
                url = ApiUrls.celcomSendOtpUrl();

            } else if (type.equalsIgnoreCase("RESEND")) {
                url = ApiUrls.celcomReSendOtpUrl();
            }

            try {

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("carrier_name", carrierName);
                jsonObject.put("msisdn", msisdn);
                jsonObject.put("device", "1");

                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                // The OTP send and verify requests carry no auth-token header, unlike the
                // subscribe and init requests.
                requestBuilder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(requestBody);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(SubscriptionActivity.this);
            task.requestSend("dashboard-send-otp", request);
            task.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendOtpRequest(type, msisdn));
            builder.show();
        }
    }

    //VERIFY OTP REQUEST
    private void sendOtpVerifyRequest(String otp, String msisdn) {
        // Stored so that a SUCCESS verification can subscribe, and a FAIL can reopen the popup,
        // with the same number.
        mobileNumber = msisdn;
        Request request = null;

        if (BaseActivity.isNetworkAvailable(SubscriptionActivity.this)) {
            String url = ApiUrls.celcomVerifyOtpUrl();

            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msisdn", msisdn);
                jsonObject.put("code", otp);

                // The device time is sent in the pattern yyyy-MM-dd HH:mm:ss, 24-hour, formatted
                // with the current configuration locale.
                Calendar c = Calendar.getInstance();
                Locale locale = SubscriptionActivity.this.getResources().getConfiguration().locale;
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", locale);
                String date = dateFormat.format(c.getTime());
                jsonObject.put("device_datetime", date);
                jsonObject.put("device", "1");

                RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(requestBody);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask task = new AppRequestTask(SubscriptionActivity.this);
            task.requestSend("dashboard-otp-verify", request);
            task.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendOtpVerifyRequest(otp, msisdn));
            builder.show();
        }
    }

    @Override
    public void onAppRequestStart(String tag) {
        // The progress dialog is shown only for this screen's five tags. Any other tag gets none.
        if (tag.equals("dashboard-telco-msisdn") || tag.equals("dashboard-send-otp") || tag.equals("dashboard-otp-verify") || tag.equals("dashboard-telco-subscribe") || tag.equals("dashboard-init-subscription")) {
            progressDialog = ProgressDialog.show(SubscriptionActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Errors only close the progress dialog and log. The user sees no message, and the request
        // chain stops at this step.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestComplete(String tag, String response, int code) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (tag) {

            case "dashboard-telco-msisdn":
                // The body must be non-null, non-empty and not the literal text "null" before it
                // is used as the number. A carrierName matching neither branch makes no further
                // request.
                if (code == 200 && response != null && !response.equalsIgnoreCase("null") && !response.equals("")) {
                    if (carrierName != null && !carrierName.equalsIgnoreCase("null") && !carrierName.equals(""))
                    {
                        // U Mobile User
                        if (carrierName.equalsIgnoreCase("U Mobile")) {
                            // For the llUmobile carrier the looked-up number goes straight to OTP
                            // sending, skipping the mobile-number dialog.
                            sendOtpRequest("SEND", response);
                        }

                        // Celcom User
                        else if (carrierName.equalsIgnoreCase("MY CELCOM")) {
                            sendInitSubscriptionRequest(response);
                        }
                    }
                }
                break;

            case "dashboard-telco-subscribe":
                // The response carries the access token, so only the result code is logged
                Log.e(TAG,"TELCO " + code);
                // A missing key or a non-JSON body throws JSONException. That exception is only
                // printed, so no dialog appears.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // All four fields are read before anything is stored. A response missing
                        // any of them therefore changes no preferences.
                        int resultStatus = jsonObject.getInt("result_status");
                        String token = jsonObject.getString("token");
                        Boolean isNewUser = jsonObject.getBoolean("is_new_user");
                        String userId = jsonObject.getString("userId");

                        UserPrefs.setAccessToken(token);
                        UserPrefs.setUserId(userId);

                        // A result_status of 0, 1, 2 or 3 marks the user subscribed. Any other
                        // value, for example 4, stores false.
                        if (resultStatus == 0 || resultStatus == 1 || resultStatus == 2 || resultStatus == 3) {
                            UserPrefs.setSubscribed(true);
                        } else {
                            UserPrefs.setSubscribed(false);
                        }

                        //ANALYTICS TRACKING
                        AnalyticsEvents.sendEvent(TAG, "Subscription", carrierName);

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);

                        // The same 0–3 range decides the dialog. Inside the range, OK closes the
                        // screen. Outside it, a generic error is shown and Try Again only
                        // dismisses, so the user stays on this screen.
                        if (resultStatus == 0 || resultStatus == 1 || resultStatus == 2 || resultStatus == 3) {

                            // A new user gets the success title plus a message. An existing user
                            // gets only the title string, used as the message.
                            if (isNewUser)
                            {
                                builder.setTitle(R.string.subscribe_success_title);
                                builder.setMessage(R.string.subscribe_success);
                            }
                            else
                            {
                                builder.setMessage(R.string.subscribe_success_title);
                            }

                            builder.setPositiveButton("OK", (dialog, which) -> {
                                dialog.dismiss();
                                finish();
                            });
                        } else {
                            builder.setMessage(R.string.something_went_wrong);
                            builder.setPositiveButton(R.string.btn_try_again, (dialog, which) -> dialog.dismiss());
                        }
                        builder.create().show();

                    } else if (status.equalsIgnoreCase("ERROR")) {
                        // The server's message text is shown as is. Try Again only logs an
                        // analytics event and dismisses the dialog, without resending.
                        String message = jsonObject.getString("message");

                        AlertDialog.Builder builder = new AlertDialog.Builder(SubscriptionActivity.this);
                        builder.setTitle(getResources().getString(R.string.uh_oh));
                        builder.setMessage(message);
                        builder.setNeutralButton(getResources().getString(R.string.btn_try_again), (dialog, which) -> {
                            AnalyticsEvents.sendEvent(TAG, "button_click", "Try Again on Subscription Error");
                            dialog.dismiss();
                        });
                        builder.show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-send-otp":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("status");

                    // Any status other than SUCCESS shows nothing and leaves the flow at this
                    // step.
                    if (responseStatus.equalsIgnoreCase("SUCCESS")) {
                        displayToast("OTP SENT");
                        // The first popup for a number keeps the error text hidden.
                        otpPopUp(mobileNumber, View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-otp-verify":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String responseStatus = jsonObject.getString("status");

                    if (responseStatus.equalsIgnoreCase("SUCCESS")) {
                        displayToast("OTP Verified");
                        // Verification success moves on to the subscribe step with the number kept
                        // in mobileNumber.
                        sendTelcoSubscribeRequest(carrierName, mobileNumber);

                    } else if (responseStatus.equalsIgnoreCase("FAIL")) {
                        // A FAIL reopens a fresh OTP popup for the same number with the error text
                        // visible. Any other status shows nothing.
                        otpPopUp(mobileNumber, View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "dashboard-init-subscription":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // A token means the server finished the subscription. The user fields are
                        // stored first, then the token and the subscribed flag, and the screen
                        // closes.
                        if (jsonObject.has("token"))
                        {
                            JSONObject userObject = jsonObject.getJSONObject("user");
                            UserPrefs.setUserName(userObject.getString("username"));
                            UserPrefs.setDisplayName(userObject.getString("name"));

                            String token = jsonObject.getString("token");
                            boolean subscribed = jsonObject.getBoolean("subscribed");
                            UserPrefs.setAccessToken(token);
                            UserPrefs.setSubscribed(subscribed);

                            finish();
                        }
                        else
                        {
                            // Without a token, a non-empty "data" string is passed as WEB_URL to
                            // CelcomAocActivity. An empty one does nothing.
                            String data = jsonObject.getString("data");
                            if (!data.isEmpty())
                                startActivity(new Intent(SubscriptionActivity.this, CelcomAocActivity.class).putExtra("WEB_URL", data));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    //MOBILE NO POP UP SCREEN
    public void enterMobileNoPopUp() {
        // Opened when the llUmobile carrier is chosen without mobile data, so the user types the
        // number instead of it being looked up.
        final Dialog dialog = new Dialog(SubscriptionActivity.this, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.dialog_mobile_no);
        dialog.setCancelable(true);
        // Cancelling or tapping outside simply drops the flow. No request is sent.
        dialog.setCanceledOnTouchOutside(true);

        ((TextView) dialog.findViewById(R.id.tv1)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tv2)).setTypeface(REGULAR);
        ((EditText) dialog.findViewById(R.id.etMobileNumber)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvNextBtn)).setTypeface(REGULAR);

        ImageView ivTelcoImg = dialog.findViewById(R.id.ivTelcoImg);
        if (carrierName.equalsIgnoreCase("U Mobile")) {
            ivTelcoImg.setImageResource(R.drawable.ic_u_mobile);
        } else if (carrierName.equalsIgnoreCase("MY CELCOM")) {
            ivTelcoImg.setImageResource(R.drawable.ic_celcom);
        }

        //NEXT BTN
        dialog.findViewById(R.id.tvNextBtn).setOnClickListener(v -> {
            AnalyticsEvents.sendEvent(TAG, "button_click", "Send OTP");

            // The input is trimmed before the empty check, so whitespace-only input counts as
            // empty and the dialog stays open.
            if (((EditText) dialog.findViewById(R.id.etMobileNumber)).getText().toString().trim().isEmpty()) {
                displayToast("Plz enter mobile number");

            } else {
                String mobileNumber = ((EditText) dialog.findViewById(R.id.etMobileNumber)).getText().toString().trim();
                dialog.dismiss();

                // The typed digits are prefixed with "60" before sending. For example, "123456789"
                // is sent as "60123456789". This local variable shadows the mobileNumber field,
                // and sendOtpRequest then stores it there.
                mobileNumber = "60" + mobileNumber;

                //SEND REQUEST TO SEND OTP
                sendOtpRequest("SEND", mobileNumber);
            }
        });

        dialog.show();
    }

    //OTP POP UP SCREEN
    public void otpPopUp(String msisdn, int showHideErrorMsg) {
        final Dialog dialog = new Dialog(SubscriptionActivity.this, R.style.Theme_AppCompat_Light_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        dialog.setContentView(R.layout.dialog_otp);
        // The popup cannot be dismissed by back or an outside tap. It closes only through Next
        // with an OTP or through Resend.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        ((TextView) dialog.findViewById(R.id.tv1)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvMobileNumber)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tvMobileNumber)).setText(msisdn);
        ((TextView) dialog.findViewById(R.id.tv2)).setTypeface(REGULAR);
        ((EditText) dialog.findViewById(R.id.etOTP)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvNextBtn)).setTypeface(BOLD);
        ((TextView) dialog.findViewById(R.id.tvSMSTimer)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvResendOTP)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvErrorMsg)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvErrorMsg)).setVisibility(showHideErrorMsg);
        ((TextView) dialog.findViewById(R.id.tvAutoMsg)).setTypeface(REGULAR);
        ((TextView) dialog.findViewById(R.id.tvAutoMsg)).setText(getResources().getString(R.string.automatic_opt_msg1) + " " + carrierName + " " + getResources().getString(R.string.automatic_opt_msg2));

        // The timer runs on the main thread. After the delay it hides the SMS timer text and
        // reveals the Resend link.
        Handler h = new Handler();
        Runnable r = () -> {
            dialog.findViewById(R.id.tvSMSTimer).setVisibility(View.GONE);
            dialog.findViewById(R.id.tvResendOTP).setVisibility(View.VISIBLE);
        };
        // The Resend link appears 600 milliseconds after the popup opens.
        h.postDelayed(r, 600);

        dialog.findViewById(R.id.tvNextBtn).setOnClickListener(v -> {
            AnalyticsEvents.sendEvent(TAG, "button_click", "Verify OTP");
            // The pending runnable is removed before the dialog is dismissed, so it will not later
            // update the views of a closed dialog.
            h.removeCallbacks(r);
            String otp = ((EditText) dialog.findViewById(R.id.etOTP)).getText().toString().trim();

            // An empty trimmed OTP keeps the popup open and shows a toast.
            if (otp.isEmpty()) {
                displayToast("Plz enter OTP Manually");
            } else {
                dialog.dismiss();
                sendOtpVerifyRequest(otp, msisdn);
            }
        });

        dialog.findViewById(R.id.tvResendOTP).setOnClickListener(v -> {
            AnalyticsEvents.sendEvent(TAG, "button_click", "Re Send OTP");
            // Resend also cancels the timer. It closes this popup, and a SUCCESS response to the
            // RESEND request opens a new one.
            h.removeCallbacks(r);

            dialog.dismiss();

            //Resend OTP
            sendOtpRequest("RESEND", msisdn);
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_btnBack:
                finish();
                break;

            case R.id.llUmobile:
                // With mobile data on, the number is looked up from the carrier. Otherwise the
                // user is asked to type it.
                if (isMobileData())
                    sendTelcoMsisdnRequest();
                else
                    enterMobileNoPopUp();
                break;

            case R.id.llCelcom:
                // Without mobile data, the llCelcom carrier skips the number entirely and sends
                // the init request with an empty msisdn.
                if (isMobileData())
                    sendTelcoMsisdnRequest();
                else
                    sendInitSubscriptionRequest("");
                break;

            case R.id.llVoucher:
            // Both voucher tiles lead to redemption when a user is logged in, or to the social
            // login screen otherwise.
            case R.id.llTMVoucher:
                if (UserPrefs.isUserLogIn())
                    startActivity(new Intent(this, RedeemVoucherActivity.class));
                else
                    startActivity(new Intent(this, SocialLoginActivity.class));

                break;
        }
    }
}
