/*
 * Shows the user's coin balance, expiring bonus points and a paged history of wallet transactions.
 * init builds the RecyclerView and adapter around myWalletArrayList and installs a scroll
 * listener. onResume resets the page to 0 and calls sendWalletRequest, which posts the mywallet
 * form through AppRequestTask. onAppRequestComplete parses the reply, clearing the list for page 0
 * and appending for later pages, then updates the balance, the bonus line and the adapter. The
 * scroll listener and response handler share page and isNextPage: a response sets the flag, and
 * scrolling to the last row clears it and asks for the next page.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.WalletAdapter;
import com.callazo.novel.model.WalletItem;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import app.prefs.UserPrefs;

import com.callazo.novel.util.NetworkUtils;

import okhttp3.Request;
import okhttp3.FormBody;

import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, AppRequestListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the same list the RecyclerView shows; the response handler fills it and then notifies
     * the adapter.
     */
    private WalletAdapter myWalletListAdapter;
    private ArrayList<WalletItem> myWalletArrayList;
    private ProgressDialog progressDialog;
    /**
     * Zero-based page index. onResume resets it and the scroll listener increments it.
     */
    private int page = 0;
    /**
     * Set from each response's next_page value. It is cleared before a next-page request so
     * repeated scroll callbacks send only one request.
     */
    private boolean isNextPage = false;
    /**
     * Placeholder shown when the history has no entries at all.
     */
    private LinearLayout llNoActivity;

    @SuppressLint("SetTextI18n")
    private void init() {
        TextView txtTitle = findViewById(R.id.tv_pageTitle);
        txtTitle.setText(R.string.my_wallet);
        // The header's search button slot is reused as an info button: it gets an info icon and
        // opens TipInfoActivity in onClick.
        ImageView ivSearchBtn = findViewById(R.id.iv_searchBtn);
        ivSearchBtn.setImageResource(R.drawable.ic_info_white);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);

        findViewById(R.id.tvTopUpBtn).setOnClickListener(this);

        RecyclerView rvWalletList = findViewById(R.id.rvWalletList);
        myWalletArrayList = new ArrayList<>();
        myWalletListAdapter = new WalletAdapter(this, myWalletArrayList);
        LinearLayoutManager verticalLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rvWalletList.setLayoutManager(verticalLayoutManager);
        rvWalletList.setAdapter(myWalletListAdapter);

        rvWalletList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // Load the next page once the last item has come into view
                if (isNextPage && null != layoutManager && layoutManager.findLastVisibleItemPosition() == myWalletArrayList.size() - 1) {
                    isNextPage = false;
                    page++;
                    sendWalletRequest();
                }
            }
        });

        llNoActivity = findViewById(R.id.llNoActivity);
    }

    /**
     * Posts the mywallet form for the current page with the access token. Offline, it shows an
     * alert whose Retry button calls this method again for the same page.
     */
    private void sendWalletRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Closes any dialog left by an earlier request before onAppRequestStart shows a new
            // one.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "mywallet")
                    .add("page", String.valueOf(page));
            String accessToken = UserPrefs.getAccessToken();
            // A missing token throws NullPointerException here, so the screen needs a signed-in
            // user.
            Objects.requireNonNull(accessToken);
            builder.add("authToken", accessToken);

            // Create request body
            FormBody requestForm = builder.build();

            // Build api request
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url("https://api.service.example/api/v2/").post(requestForm);

            AppRequestTask requestTask = new AppRequestTask(this);
            // The "wallet" query id routes the callbacks to the matching cases in
            // onAppRequestStart and onAppRequestComplete.
            requestTask.requestSend("wallet", reqBuilder.build());
            requestTask.execute();
        } else {
            // Alert to re-connect
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendWalletRequest());
            builder.show();
        }
    }

    /**
     * Reformats a yyyy-MM-dd expiry as day, short month name and year, and returns "" when parsing
     * fails. Month names follow the device's default locale because no locale is given.
     */
    @SuppressLint("SimpleDateFormat")
    private String bonusDate(String date) {
        String formattedDate = "";
        try {
            Date dt = new SimpleDateFormat("yyyy-MM-dd").parse(date);
            formattedDate = new SimpleDateFormat("dd MMM yyyy").format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    /**
     * Converts a "yyyy-MM-dd HH:mm:ss" timestamp into "dd MMM yyyy , hh:mm a" for each history
     * row. Returns "" when the text cannot be parsed.
     */
    @SuppressLint("SimpleDateFormat")
    private String topUpDate(String date) {
        String formattedDate = "";
        try {
            // parse(String) reads only the leading text that matches the pattern, so any
            // characters after the seconds are ignored rather than rejected.
            Date dt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date);
            formattedDate = new SimpleDateFormat("dd MMM yyyy , hh:mm a").format(dt);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return formattedDate;
    }

    @Override
    public void onAppRequestStart(String queryId) {
        switch (queryId) {
            case "wallet":
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
                break;
        }
    }

    @SuppressLint({"SetTextI18n", "NotifyDataSetChanged"})
    @Override
    public void onAppRequestComplete(String queryId, String response, int statusCode) {
        // Hide progress
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Desired actions after getting the response
        try {
            // The status is checked before the query id, so an ERROR reply shows its alert
            // whatever request produced it.
            JSONObject jsonObject = new JSONObject(response);
            String status = jsonObject.getString("status");
            if (status.equalsIgnoreCase("SUCCESS")) {
                // Parse success message or process here
                switch (queryId) {
                    case "wallet":
                        String balance = jsonObject.getString("balance");
                        String bonusAmount = jsonObject.getString("bonus_amount");
                        String expiry = jsonObject.getString("expiry");
                        // Read before the rows are parsed, so a JSONException later in the reply
                        // still leaves the flag updated.
                        isNextPage = jsonObject.getBoolean("next_page");

                        // A first page replaces whatever was loaded before
                        if (page == 0) {
                            myWalletArrayList.clear();
                        }

                        JSONArray walletListArray = jsonObject.getJSONArray("coins_info");
                        if (walletListArray != null && walletListArray.length() > 0) {
                            // Any non-empty page hides the placeholder.
                            llNoActivity.setVisibility(View.GONE);
                            for (int i = 0; i < walletListArray.length(); i++) {
                                WalletItem walletData = new WalletItem();
                                JSONObject dataObject = walletListArray.getJSONObject(i);
                                String type = dataObject.getString("type");
                                walletData.setType(type);
                                walletData.setAmount(dataObject.getString("amount"));
                                walletData.setAnimId(dataObject.getString("anim_id"));
                                walletData.setTransactionId(dataObject.getString("transaction_id"));
                                // The date becomes "" when it cannot be parsed, and the row is
                                // still added.
                                walletData.setDate(topUpDate(dataObject.getString("date")));

                                // SENT REWARD rows need a reward_info object and UNLOCKED rows
                                // need unlock_info. getJSONObject throws JSONException when the
                                // key is missing, which abandons the rest of the reply and leaves
                                // the adapter un-notified.
                                if (type.equalsIgnoreCase("SENT REWARD")) {
                                    JSONObject jRewInfo = dataObject.getJSONObject("reward_info");
                                    if (jRewInfo != null && jRewInfo.length() > 0) {
                                        walletData.setTitle(jRewInfo.getString("title"));
                                    }
                                }
                                if (type.equalsIgnoreCase("UNLOCKED")) {
                                    JSONObject jupnk_info = dataObject.getJSONObject("unlock_info");
                                    if (jupnk_info != null && jupnk_info.length() > 0) {
                                        walletData.setTitle(jupnk_info.getString("title"));
                                        walletData.setChapterName(jupnk_info.getString("chapter_name"));
                                        walletData.setTitleId(jupnk_info.getString("title_uuid"));
                                    }
                                }

                                myWalletArrayList.add(walletData);
                            }
                        }else {
                            // Shown only when no entries are loaded at all.
                            llNoActivity.setVisibility(myWalletArrayList.isEmpty() ? View.VISIBLE : View.GONE);
                        }

                        ((TextView) findViewById(R.id.tvWalletAmount)).setText(NumberFormat.getNumberInstance(Locale.US).format(Long.parseLong(balance)));
                        // The bonus line is shown only for a non-empty amount other than "0". It
                        // reads the amount followed by " points will expire on " and the expiry
                        // from bonusDate.
                        if (bonusAmount != null && !bonusAmount.isEmpty() && !bonusAmount.equalsIgnoreCase("0")) {
                            findViewById(R.id.tvWalletAmountDesc).setVisibility(View.VISIBLE);
                            ((TextView) findViewById(R.id.tvWalletAmountDesc)).setText(bonusAmount + " points will expire on " + bonusDate(expiry));
                        } else {
                            findViewById(R.id.tvWalletAmountDesc).setVisibility(View.GONE);
                        }

                        // The adapter receives the same list and redraws every row, because page 0
                        // replaces the contents while later pages append to them.
                        myWalletListAdapter.onDataSetChanged(myWalletArrayList);
                        myWalletListAdapter.notifyDataSetChanged();

                        break;
                }

            } else if (status.equalsIgnoreCase("ERROR")) {
                // Parse error message and display
                String responseMessage = jsonObject.getString("message");

                // Server-reported errors show the server's message in an alert.
                AlertDialog.Builder builder = new AlertDialog.Builder(MyWalletActivity.this);
                builder.setTitle(getResources().getString(R.string.alert));
                builder.setMessage(responseMessage);
                builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                builder.show();
            } else {
                // An unrecognised status is only logged; the list and balance stay as they were.
                Log.e(TAG, "UnKnown Response");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Transport failures close the dialog and are logged; no retry is scheduled.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reset on every return to the screen so the reload replaces the list instead of appending
        // to it. This is also the first load, because onCreate sends no request.
        page = 0;
        sendWalletRequest();
    }

    @Override
    protected void onPause() {
        // Hide progress
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Hide progress
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Hide progress
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen, the info button opens TipInfoActivity and top-up opens
        // RechargeActivity.
        switch (v.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
            case R.id.iv_searchBtn:
                startActivity(new Intent(this, TipInfoActivity.class));
                break;
            case R.id.tvTopUpBtn:
                startActivity(new Intent(this, RechargeActivity.class));
                break;
        }
    }
}
