/*
 * Lets the user submit a voucher code and turns the server's verdict into a message or a success
 * dialog. init wires up the back and redeem controls. A redeem click with a non-empty code goes to
 * sendVoucherVerifyRequest, which posts the device id, premiumId and code as JSON through an
 * AppRequestTask tagged "voucher-verify". That task reports back through the AppRequestListener
 * methods: onAppRequestStart shows progressDialog, onAppRequestError dismisses it, and
 * onAppRequestComplete dismisses it and picks a toast or the success dialog from result_status. A
 * successful redeem marks the user subscribed and, once the user presses OK, closes this screen
 * and any running SubscriptionActivity.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.RequestBody;
import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class RedeemVoucherActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener{

    /**
     * Simple class name, reused as the log tag, the analytics event category and the screen-view
     * name.
     */
    private final String TAG = getClass().getSimpleName();
    /**
     * Created in onAppRequestStart and dismissed by whichever of the complete or error callbacks
     * arrives; it stays null until a request has started.
     */
    private ProgressDialog progressDialog;
    /**
     * Sent unchanged as premium_id with every verify request; nothing in this class reassigns it.
     */
    private int premiumId = 6;

    /**
     * Only styles the static labels and registers this activity as the click handler; it must run
     * after setContentView, or the view lookups find nothing.
     */
    private void init() {

        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.redeem_voucher));

        ((TextView) findViewById(R.id.tvEnterCode)).setTypeface(REGULAR);

        ((EditText) findViewById(R.id.etEnterVoucherCode)).setTypeface(REGULAR);

        ((TextView) findViewById(R.id.tvRedeemBtn)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTermsCond)).setTypeface(REGULAR);


        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvRedeemBtn).setOnClickListener(this);

    }

    private void sendVoucherVerifyRequest(String code) {

        Request postRequest = null;
        // ANDROID_ID identifies the device to the server as the device_id field.
        String deviceId =  Settings.Secure.getString(RedeemVoucherActivity.this.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.d(TAG,"PremiumId : " + premiumId + " ,Device id : " + deviceId + " ,Code : " + code);

        // When offline, no request is built; the dialog's retry calls this method again with the
        // same code, so the network check repeats on each retry.
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = ApiUrls.voucherVerfiyUrl();
            try {
                JSONObject object = new JSONObject();
                object.put("device_id", deviceId);
                object.put("premium_id", premiumId);
                object.put("code", code);

                // JSON is the media type constant inherited from UrlConstants.
                RequestBody requestData = RequestBody.create(JSON, object.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(url)
                        .addHeader("Content-Type","application/json")
                        .addHeader("auth-token",UserPrefs.getAccessToken())
                        .post(requestData);
                postRequest = builder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The tag "voucher-verify" passed here is the value the listener callbacks switch on,
            // so it must match their case labels.
            AppRequestTask headerRequests = new AppRequestTask(this);
            headerRequests.requestSend("voucher-verify", postRequest);
            headerRequests.execute();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendVoucherVerifyRequest(code));
            builder.show();

        }

    }

    /**
     * Builds the message by joining the three success strings with duration, passName and
     * expiryDate, one space apart, so duration "30" and passName "Gold" give "<success1> 30
     * <success2> Gold <success3> " followed by the expiry text.
     */
    private void successRedeemVoucher(Context context, String duration, String passName, String expiryDate)
    {
        final Dialog dialog = new Dialog(context);
        // requestFeature has to come before setContentView, because the platform rejects feature
        // requests once content has been added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Reuses the app-update popup layout: its title and message are overwritten and its update
        // button becomes the OK button.
        dialog.setContentView(R.layout.pop_up_app_update_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Not cancelable, so the OK button is the only way out and the finish steps in its
        // listener always run.
        dialog.setCancelable(false);
        ((TextView)dialog.findViewById(R.id.tvTitle)).setText(getResources().getString(R.string.redeem_voucher));

        ((TextView)dialog.findViewById(R.id.tvMessage)).setText(getResources().getString(R.string.voucher_verify_success1)+" "+duration+
                " "+getResources().getString(R.string.voucher_verify_success2)+" "+passName+
                " "+getResources().getString(R.string.voucher_verify_success3)+" "+expiryDate);

        ((TextView)dialog.findViewById(R.id.tv_updateBtn)).setText(getResources().getString(R.string.ok));

        // INVISIBLE rather than GONE keeps the hidden button's space in the layout.
        dialog.findViewById(R.id.tv_laterBtn).setVisibility(View.INVISIBLE);
        dialog.findViewById(R.id.tv_updateBtn).setOnClickListener(view -> {
            dialog.dismiss();
            // SubscriptionActivity exposes its running instance through a static field; closing it
            // as well keeps the user from landing back on the subscription screen after this one
            // finishes.
            Activity subscriptionActivity = SubscriptionActivity.mSubscriptionActivityContext;
            if (subscriptionActivity != null)
            {
                subscriptionActivity.finish();
            }
            finish();
        });

        dialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_backBtn) {
            finish();
        } else if (id == R.id.tvRedeemBtn) {

            // The code is sent exactly as typed; only a completely empty field is rejected, so
            // whitespace-only input still reaches the server.
            String voucherCode = ((EditText) findViewById(R.id.etEnterVoucherCode)).getText().toString();

            if (voucherCode.isEmpty()) {
                displayToast("Please enter VOUCHER CODE.");
            } else {
                sendVoucherVerifyRequest(voucherCode);
            }
            // Logged on every redeem press, including presses rejected for an empty field.
            AnalyticsEvents.sendEvent(TAG, "button_click", "Redeem");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_voucher);
        init();
    }

    @Override
    public void onAppRequestStart(String who) {
        switch (who) {
            case "voucher-verify": {
                // Pairs with the dismiss calls in onAppRequestComplete and onAppRequestError.
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
                break;
            }
        }
    }

    @Override
    public void onAppRequestComplete(String who, String response, int responseCode) {
        // Dismissed before the tag is checked, so the dialog closes even for replies this screen
        // does not otherwise handle.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (who) {
            case "voucher-verify": {
                try {
                    JSONObject jsonData = new JSONObject(response);
                    String status = jsonData.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // All six keys must be present in a SUCCESS reply, because getString and
                        // getInt throw JSONException on a missing key. The catch below only prints
                        // the exception, and the user then sees nothing. price and
                        // activated_datetime are read, but their values are not used.
                        int resultStatus = jsonData.getInt("result_status");
                        jsonData.getString("price");
                        String duration = jsonData.getString("duration");
                        String expiryDate = jsonData.getString("expiry_date");
                        jsonData.getString("activated_datetime");
                        String passName = jsonData.getString("pass_name");
                        // result_status picks the outcome. 1 succeeds; 0, -1 and 2 give the
                        // generic failure; -2 and -3 report an invalid code; -4, -5 and -7 show a
                        // message and close the screen. Any other value, such as -6, produces no
                        // visible response.
                        switch (resultStatus)
                        {
                            case 1:
                                // Set before the dialog is shown, so the subscribed flag is stored
                                // even if the user never presses OK.
                                UserPrefs.setSubscribed(true);
                                successRedeemVoucher(this, duration,passName,expiryDate);
                                break;
                            case 0:
                            case -1:
                            case 2:
                                displayToast(R.string.voucher_verify_fail);
                                break;
                            case -2:
                            case -3:
                                displayToast(R.string.voucher_code_invalid);
                                break;
                            case -4:
                            case -5:
                                displayToast(R.string.voucher_limit_exceed);
                                finish();
                                break;
                            case -7:
                                displayToast("Promo Code Already Used");
                                finish();
                                break;
                        }
                    } else if (!status.equals("ERROR")) {
                        Toast.makeText(this, R.string.voucher_verify_fail, Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onAppRequestError(String errorMessage) {
        // A transport failure only closes the progress dialog and logs the error; the user gets no
        // message and can press redeem again.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, errorMessage);
    }
}
