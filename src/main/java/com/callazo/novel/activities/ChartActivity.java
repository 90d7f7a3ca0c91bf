/*
 * Shows book charts in an expandable list, grouped under headings and fetched from the server for
 * one chart type at a time. onCreate binds the adapter to two shared collections: an ordered list
 * of group names and a map from each name to its items. It then sends the first request.
 * sendGetChartListRequest posts the chart type and a language code through AppRequestTask, which
 * reports back through the callbacks below. On completion those callbacks parse the JSON into the
 * shared collections, refresh the adapter and expand every group. The three tabs switch
 * CHART_TYPE, empty the list, restyle the tabs and request again, and tapping an item opens its
 * detail screen.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.adapters.ChartListAdapter;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.ChartItem;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own click listener for the toolbar buttons and tabs, and as the AppRequestListener
 * handed to AppRequestTask, so every request result comes back through the onAppRequest callbacks.
 */
public class ChartActivity extends BaseActivity implements View.OnClickListener, AppRequestListener {

	/**
	 * Used as the analytics screen name, the event category and the log tag.
	 */
	private final String TAG = "Chart Screen";

    /**
     * Null until the first chart-list request starts; shown in onAppRequestStart and dismissed in
     * either the completion or the error callback.
     */
    private ProgressDialog progressDialog;

