/*
 * Shows the user's coin transaction history in a single list. onCreate sets up the back button and
 * title, then sends one POST request named "topup-history". The listener callbacks show and
 * dismiss a progress dialog and parse the reply. Each transaction becomes a TransactionItem whose
 * date is reformatted by topUpDate, and the full list is bound to the ListView through a
 * TransactionListAdapter that also receives TOP_UP. Unlike the rewards request, this one sends no
 * language parameter.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.novel.adapters.TransactionListAdapter;
import com.callazo.novel.model.TransactionItem;

import com.callazo.novel.R;

import okhttp3.FormBody;
import okhttp3.Request;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
public class TopUpActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, UrlConstants{
    private final String TAG = TopUpActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Value passed as the third TransactionListAdapter argument when the list is bound.
     */
    private int TOP_UP = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_up);

        View backViewBtn = this.findViewById(R.id.iv_backBtn);
        backViewBtn.setOnClickListener(this);

        TextView pageTitleView=(TextView)findViewById(R.id.tv_pageTitle);
        pageTitleView.setTypeface(BOLD);
        pageTitleView.setText(R.string.top_up_activity);

        // The request is sent each time the activity is created.
        sendActionRequest();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                TopUpActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a connection; otherwise it offers a retry dialog. The POST form carries only the
     * method name and the stored access token. The name "topup-history" is what the callbacks
     * below match on.
     */
    private void sendActionRequest() {
        if (NetworkUtils.isNetworkAvailable(TopUpActivity.this)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            FormBody.Builder builder = new FormBody.Builder().
                    add("m", "getcoinsactivity").
                    add("authToken", UserPrefs.getAccessToken());
            FormBody requestBody = builder.build();

            Request.Builder request = new Request.Builder()
                    .url("https://api.reader.example/api/v2/")
                    .post(requestBody);

            AppRequestTask tocUpHistoryTask = new AppRequestTask(TopUpActivity.this);
            tocUpHistoryTask.requestSend("topup-history", request.build());
            tocUpHistoryTask.execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(TopUpActivity.this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));
            alert.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry re-enters this method, so the connectivity check runs again each time.
            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendActionRequest();
                }
            });
            alert.show();
        }
    }

    @Override
    public void onAppRequestStart(String requestName) {
        // Only this request name opens the dialog, which is stored so the later callbacks can
        // dismiss it.
        if (requestName.equalsIgnoreCase("topup-history")) {
            progressDialog = ProgressDialog.show(TopUpActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestComplete(String requestName, String response, int requestCode) {
        // Dismissed first, so the dialog closes whether the reply parses or not.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (requestName) {
            case "topup-history":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // Transactions arrive under "transactions". An empty array leaves the
                        // ListView without an adapter.
                        JSONArray rewardsJsonArray = jsonObject.getJSONArray("transactions");
                        if (rewardsJsonArray != null && rewardsJsonArray.length() > 0) {
                            // A new list is built for each reply, so the ListView shows only the
                            // items from this response.
                            ArrayList<TransactionItem> topUpDataList = new ArrayList<>();
                            for (int i = 0; i < rewardsJsonArray.length(); i++) {
                                JSONObject topUpJson = rewardsJsonArray.getJSONObject(i);
                                String amount =topUpJson.getString("amount");
                                String date = topUpJson.getString("date");
                                String transactionId = topUpJson.getString("transaction_id");
                                String type = topUpJson.getString("type");

                                // Transaction records carry only amount, date, id and type, so the
                                // remaining constructor arguments are empty strings. The date is
                                // converted by topUpDate before it is stored.
                                TransactionItem topUp=new TransactionItem(amount,topUpDate(date),"",type,"",transactionId,"","","","");
                                topUpDataList.add(topUp);
                            }
                            // The adapter is attached only after the loop ends; a JSONException
                            // partway through means nothing is shown.
                            TransactionListAdapter adopter=new TransactionListAdapter(TopUpActivity.this, topUpDataList,TOP_UP);
                            ListView topUpList = (ListView) findViewById(R.id.lvTopUp);
                            topUpList.setAdapter(adopter);
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String errorMsg = jsonObject.getString("message");
                        AlertDialog.Builder alert = new AlertDialog.Builder(TopUpActivity.this);
                        alert.setTitle(getResources().getString(R.string.alert));
                        alert.setMessage(errorMsg);
                        alert.setNeutralButton(getResources().getString(R.string.cancel), null);
                        alert.show();
                    } else {
                        Log.e(TAG, "UnKnown Response");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String topUpDate(String date) {
        String transactionDate = "";
        try {
            Date utcDate=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);

            SimpleDateFormat targetDateFormat = new SimpleDateFormat("dd MMM yyyy , hh:mm a");
            transactionDate = targetDateFormat.format(utcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Logged at error level on every call, even when conversion succeeds.
        Log.e(TAG, "TopUp Date " + date + " Trans Date : " + transactionDate);
        return transactionDate;
    }

    @Override
    public void onAppRequestError(String message) {
        // A failed request dismisses the dialog and only logs the message; no alert is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, message);
    }
}
