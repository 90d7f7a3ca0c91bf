/*
 * Shows a ranked list of the top tippers for one title, plus the current user's own tipping total,
 * fetched from a remote API. onCreate reads the title id from the intent, binds an empty list to
 * the ListView through the adapter, and wires the taps that open profile screens. onResume sends
 * the request each time the screen comes back to the foreground. The request task reports through
 * the listener callbacks: start shows a progress dialog, complete parses the JSON into the shared
 * list and the user header, and error only logs. Those callbacks and the pause, stop and destroy
 * methods share the progress dialog field, and each dismisses it if it is showing.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.adapters.RankRewardsAdapter;
import com.callazo.novel.model.TipperRank;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.profile.UserProfileActivity;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;

import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;
import com.callazo.novel.util.NetworkUtils;

import okhttp3.FormBody;
import okhttp3.Request;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankRewardsActivity extends BaseActivity implements AppRequestListener {

    /**
     * Taken from the runtime class name and used both as the log tag and as the screen name sent
     * to analytics in onResume.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Created once in onCreate and handed to the adapter, then cleared and refilled in place on
     * each successful response, so the click handler indexes the same entries the list shows.
     */
    private ArrayList<TipperRank> mRankRewardsDataList;

    private RankRewardsAdapter mRankRewardsListAdapter;

    /**
     * Assigned when the ranking request starts, and stays null until then.
     */
    private ProgressDialog progressDialog;

    /**
     * Sent as the titleId form field; it stays empty when the launching intent carries no extras.
     */
    private String titleId = "";

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank_rewards);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            titleId = bundle.getString("title_id");
        }

        // The list must exist before the adapter is built, because the adapter receives this same
        // instance.
        mRankRewardsDataList = new ArrayList<>();
        mRankRewardsListAdapter = new RankRewardsAdapter(this, mRankRewardsDataList);

        ListView lvRewardsRank = findViewById(R.id.lvRewardsRank);
        lvRewardsRank.setAdapter(mRankRewardsListAdapter);

        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.rank);

        ((TextView) findViewById(R.id.tvUserName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCoins)).setTypeface(BOLD);

        lvRewardsRank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Ignores taps while the list is empty; position maps straight to an index in the
                // backing list.
                if (mRankRewardsDataList != null && mRankRewardsDataList.size() > 0) {
                    Bundle userBundle = new Bundle();
                    // The tapped row's tipper id is passed under "id" to the other user's profile
                    // screen.
                    userBundle.putString("id", mRankRewardsDataList.get(position).getUserId());
                    Intent intent = new Intent(RankRewardsActivity.this, UserProfileActivity.class);
                    intent.putExtras(userBundle);
                    startActivity(intent);
                }
            }
        });

        // Tapping the header row opens ProfileActivity with the id stored in UserPrefs, not an id
        // taken from the response.
        findViewById(R.id.llUserLayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle1 = new Bundle();
                bundle1.putString("id", UserPrefs.getUserId());
                Intent intent = new Intent(RankRewardsActivity.this, ProfileActivity.class);
                intent.putExtras(bundle1);
                startActivity(intent);
            }
        });
    }

    /**
     * Builds a form POST naming the gettoptipping method with the title id and stored access
     * token, and hands it to AppRequestTask under the name "top-tipper-ranking". Without a network
     * it shows a dialog whose Retry button calls this method again, so the user can keep retrying
     * until a connection exists.
     */
    private void sendGetRankRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Closes any dialog left from an earlier request, because onAppRequestStart replaces
            // the field with a new dialog.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            FormBody reqBody = new FormBody.Builder()
                    .add("m", "gettoptipping")
                    .add("titleId", titleId)
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();

            Request.Builder builderRequest = new Request.Builder();
            builderRequest.url("https://api.reader.example/api/v2/").post(reqBody);

            AppRequestTask apiRequestTask = new AppRequestTask(this);
            // This name must match the case labels in onAppRequestStart and onAppRequestComplete,
            // or neither callback reacts.
            apiRequestTask.requestSend("top-tipper-ranking", builderRequest.build());
            apiRequestTask.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendGetRankRequest();
                }
            });
            builder.show();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requesting on every resume means that returning from a profile screen refreshes both the
        // ranking and the user's own total.
        sendGetRankRequest();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onAppRequestStart(String requestName) {
        switch (requestName) {
            case "top-tipper-ranking":
                // Only this request name shows a dialog; the reference is kept so later callbacks
                // and lifecycle methods can dismiss it.
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
                break;
        }
    }

    @Override
    public void onAppRequestComplete(String requestName, String responseData, int requestStatus) {
        // Dismissing first closes the dialog whether the parsing below succeeds or throws.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch (requestName) {
            case "top-tipper-ranking":
                try {
                    JSONObject jsonObject = new JSONObject(responseData);
                    String status = jsonObject.getString("status");

                    // The status is compared ignoring case; any value other than SUCCESS or ERROR
                    // is only logged.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // The list is cleared only on success, so an error response keeps the
                        // previous ranking on screen.
                        mRankRewardsDataList.clear();

                        JSONArray array = jsonObject.getJSONArray("tipped_history");
                        // An empty array leaves the list empty, so the refresh at the end shows no
                        // rows.
                        if (array != null && array.length() > 0) {
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject itemObj = array.getJSONObject(i);
                                TipperRank rankRewards = new TipperRank();

                                // Each field is read with getString, so a missing key throws
                                // JSONException and ends the loop; rows added before that stay in
                                // the list and are still shown by the adapter refresh.
                                String userName = itemObj.getString("display_name");
                                String userImg = itemObj.getString("profile_image");
                                String coins = itemObj.getString("total");
                                String userId = itemObj.getString("tipper_id");

                                rankRewards.setUserName(userName);
                                rankRewards.setUserImg(userImg);
                                rankRewards.setnCoins(coins);
                                rankRewards.setUserId(userId);

                                mRankRewardsDataList.add(rankRewards);
                            }
                        }

                        // The user's own entry comes from a separate user_history object; if it is
                        // absent, the exception skips the header update, but the ranking rows
                        // parsed above still reach the adapter.
                        JSONObject userObj = jsonObject.getJSONObject("user_history");
                        String userImg = userObj.getString("profile_image");
                        String userName = userObj.getString("display_name");
                        String coins = userObj.getString("total");

                        // The image is loaded only for a non-empty URL; otherwise the ImageView
                        // keeps what it showed before. Glide crops the image to a circle and shows
                        // the profile icon while loading and on failure.
                        if (userImg != null && !userImg.isEmpty()) {
                            RequestOptions options = new RequestOptions();
                            Glide.with(this)
                                    .load(userImg)
                                    .apply(options
                                            .circleCrop()
                                            .placeholder(R.drawable.login_profile_icon)
                                            .error(R.drawable.login_profile_icon))
                                    .into(((ImageView) findViewById(R.id.ivUserImg)));
                        }

                        ((TextView) findViewById(R.id.tvUserName)).setText(userName);

                        // A total that is not an integer string is shown as sent; e.g. "1234567"
                        // is shown as "1,234,567" with US grouping whatever the device locale.
                        if (coins != null && !coins.isEmpty()) {
                            NumberFormat nf = NumberFormat.getNumberInstance(Locale.US);
                            try {
                                ((TextView) findViewById(R.id.tvCoins)).setText(nf.format(Long.parseLong(coins)));
                            } catch (NumberFormatException e) {
                                ((TextView) findViewById(R.id.tvCoins)).setText(coins);
                            }
                        } else {
                            ((TextView) findViewById(R.id.tvCoins)).setText(coins);
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        // The server's message is shown as-is in an alert that has only a Cancel
                        // button, so no retry is offered here.
                        String err_msg = jsonObject.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getResources().getString(R.string.alert));
                        builder.setMessage(err_msg);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Log.e(TAG, "UnKnown Response");
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed, and control falls through to the adapter
                    // refresh below.
                    e.printStackTrace();
                }

                // Runs after every response for this name, whether it succeeded or not, so the
                // ListView shows whatever the shared list now holds.
                mRankRewardsListAdapter.onDataSetChanged(mRankRewardsDataList);
                break;

        }
    }

    @Override
    public void onAppRequestError(String message) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Errors are only logged; no dialog is shown and the previous list stays on screen.
        Log.e(TAG, message);
    }

    @Override
    protected void onStop() {
        // Dismissed again here in case a dialog was shown after onPause ran.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onPause() {
        // The dialog is closed before the activity leaves the foreground, so it does not stay over
        // another screen.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The last chance to close the dialog before the activity's window goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