	private ExpandableListView lvExp;
    /**
     * The adapter gets these same two instances, so in-place changes appear once onDataSetChanged
     * is called; group order follows this list.
     */
    private ArrayList<String> _listDataHeader; // header titles
    /**
     * Every header must have an entry here, since the child click handler calls get on this map's
     * result without a null check.
     */
    private HashMap<String, ArrayList<ChartItem>> _listDataChild;
	private ChartListAdapter mChartListAdapter;
    /**
     * Sent to the server as chart_type; the default "daily" is also the value the all-time tab
     * sets.
     */
    private String CHART_TYPE = "daily";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chart);

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_search_white);
        findViewById(R.id.iv_searchBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.chart));
        ((TextView) findViewById(R.id.tvWeekly)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMonthly)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAllTime)).setTypeface(REGULAR);

        lvExp = (ExpandableListView) findViewById(R.id.lvExp);

        _listDataHeader = new ArrayList<>();
        _listDataChild = new HashMap<>();

        mChartListAdapter = new ChartListAdapter(this, _listDataHeader, _listDataChild);
        lvExp.setAdapter(mChartListAdapter);

        // ListView on child click listener
        lvExp.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Resolves the tapped item by looking up the group's name from its position, then
                // indexing that group's item list.
                ChartItem chartItem = _listDataChild.get(_listDataHeader.get(groupPosition)).get(childPosition);
                AnalyticsEvents.sendEvent(TAG, "list_item_click", chartItem.getTitle());

                Bundle bundle = new Bundle();
                // BookDetailActivity receives the item's uuid under the "title_id" extra.
                bundle.putString("title_id", chartItem.getTitleId());
                startActivity(new Intent(ChartActivity.this, BookDetailActivity.class).putExtras(bundle));
                // Returning false reports the click as not consumed.
                return false;
            }
        });

        findViewById(R.id.tvWeekly).setOnClickListener(this);
        findViewById(R.id.tvMonthly).setOnClickListener(this);
        findViewById(R.id.tvAllTime).setOnClickListener(this);

		// The first load uses the default chart type.
		sendGetChartListRequest();
    }

    /**
     * Maps the stored language setting to the code the server expects: "IN" gives "id", "EN" gives
     * "en", and any other value keeps "ms". A null setting would make the string switch throw.
     */
    private String getLanguageCode() {
        String code = "ms";
        String language = AppSettings.getLanguage(this);

        switch (language) {
            case "IN":
                code = "id";
                break;
            case "EN":
                code = "en";
                break;
        }
        return code;
    }

	/**
	 * The result arrives later under the "chart-list" tag. Without a network, no request is sent;
	 * instead a dialog appears whose Retry button calls this method again, and Cancel just closes
	 * it.
	 */
	private void sendGetChartListRequest() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			// The form carries m=chart, the mapped language code and the current chart type.
			FormBody formBody = new FormBody.Builder().add("m", "chart").add("language", getLanguageCode()).add("chart_type", CHART_TYPE).build();

			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.url("https://api.reader.example/api/v2/").post(formBody);
			Request request = requestBuilder.build();

			// A new task is built for each call.
			AppRequestTask mAppRequestTask = new AppRequestTask(this);
			mAppRequestTask.requestSend("chart-list", request);
			mAppRequestTask.execute();

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.internet_error));
			builder.setMessage(getResources().getString(R.string.internet_error_message));
			builder.setNeutralButton(getResources().getString(R.string.cancel), null);
			builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sendGetChartListRequest();
				}
			});
			builder.show();
		}
	}

	@Override
	public void onAppRequestStart(String requestPath) {
		// Only the chart-list request shows the blocking progress dialog.
		if(requestPath.equals("chart-list")) {
			progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
		}
	}

	@Override
	public void onAppRequestComplete(String requestPath, String response, int statusCode) {
        // The dialog is dismissed before the request path is checked, whatever the outcome.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

		switch (requestPath) {
            case "chart-list":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // The status is matched without regard to case, so "success" counts as well.
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // clear old data
                        _listDataHeader.clear();

                        JSONArray resultJsonArray = jsonObject.getJSONArray("result");
                        // An empty result array leaves no groups, and the list shows empty after
                        // the refresh.
                        if (resultJsonArray != null && resultJsonArray.length() > 0) {
                            for (int i = 0; i < resultJsonArray.length(); i++) {
                                ArrayList<ChartItem> chartItems = new ArrayList<>();
                                JSONObject ob = resultJsonArray.getJSONObject(i);
                                String groupName = ob.getString("group_name");
                                JSONArray listJsonArray = ob.getJSONArray("list");
                                if (listJsonArray != null && listJsonArray.length() > 0) {
                                    for (int j = 0; j < listJsonArray.length(); j++) {
                                        ChartItem chartItem = new ChartItem();
                                        JSONObject listObj = listJsonArray.getJSONObject(j);
                                        String titleID = listObj.getString("uuid");
                                        String title = listObj.getString("title");
                                        String description = listObj.getString("description");
                                        // The server's numeric rating is read as a double and
                                        // narrowed to float.
                                        float rating = (float) listObj.getDouble("ratings");
                                        JSONObject categoryObj = listObj.getJSONObject("genre");
                                        String categoryID = categoryObj.getString("id");
                                        String categoryName = categoryObj.getString("name");
                                        JSONArray thumbJsonArray = listObj.getJSONArray("images");
                                        String thumbImgUrl = null;
                                        // The thumbnail is the value under key "1" of the first
                                        // image object. It stays null when the array is empty, and
                                        // the banner below follows the same rule.
                                        if (thumbJsonArray != null && thumbJsonArray.length() > 0) {// get first object of jsonarray
                                            JSONObject obj = thumbJsonArray.getJSONObject(0);
                                            thumbImgUrl = obj.getString("1");
                                        }
                                        JSONArray bannerJsonArray = listObj.getJSONArray("banners");
                                        String bannerImgUrl = null;
                                        if (bannerJsonArray != null && bannerJsonArray.length() > 0) {// get first object of jsonarray
                                            JSONObject obj = bannerJsonArray.getJSONObject(0);
                                            bannerImgUrl = obj.getString("1");
                                        }

                                        String authorName = listObj.getString("author_name");

                                        chartItem.setTitleId(titleID);
                                        chartItem.setTitle(title);
                                        chartItem.setTitleDescription(description);
                                        chartItem.setTitleRating(rating);
                                        chartItem.setCategoryId(categoryID);
                                        chartItem.setCategoryName(categoryName);
                                        chartItem.setImageUrl(thumbImgUrl);
                                        chartItem.setBannerImgUrl(bannerImgUrl);
                                        chartItem.setAuthorName(authorName);
                                        chartItems.add(chartItem);
                                    }
                                }
                                // add header and child data
                                if (chartItems.size() > 0) {
                                    _listDataHeader.add(groupName);
                                    _listDataChild.put(groupName, chartItems);
                                }

                            }
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        // The server's own message is shown in a plain alert, and the list keeps
                        // whatever it held.
                        String msg = jsonObject.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage(msg);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        // Any status other than SUCCESS or ERROR gives this generic toast.
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    // If parsing fails partway, the groups added before the failure stay, and the
                    // refresh below still runs.
                    e.printStackTrace();
                }

                // The refresh runs for every outcome of the chart-list request, so the list always
                // matches the collections' current contents.
                mChartListAdapter.onDataSetChanged(_listDataHeader, _listDataChild);

                // expand all list view groups
                for (int i = 0; i < _listDataHeader.size(); i++) {
                    lvExp.expandGroup(i);
                }

			break;
		}
	}

	@Override
	public void onAppRequestError(String requestPath) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

		Log.e(this.TAG, requestPath);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // A screen view is sent on every resume, including when the user returns from the detail
        // or search screens.
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onClick(View v) {
		// The three tab cases follow the same order: set the chart type, empty both collections
		// and refresh so old rows vanish while loading, highlight the chosen tab's text and
		// stripe, then request.
		switch (v.getId()) {
		case R.id.iv_backBtn:
			finish();
			break;
		case R.id.iv_searchBtn:
			startActivity(new Intent(this, SearchActivity.class));
			break;
        case R.id.tvWeekly:
            CHART_TYPE = "weekly";

            // clear old data
            _listDataHeader.clear();
            _listDataChild.clear();
            mChartListAdapter.onDataSetChanged(_listDataHeader, _listDataChild);

            ((TextView) findViewById(R.id.tvWeekly)).setTextColor(getResources().getColor(R.color.default_color));
            ((TextView) findViewById(R.id.tvMonthly)).setTextColor(getResources().getColor(R.color.black_33));
            ((TextView) findViewById(R.id.tvAllTime)).setTextColor(getResources().getColor(R.color.black_33));

            findViewById(R.id.tvStripeWeekly).setBackgroundColor(getResources().getColor(R.color.default_color));
            findViewById(R.id.tvStripeMonthly).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.tvStripeAllTime).setBackgroundColor(getResources().getColor(R.color.white));
            sendGetChartListRequest();
            break;
        case R.id.tvMonthly:
            CHART_TYPE = "monthly";

            // clear old data
            _listDataHeader.clear();
            _listDataChild.clear();
            mChartListAdapter.onDataSetChanged(_listDataHeader, _listDataChild);

            ((TextView) findViewById(R.id.tvWeekly)).setTextColor(getResources().getColor(R.color.black_33));
            ((TextView) findViewById(R.id.tvMonthly)).setTextColor(getResources().getColor(R.color.default_color));
            ((TextView) findViewById(R.id.tvAllTime)).setTextColor(getResources().getColor(R.color.black_33));

            findViewById(R.id.tvStripeWeekly).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.tvStripeMonthly).setBackgroundColor(getResources().getColor(R.color.default_color));
            findViewById(R.id.tvStripeAllTime).setBackgroundColor(getResources().getColor(R.color.white));
            sendGetChartListRequest();
            break;
        case R.id.tvAllTime:
            // The all-time tab sends "daily", the same value as the initial load.
            CHART_TYPE = "daily";

            // clear old data
            _listDataHeader.clear();
            _listDataChild.clear();
            mChartListAdapter.onDataSetChanged(_listDataHeader, _listDataChild);

            ((TextView) findViewById(R.id.tvWeekly)).setTextColor(getResources().getColor(R.color.black_33));
            ((TextView) findViewById(R.id.tvMonthly)).setTextColor(getResources().getColor(R.color.black_33));
            ((TextView) findViewById(R.id.tvAllTime)).setTextColor(getResources().getColor(R.color.default_color));

            findViewById(R.id.tvStripeWeekly).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.tvStripeMonthly).setBackgroundColor(getResources().getColor(R.color.white));
            findViewById(R.id.tvStripeAllTime).setBackgroundColor(getResources().getColor(R.color.default_color));
            sendGetChartListRequest();
            break;
		// Other views reaching this listener are ignored.
		default:
			break;
		}
	}
}
