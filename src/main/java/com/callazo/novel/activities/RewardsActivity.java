/*
 * Shows the signed-in user's reward history in two tabs, one for received rewards and one for
 * every other reward. onCreate sets up the back button and title, creates two empty lists, then
 * sends one POST request. The AppRequestListener callbacks show and dismiss a progress dialog and
 * parse the JSON reply. Each reward record goes into one of the two lists by its "type" field, and
 * then setupViewPager attaches a RewardsPagerAdapter whose pages read those lists. The lists are
 * shared state and must be filled before the adapter is built, because each page fragment is
 * handed a reference to its list when it is created.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.RewardItem;

import com.callazo.novel.R;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
public class RewardsActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, UrlConstants {
    private final String TAG = RewardsActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;
    /**
     * Rewards whose "type" equals "RECEIVED", ignoring case; shown on the first tab.
     */
    private ArrayList<RewardItem> mReceivedRewardsDataList;
    /**
     * Every reward whose "type" is anything other than "RECEIVED", shown on the second tab.
     */
    private ArrayList<RewardItem> mSentRewardsDataList;
    /**
     * Page selected when the pager is built; nothing shown here changes it, so the first
     * (received) tab opens.
     */
    private int mPageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rewards);

        View backViewBtn = this.findViewById(R.id.iv_backBtn);
        backViewBtn.setOnClickListener(this);

        TextView pageTitleView = (TextView) findViewById(R.id.tv_pageTitle);
        pageTitleView.setTypeface(BOLD);
        pageTitleView.setText(R.string.rewards_history);

        tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
        viewPager = (ViewPager) this.findViewById(R.id.viewPager);

        // The lists exist before the request goes out, so the completion callback can add to them
        // directly.
        mReceivedRewardsDataList = new ArrayList<>();
        mSentRewardsDataList = new ArrayList<>();

        // A fresh request is sent each time the activity is created.
        sendActionRequest();
    }

    @Override
    public void onAppRequestStart(String requestName) {
        // Only this request name opens the dialog; it is kept in a field so the completion and
        // error callbacks can dismiss it.
        if (requestName.equalsIgnoreCase("rewards-history")) {
            progressDialog = ProgressDialog.show(RewardsActivity.this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestComplete(String requestName, String response, int requestCode) {
        // The dialog is dismissed before parsing so it closes on every outcome, including a
        // JSONException below.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Replies are routed by the request name given to requestSend; any other name is ignored.
        switch (requestName) {
            case "rewards-history":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status is matched ignoring case: "ERROR" shows the server's "message" to the
                    // user, and any other value is only logged.
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        JSONArray rewardsJsonArray = jsonObject.getJSONArray("rewards");
                        // An empty array leaves the pager without an adapter, so no tabs or pages
                        // appear.
                        if (rewardsJsonArray != null && rewardsJsonArray.length() > 0) {
                            for (int i = 0; i < rewardsJsonArray.length(); i++) {
                                JSONObject rewardJson = rewardsJsonArray.getJSONObject(i);
                                String amount = rewardJson.getString("amount");
                                String date = rewardJson.getString("date");
                                String imgUrl = rewardJson.getString("img_url");
                                String message = " ";
                                // A message whose text is "null" in any case counts as no message,
                                // and the item keeps a single space.
                                if (rewardJson.getString("msg") != null && !rewardJson.getString("msg").equalsIgnoreCase("null")) {
                                    message = rewardJson.getString("msg");
                                }
                                String profileImage = rewardJson.getString("profile_image");
                                String titleName = rewardJson.getString("title_name");
                                String transactionId = rewardJson.getString("transaction_id");
                                String type = rewardJson.getString("type");
                                String username = rewardJson.getString("username");
                                String userId = rewardJson.getString("user_id");
                                RewardItem rewards = new RewardItem(amount, date, profileImage, type,
                                        username, transactionId, imgUrl, message, titleName, userId);
                                // A type of "received" lands in the first list; "SENT", or any
                                // other value, lands in the second.
                                if (type.equalsIgnoreCase("RECEIVED")) {
                                    mReceivedRewardsDataList.add(rewards);
                                } else {
                                    mSentRewardsDataList.add(rewards);
                                }
                            }
                            // The pager is built once, after the whole array has been parsed into
                            // both lists.
                            setupViewPager(viewPager);
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String errorMsg = jsonObject.getString("message");
                        AlertDialog.Builder alert = new AlertDialog.Builder(RewardsActivity.this);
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

    @Override
    public void onAppRequestError(String message) {
        // A failed request only dismisses the dialog and logs; the user sees no alert.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, message);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_backBtn:
                RewardsActivity.this.finish();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a connection; otherwise it offers a retry dialog. The POST form carries the method
     * name, the mapped language code and the stored access token. The task gets this activity as
     * its listener and the name "rewards-history", which the callbacks match on.
     */
    private void sendActionRequest() {
        if (NetworkUtils.isNetworkAvailable(RewardsActivity.this)) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            FormBody.Builder builder = new FormBody.Builder().
                    add("m", "getrewardsactivity").
                    add("lang", getLanguageCode()).
                    add("authToken", UserPrefs.getAccessToken());
            FormBody requestBody = builder.build();

            Request.Builder request = new Request.Builder()
                    .url("https://api.reader.example/api/v2/")
                    .post(requestBody);

            AppRequestTask rewardsHistoryTask = new AppRequestTask(RewardsActivity.this);
            rewardsHistoryTask.requestSend("rewards-history", request.build());
            rewardsHistoryTask.execute();
        } else {
            AlertDialog.Builder alert = new AlertDialog.Builder(RewardsActivity.this);
            alert.setTitle(getResources().getString(R.string.internet_error));
            alert.setMessage(getResources().getString(R.string.internet_error_message));
            alert.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry calls this method again, so the connectivity check repeats and the user can
            // retry any number of times.
            alert.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendActionRequest();
                }
            });
            alert.show();
        }
    }

    /**
     * Maps the stored app language to the code the server expects: "EN" becomes "en", "BM" becomes
     * "my", "IN" becomes "id", and any other value falls back to "my".
     */
    private String getLanguageCode() {
        String lang = AppSettings.getLanguage(RewardsActivity.this);
        switch (lang) {
            case "EN":
                lang = "en";
                break;
            case "BM":
                lang = "my";
                break;
            case "IN":
                lang = "id";
                break;
            default:
                lang = "my";
        }
        return lang;
    }

    /**
     * The tab strip is bound after the adapter is set so it can read the adapter's titles and
     * count, and then the page at mPageIndex is selected.
     */
    private void setupViewPager(ViewPager viewPager) {
        RewardsPagerAdapter adapter = new RewardsPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(mPageIndex);
    }

    /**
     * Two fixed pages, earned and spent coins. The titles are resolved once, when the adapter is
     * built, through the outer activity's resources.
     */
    class RewardsPagerAdapter extends FragmentPagerAdapter {
        private String[] mTitleList = {getResources().getString(R.string.earned_coins), getResources().getString(R.string.spent_coins)};

        RewardsPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList[position];
        }

        @Override
        public Fragment getItem(int position) {
            c.f.a.g.c_2 rewardsFragment = new c.f.a.g.c_2();
            // Position 0 gets the received list and every other position gets the sent list; a new
            // fragment is created on each call.
            if (position == 0) {
                rewardsFragment.mDataList = mReceivedRewardsDataList;
            } else {
                rewardsFragment.mDataList = mSentRewardsDataList;
            }
            return rewardsFragment;
        }

        @Override
        public int getCount() {
            // The count comes from the title array, so it stays at two pages and always matches
            // getPageTitle's valid positions.
            return mTitleList.length;
        }
    }
}
