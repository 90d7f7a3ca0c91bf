/*
 * Shows a ranked list of novels fetched from the backend in a ListView. onCreate makes an empty
 * list shared with a b0_2 adapter and sends one request. AppRequestTask then calls
 * onAppRequestStart, which opens a progress dialog, and later onAppRequestComplete or
 * onAppRequestError, which close it. On a SUCCESS reply, each element of top_100 is copied into a
 * p_2 object, the shared list is refilled in place, and the adapter is told the data changed. With
 * no network, a dialog's retry button calls the request method again.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.b0_2;
import com.callazo.novel.model.p_2;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class NovelsRankActivity extends BaseActivity implements UrlConstants, AppRequestListener {

    /**
     * Simple name of the runtime class, used both as the log tag and as the screen name sent to
     * analytics.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * The same list instance is handed to the adapter at creation and is cleared and refilled in
     * place on each successful reply.
     */
    private ArrayList<p_2> mDataList;
    private ProgressDialog progressDialog;
    private b0_2 novelsRankListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the top-up layout; its lvTopUp ListView holds the ranking rows.
        setContentView(R.layout.activity_top_up);

        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView)findViewById(R.id.tv_pageTitle)).setText(R.string.novel_ranking);

        findViewById(R.id.iv_backBtn).setOnClickListener(view -> NovelsRankActivity.this.finish());

        mDataList = new ArrayList<>();
        novelsRankListAdapter = new b0_2(this, mDataList);
        ((ListView)findViewById(R.id.lvTopUp)).setAdapter(novelsRankListAdapter);
        sendActionRequest();
    }


    private void sendActionRequest(){
        if (NetworkUtils.isNetworkAvailable(this)) {
            // A dialog left open by an earlier attempt is closed before a new request, since
            // onAppRequestStart opens a fresh one and overwrites the field.
            if (null != progressDialog && progressDialog.isShowing())
                progressDialog.dismiss();

            okhttp3.FormBody build = new okhttp3.FormBody.Builder()
                    .add("m", "getnovelranking")
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.backend.example/api/v2/");
            builder.post(build);
            AppRequestTask asyncRequest = new AppRequestTask(this);
            asyncRequest.requestSend("novels-ranking", builder.build());
            asyncRequest.execute();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            // Setting Dialog Message
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            //Setting neutral button
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendActionRequest());
            alertDialog.show();
        }
    }

    @Override
    public void onAppRequestStart(String requestName) {
        if (requestName.equals("novels-ranking")) {
            // Stored in the field so the completion and error callbacks can close it. It is opened
            // only for this request name.
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestError(String result) {
        // The null and isShowing checks cover an error that arrives before any dialog was opened
        // or after it was already closed.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e(TAG, result);
    }

    @Override
    public void onAppRequestComplete(String requestName, String result, int responseCode) {

        // Closed before parsing, so the dialog goes away even when the JSON below fails to parse.
        if (null != progressDialog && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (requestName) {

            case "novels-ranking":
                try {
                    JSONObject obj = new JSONObject(result);

                    String status = obj.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // A missing top_100 key throws and is caught below. An empty array leaves
                        // the current rows on screen, because the list is cleared only when at
                        // least one item arrived.
                        JSONArray dataList = obj.getJSONArray("top_100");
                        if(null != dataList && dataList.length() > 0) {
                            mDataList.clear();
                            for (int i = 0; i < dataList.length(); i++) {
                                JSONObject item = dataList.getJSONObject(i);
                                // Every key is required. One missing key aborts the loop through
                                // JSONException, leaving the list holding only the items added so
                                // far, and the adapter is not notified.
                                String authorId       = item.getString("author_id");
                                String authorName     = item.getString("author_name");
                                String rank           = item.getString("rank");
                                String title          = item.getString("title");
                                String titleId        = item.getString("title_id");
                                String titleImage     = item.getString("title_image");
                                String totalAmount    = item.getString("total_amount");
                                String totalTippers   = item.getString("total_tippers");

                                p_2 rankNovel = new p_2();
                                rankNovel.setAuthorId(authorId);
                                rankNovel.setAuthorName(authorName);
                                rankNovel.setRank(rank);
                                rankNovel.setTitle(title);
                                rankNovel.setTitleId(titleId);
                                rankNovel.setTitleImg(titleImage);
                                rankNovel.setAmount(totalAmount);
                                rankNovel.setTotalTippers(totalTippers);
                                mDataList.add(rankNovel);
                            }
                            // Passes the same list object the adapter already holds, after the
                            // whole array has been copied.
                            novelsRankListAdapter.onDataSetChanged(mDataList);
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String message = obj.getString("message");
                        // An ERROR reply shows the server message with only a cancel button; the
                        // list is left unchanged.
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
                        alertDialog.setTitle(getResources().getString(R.string.alert));
                        alertDialog.setMessage(message);
                        alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
                        alertDialog.show();
                    } else {
                        // Any other status is only logged, and the list keeps its previous rows.
                        Log.e(TAG, "UnKnown Response");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs another view under the class
        // name.
        AnalyticsEvents.sendScreenView(TAG);
    }
}
