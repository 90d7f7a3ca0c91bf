/*
 * Fetches and shows one reward transaction, identified by the TRANS_ID extra, and lets the user
 * open the sender's profile. onCreate reads the id, styles the views in init and calls
 * sendActionRequest, which starts a RewardDetailTask or offers a retry when offline. The task
 * posts a form request off the main thread. In onPostExecute it fills the name, amount, date and
 * title views and stores authorUserId. onClick later uses authorUserId to choose between the
 * user's own profile, another user's profile or a login prompt. progressDialog and
 * rewardDetailTask are shared with onDestroy, which cancels the task and closes the dialog.
 */
package com.callazo.novel.activities;

import com.callazo.novel.constants.ApiEndpoints;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
public class RewardDetailActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Kept so that onDestroy can cancel a request still in flight.
     */
    private RewardDetailTask rewardDetailTask;
    /**
     * Stays empty when the activity starts without extras; with extras but no TRANS_ID entry,
     * Bundle.getString gives null.
     */
    private String transactionId = "";
    /**
     * Empty until a SUCCESS reply fills it, so tapping the name before then shows the
     * not-available toast.
     */
    private String authorUserId = "";

    /**
     * Converts server timestamps in "yyyy-MM-dd HH:mm:ss" form to "MMM dd, yyyy" for display.
     */
    @SuppressLint("SimpleDateFormat")
    private String convertDateFormat(String inputDate) {
        @SuppressLint("SimpleDateFormat")
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Initialised to the current moment, so a ParseException still leaves a date to format:
        // unparseable input displays today's date.
        Date date = new Date();
        try {
            date = simpleDateFormat.parse(inputDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Without an explicit Locale, the month abbreviation follows the device's default locale.
        SimpleDateFormat outputDateFormat = new SimpleDateFormat("MMM dd, yyyy");
        return outputDateFormat.format(date);
    }

    /**
     * Must run after setContentView; it also makes the user name tappable, which routes taps to
     * onClick.
     */
    private void init() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.title_rewards_detail);

        ((TextView) findViewById(R.id.tvReceivedFromTxt)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvUserName)).setTypeface(BOLD);

        ((TextView) findViewById(R.id.tvAmountTxt)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvAmountValue)).setTypeface(REGULAR);

        ((TextView) findViewById(R.id.tvDateTxt)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvDateValue)).setTypeface(REGULAR);

        ((TextView) findViewById(R.id.tvTitleTxt)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvTitleValue)).setTypeface(REGULAR);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvUserName).setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reward_detail);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            transactionId = bundle.getString("TRANS_ID");
        }

        init();
        // Runs once per creation, so a recreated activity fetches the details again.
        sendActionRequest();
    }

    private void sendActionRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Closes any dialog left from an earlier attempt before the task's onPreExecute
            // replaces progressDialog with a new one, so a retry does not leave an old dialog
            // showing.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            rewardDetailTask = new RewardDetailTask();
            // The argument becomes the "m" form field, which names the server method.
            rewardDetailTask.execute("getrewarddetails");
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Retrying re-runs the network check, so the dialog reappears while the device
                    // is still offline.
                    sendActionRequest();
                }
            });
            builder.show();

        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_backBtn) {
            finish();
        } else if (id == R.id.tvUserName) {
            // Guests are sent to login first; profile screens open only for logged-in users.
            if(UserPrefs.isUserLogIn())
            {
                // getString on a JSON null yields the text "null", so that string is treated as no
                // author, just like null or empty.
                if(authorUserId!= null && !authorUserId.equalsIgnoreCase("") && !authorUserId.equalsIgnoreCase("null"))
                {
                    // An author matching the stored user id opens the user's own profile screen;
                    // any other author opens UserProfileActivity with the id under the "id" key.
                    if(authorUserId.equals(UserPrefs.getUserId()))
                    {
                        startActivity(new Intent(this, ProfileActivity.class));
                    }
                    else
                    {
                        // Display User Profile.
                        Bundle args = new Bundle();
                        args.putString("id",authorUserId);
                        Intent intent = new Intent(this, UserProfileActivity.class).putExtras(args);
                        startActivity(intent);
                    }
                }
                else {
                    displayToast("Sorry! This user's profile not available");
                }
            }
            else {
                Toast.makeText(this, getString(R.string.login_to_continue), Toast.LENGTH_LONG).show();
                startActivity(new Intent(RewardDetailActivity.this, SocialLoginActivity.class));
            }
        }
    }

    /**
     * Inner, non-static task. It reads transactionId and writes authorUserId and the enclosing
     * activity's views, and the lint warning about that reference is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    private class RewardDetailTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = ProgressDialog.show(RewardDetailActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }

        @Override
        protected String doInBackground(final String... args) {

            // A new client is created per request, with a 30,000 ms connection timeout; only the
            // connect phase is bounded here.
            final HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 30000);
            final HttpPost httpPost = new HttpPost(ApiEndpoints.server("https://api.reader-app.example/api/v2/"));

            try {
                List<NameValuePair> nameValuePairList = new ArrayList<>(2);
                // Three form fields are sent: m (the method name from args[0]), tid and authToken.
                nameValuePairList.add(new BasicNameValuePair("m", args[0]));
                nameValuePairList.add(new BasicNameValuePair("tid", transactionId));
                nameValuePairList.add(new BasicNameValuePair("authToken", UserPrefs.getAccessToken()));

                Log.e(TAG, "Transac Id : "+transactionId);
                UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
                httpPost.setEntity(urlEncodedFormEntity);

                // Runs on the background thread; the body is read fully into a string for parsing
                // in onPostExecute.
                final HttpResponse response = httpClient.execute(httpPost);
                return EntityUtils.toString(response.getEntity());
            } catch (ClientProtocolException exception) {
                exception.printStackTrace();
            } catch (IOException exception) {
                exception.printStackTrace();
            }

            // Reached on any I/O failure; onPostExecute then does nothing beyond closing the
            // dialog.
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            Log.d(TAG, "Response : " + result);
            if (result != null) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String status = jsonObject.getString("status");

                    // The status comparison ignores case. "SUCCESS" reads reward_details, "FAIL"
                    // shows the server's message, and anything else is only logged.
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // A missing key in reward_details throws before any view is set, leaving
                        // all the views unfilled and authorUserId unchanged.
                        JSONObject jsonObjectRewardsDetail = jsonObject.getJSONObject("reward_details");

                        String amount = jsonObjectRewardsDetail.getString("amount");
                        String display_name = jsonObjectRewardsDetail.getString("display_name");
                        String title = jsonObjectRewardsDetail.getString("title");
                        String transaction_date = jsonObjectRewardsDetail.getString("transaction_date");
                        authorUserId = jsonObjectRewardsDetail.getString("reward_userid");

                        ((TextView) findViewById(R.id.tvUserName)).setText(display_name);
                        ((TextView) findViewById(R.id.tvAmountValue)).setText(amount);
                        ((TextView) findViewById(R.id.tvDateValue)).setText(convertDateFormat(transaction_date));

                        ((TextView) findViewById(R.id.tvTitleValue)).setText(title);

                    } else if (status.equalsIgnoreCase("FAIL")) {
                        // code must be present even though its value is unused; without it the
                        // exception skips the alert.
                        jsonObject.getString("code");
                        String message = jsonObject.getString("message");

                        AlertDialog.Builder alBuilder = new AlertDialog.Builder(RewardDetailActivity.this);
                        alBuilder.setTitle(getResources().getString(R.string.alert));
                        alBuilder.setMessage(message);
                        alBuilder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        alBuilder.show();

                    } else {
                        Log.e(TAG, "UnKnown Response");
                    }
                } catch (JSONException exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    protected void onDestroy() {
        if (rewardDetailTask != null) {
            // cancel(true) also stops onPostExecute from running, so a task that finishes later
            // will not touch this destroyed activity's views.
            rewardDetailTask.cancel(true);
        }
        // Dismissed here because a dialog still showing when the activity is destroyed would leak
        // its window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
