/*
 * Shows the signed-in user's reward history and their top rewarded novels, loaded page by page
 * from the API. onCreate wires the views and list adapter, then sendActionRequest posts a form for
 * the current page. AppRequestTask calls back onAppRequestStart, which shows a progress dialog,
 * and then onAppRequestComplete, which parses the JSON, appends rows to the shared lists and calls
 * setContent to refresh the views. The page counter and isNextPage flag are shared between the
 * response handler and the list's scroll listener. The handler sets the flag from the server's
 * next_page value, and reaching the end of the list clears it and requests the following page.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.RewardsAdapter;
import com.callazo.novel.adapters.TopRewardsAdapter;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.NovelRankItem;
import com.callazo.novel.model.RewardItem;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;

import app.prefs.UserPrefs;

import com.callazo.novel.util.NetworkUtils;

import okhttp3.Request;
import okhttp3.FormBody;

import java.util.ArrayList;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the back button and as the AppRequestListener for the
 * requests it starts, so every callback for the rewards-history query arrives here.
 */
public class MyRewardsActivity extends BaseActivity implements View.OnClickListener, AppRequestListener {

    private final String TAG = getClass().getSimpleName();
    private TextView tvTotalRewards;
    private RecyclerView hlvRewardTitles;
    private ListView lvRewardsList;
    private RewardsAdapter myRewardsListAdapter;
    /**
     * Grows across pages: each response appends to it and the adapter is handed the same list
     * again. Nothing in this class clears it.
     */
    private ArrayList<RewardItem> mReceivedRewardsDataList;
    /**
     * Filled only from the first page's top_3_rewarded_novels array, because later pages skip that
     * array.
     */
    private ArrayList<NovelRankItem> mNovelsRankList;
    private ProgressDialog progressDialog;
    /**
     * Zero-based page index sent with each request. The scroll listener increments it just before
     * it requests the following page.
     */
    private int page = 0;
    /**
     * True when the last response reported more pages. It is cleared as soon as a next-page load
     * starts, so further scroll events cannot send the same page twice before the response sets it
     * again.
     */
    private boolean isNextPage = false;

    private void init() {
        TextView txtTitle = findViewById(R.id.tv_pageTitle);
        txtTitle.setText(R.string.my_rewards);
        findViewById(R.id.iv_backBtn).setOnClickListener(this);

        tvTotalRewards = findViewById(R.id.tvTotalRewards);
        hlvRewardTitles = findViewById(R.id.hlvRewardTitles);
    }

    /**
     * Posts the myrewards form for the current page with the app language and the access token.
     * Without a connection it shows an alert whose Retry button calls this method again, so a
     * retry asks for the same page.
     */
    private void sendActionRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // A dialog left over from an earlier request is closed before onAppRequestStart opens
            // a new one, so two dialogs never stack.
            if (null != progressDialog && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            Log.e(TAG, "isNext : " + isNextPage + " PageNo : " + page);
            FormBody.Builder builder = new FormBody.Builder()
                    .add("m", "myrewards")
                    .add("page", String.valueOf(page))
                    .add("lang", AppSettings.getLanguage(MyRewardsActivity.this));
            String accessToken = UserPrefs.getAccessToken();
            // A missing token throws NullPointerException here before any request is built, so
            // this screen needs a signed-in user.
            Objects.requireNonNull(accessToken);
            builder.add("authToken", accessToken);

            // Create request body
            FormBody requestForm = builder.build();

            // Build api request
            Request.Builder reqBuilder = new Request.Builder();
            reqBuilder.url("https://api.service.example/api/v2/").post(requestForm);

            AppRequestTask requestTask = new AppRequestTask(this);
            // The query id is what routes the callbacks to the rewards-history branches in
            // onAppRequestStart and onAppRequestComplete.
            requestTask.requestSend("rewards-history", reqBuilder.build());
            requestTask.execute();
        } else {
            // Alert to re-connect
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendActionRequest());
            builder.show();
        }
    }

    /**
     * Refreshes the views from both lists. It shows either the rewards list or its empty
     * placeholder, and either the horizontal top-novels row or its own placeholder.
     */
    private void setContent() {
        if (null != mReceivedRewardsDataList && mReceivedRewardsDataList.size() > 0) {
            findViewById(R.id.llRewardsNoActivity).setVisibility(View.GONE);

            myRewardsListAdapter.onDataSetChanged(mReceivedRewardsDataList);

            // A new listener replaces the previous one on every refresh, so only one is active at
            // a time.
            lvRewardsList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView absListView, int i) {

                }

                @Override
                public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                    // The first visible index plus the visible count equals the total only when
                    // the last row is on screen. For example, rows 10 to 19 of 20 visible gives 10
                    // + 10 = 20.
                    if (i + i1 == i2) {// Reached the end of the list
                        if (isNextPage) {
                            isNextPage = false;
                            page++;
                            sendActionRequest();
                        }
                    }
                }
            });
        } else {
            findViewById(R.id.llRewardsNoActivity).setVisibility(View.VISIBLE);
        }

        if (mNovelsRankList != null && mNovelsRankList.size() > 0) {
            // A new adapter and layout manager are built on every refresh. Since the list only
            // gains items on page 0, later refreshes rebuild the same row.
            TopRewardsAdapter popularAuthorsAdapter = new TopRewardsAdapter(this, mNovelsRankList);
            LinearLayoutManager horizontalLayoutManagaer = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
            hlvRewardTitles.setLayoutManager(horizontalLayoutManagaer);
            hlvRewardTitles.setAdapter(popularAuthorsAdapter);
            findViewById(R.id.llRewardsNoTitle).setVisibility(View.GONE);
        } else {
            findViewById(R.id.llRewardsNoTitle).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onAppRequestStart(String queryId) {
        // Only the rewards-history query shows a dialog; other ids are ignored.
        if (queryId.equalsIgnoreCase("rewards-history")) {
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestComplete(String queryId, String response, int statusCode) {
        // Hide progress
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Desired actions after getting the response
        switch (queryId) {
            case "rewards-history":
                try {
                    // A missing key or malformed JSON throws JSONException, which is caught below.
                    // In that case setContent is skipped and the views stay as they were, but rows
                    // parsed before the failure remain in the list and appear on the next refresh.
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // next_page is read before the rows, so a failure further down still
                        // leaves the flag updated.
                        isNextPage = jsonObject.getBoolean("next_page");
                        String total_rewards = jsonObject.getString("total_rewards");
                        // A total of "0" leaves whatever text the label already has.
                        if (!total_rewards.equals("0")) {
                            tvTotalRewards.setText(total_rewards);
                        }

                        JSONArray enventsListArray = jsonObject.getJSONArray("rewards");
                        if (enventsListArray != null && enventsListArray.length() > 0) {
                            for (int i = 0; i < enventsListArray.length(); i++) {
                                RewardItem mReceivedRewardsData = new RewardItem();
                                JSONObject dataObject = enventsListArray.getJSONObject(i);

                                mReceivedRewardsData.setAmount(dataObject.getString("amount"));
                                mReceivedRewardsData.setDate(dataObject.getString("date"));
                                mReceivedRewardsData.setTransactionId(dataObject.getString("transaction_id"));
                                String type = dataObject.getString("type");
                                mReceivedRewardsData.setType(type);
                                // Only RECEIVED entries carry sender details. optJSONObject
                                // returns null when receive_info is absent, and that case and an
                                // empty object both leave the sender fields unset.
                                if (type.equals("RECEIVED")) {
                                    JSONObject jObj = dataObject.optJSONObject("receive_info");
                                    if (jObj != null && jObj.length() > 0) {
                                        mReceivedRewardsData.setGiftImg(jObj.getString("img_url"));
                                        // A JSON null comes back from getString as the text
                                        // "null", so that text is filtered out and the gift
                                        // message stays unset.
                                        if (jObj.getString("msg") != null && !jObj.getString("msg").equalsIgnoreCase("null")) {
                                            mReceivedRewardsData.setGiftMsg(jObj.getString("msg"));
                                        }
                                        mReceivedRewardsData.setProfileImg(jObj.getString("profile_image"));
                                        mReceivedRewardsData.setTitleName(jObj.getString("title_name"));
                                        mReceivedRewardsData.setUserName(jObj.getString("username"));
                                        mReceivedRewardsData.setUserId(jObj.getString("user_id"));
                                    }
                                }

                                mReceivedRewardsDataList.add(mReceivedRewardsData);
                            }
                        }

                        JSONArray authorsListArray = jsonObject.getJSONArray("top_3_rewarded_novels");
                        // The top-three row is read only for page 0, so paging does not add
                        // duplicate novels to it.
                        if (authorsListArray != null && authorsListArray.length() > 0 && page == 0) {
                            for (int i = 0; i < authorsListArray.length(); i++) {
                                JSONObject dataObject = authorsListArray.getJSONObject(i);
                                NovelRankItem novelsData = new NovelRankItem();

                                novelsData.setTitle(dataObject.getString("title"));
                                novelsData.setAmount(dataObject.getString("total_reward_points"));
                                novelsData.setTitleImg(dataObject.getString("title_image"));

                                mNovelsRankList.add(novelsData);
                            }
                        }

                        // Runs after both lists are updated, so the adapter and the placeholders
                        // reflect the whole response.
                        setContent();

                    } else if (status.equalsIgnoreCase("ERROR")) {
                        // Parse error message and display
                        String responseMessage = jsonObject.getString("message");

                        // Server-reported errors are shown as an alert with the server's message.
                        // The progress dialog has already been closed above.
                        AlertDialog.Builder builder = new AlertDialog.Builder(MyRewardsActivity.this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setMessage(responseMessage);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        // An unrecognised status is only logged, and the list stays unchanged.
                        Log.e(TAG, "UnKnown Response");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Transport failures only close the dialog and log the error. The page is not retried and
        // isNextPage keeps its old value.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_rewards);

        init();

        // The lists must exist before the adapter is built around them and before any response can
        // arrive.
        mReceivedRewardsDataList = new ArrayList<>();
        mNovelsRankList = new ArrayList<>();

        myRewardsListAdapter = new RewardsAdapter(this, mReceivedRewardsDataList);

        lvRewardsList = findViewById(R.id.lvRewardsList);
        lvRewardsList.setAdapter(myRewardsListAdapter);

        // First request for page 0; every later page is requested by the scroll listener.
        sendActionRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                finish();
                break;
        }
    }
}
