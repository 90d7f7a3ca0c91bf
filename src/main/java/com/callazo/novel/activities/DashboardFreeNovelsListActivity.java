/*
 * Shows a paged list of novel titles in one of two modes, picked by the "status" extra: "free", or
 * a regional listing whose title and request language depend on the app language. onCreate builds
 * the header, footer, adapter and listeners, then asks for block 0. sendTitlesListRequest posts
 * block, sort and language as JSON through AppRequestTask, and the callbacks parse the reply into
 * TitleItem objects appended to mHomeDataList. The fields block, sort, _nextLoad and
 * listScrollState are shared by the footer tap, the sort popup and the callbacks, which decide
 * which block comes next and when taps are ignored.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.adapters.SortingAdapter;
import com.callazo.novel.adapters.TitleListAdapter;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.RequestBody;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.custom.EndlessScrollListener;
public class DashboardFreeNovelsListActivity extends BaseActivity implements UrlConstants, AppRequestListener {

    /**
     * Starts as the class's simple name and is replaced in onCreate; it is used as the analytics
     * screen name and as the log tag.
     */
    private String TAG = this.getClass().getSimpleName();

    /**
     * Titles in display order across every loaded block, possibly with null slots for
     * non-subscribers; it is shared with the adapter, which gets the same list on each refresh.
     */
    public ArrayList<TitleItem> mHomeDataList;
    private TitleListAdapter mDashboardTitlesListAdapter;
    private View footerView;
    private TextView footerTxt;
    private ProgressDialog progressDialog;

    /**
     * The server's "nextload" flag from the last successful reply; it decides whether the footer
     * is shown.
     */
    private boolean _nextLoad = false;
    /**
     * Index of the last block asked for: it rises on each footer tap, goes back on errors or a
     * cancelled offline dialog, and returns to 0 when the sort changes.
     */
    private int block = 0;
    /**
     * True while the list is moving, so item and footer taps are ignored during a scroll or fling.
     */
    private boolean listScrollState = false;
    private String screenName = "";
    /**
     * Index of the chosen sort option, sent as "sort" on every request; 0 until the user picks
     * one.
     */
    private int sort = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_list);

        // A missing bundle or a missing "status" extra leaves screenName non-free, so the regional
        // mode is used.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null) {
            screenName = bundle.getString("status");
        }

        // The null check matters because getString can return null when the extra is absent; null
        // falls through to the regional branch.
        if(screenName != null && screenName.equalsIgnoreCase("free")) {
            TAG = "Free Listing Screen";
            ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.free));
        }
        else {
            TAG = "Indonesia Listing Screen";
            // The title shows the other region: with an app language of "EN" or "BM" (codes "en"
            // or "ms") it reads Indonesia, and with "IN" (code "id") it reads Malaysia.
            if(getLanguageCode().equals("en") || getLanguageCode().equals("ms")) ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.indonesia));
            else ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.malaysia));
        }
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);

        ListView lvDashboard = findViewById(R.id.lvDashboard);

        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because addFooterView below attaches the footer to the list
        // itself.
        footerView = inflater.inflate(R.layout.list_footer, lvDashboard, false);
        footerTxt = (TextView) footerView.findViewById(R.id.footerText);
        footerTxt.setTypeface(BOLD);
        // The footer takes the position just after the last data row, so that index equals
        // mHomeDataList.size().
        lvDashboard.addFooterView(footerView);

        mHomeDataList = new ArrayList<>();
        mDashboardTitlesListAdapter = new TitleListAdapter(this, mHomeDataList);
        lvDashboard.setAdapter(mDashboardTitlesListAdapter);

        // The constructor argument 0 is passed as given to EndlessScrollListener.
        lvDashboard.setOnScrollListener(new EndlessScrollListener(0) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                // Each time the endless listener asks for more, the footer is only shown again;
                // loading happens only when the footer is tapped.
                footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);
            }
            @Override
            public void onSwipeLayout(AbsListView view, int scrollState, int firstVisibleItem, int visibleItemCount) {

            }
            @Override
            public void onScrollState(AbsListView view, int scrollState) {
                // Any state other than idle (touch scroll or fling) counts as scrolling.
                listScrollState = scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
            }
        });

        footerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pre-increment moves the shared counter before sending, so tapping after
                // block 0 asks for block 1; failure paths step it back.
                if (!listScrollState)
                    sendTitlesListRequest(++block);
            }
        });

        lvDashboard.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The size check rejects the footer row, whose position equals the list size, and
                // the null check skips placeholder slots.
                if (!listScrollState && position < mHomeDataList.size() && mHomeDataList.get(position) != null) {
                    //Send event
                    AnalyticsEvents.sendEvent(TAG, "list_item_click", "View Novel");

                    Bundle bundle = new Bundle();
                    bundle.putString("title_id", mHomeDataList.get(position).getTitleId());
                    startActivity(new Intent(DashboardFreeNovelsListActivity.this, BookDetailActivity.class).putExtras(bundle));
                }
            }
        });

        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        ((ImageView)findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_search_white);
        findViewById(R.id.iv_searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DashboardFreeNovelsListActivity.this, SearchActivity.class);
                startActivity(intent);
            }
        });

        ((TextView)findViewById(R.id.tvSorting)).setTypeface(REGULAR);
        findViewById(R.id.tvSorting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sortingPopUp();
            }
        });

        // The first load always asks for block 0 with the default sort 0.
        sendTitlesListRequest(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The screen view is sent on every resume, so returning from the detail or search screen
        // counts again.
        AnalyticsEvents.sendScreenView(TAG);
    }

    //Get titles list from server
    private void sendTitlesListRequest(final int block){

        //Check for network connection
        if(NetworkUtils.isNetworkAvailable(this)) {

            //Get url
            String url = ApiUrls.dashboardIndonesiaAndFreeBookListUrl();

            // The request stays null if building the JSON throws.
            Request request = null;
            try{
                // Create json object and put request param
                JSONObject reqObj = new JSONObject();
                reqObj.put("block", block);
                // premium_id is always 1 here; only block, sort and language vary between calls.
                reqObj.put("premium_id", 1);
                reqObj.put("sort", sort);

                // The free screen asks in the user's own language, while the regional screen asks
                // for the other region's.
                if("free".equalsIgnoreCase(screenName)) {
                    reqObj.put("language", getLanguageCode());
                }
                else {
                    // With app language "EN" or "BM" the request sends "id", and with "IN" it
                    // sends "ms", matching the page title chosen in onCreate.
                    if(getLanguageCode().equals("en") || getLanguageCode().equals("ms")) reqObj.put("language", "id");
                    else reqObj.put("language", "ms");
                }

                //Create request object
                RequestBody body = RequestBody.create(UrlConstants.JSON, reqObj.toString());
                Request.Builder builder = new Request.Builder();
                builder.url(url).addHeader("Content-Type", "application/json").post(body);
                request = builder.build();

            }catch (JSONException e) {
                e.printStackTrace();
            }

            //Make request to server
            AppRequestTask requestTask = new AppRequestTask(this);
            // This tag is what onAppRequestStart and onAppRequestComplete match on; changing it
            // here means changing both switches.
            requestTask.requestSend("free-titles-list", request);
            requestTask.execute();

        }else{

            //Build an alert dialog and show to user
            AlertDialog.Builder  builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            // Cancelling sends nothing; the block counter is adjusted so a later footer tap does
            // not skip this block.
            builder.setNeutralButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Step back so the next footer tap asks for this same block again.
                    DashboardFreeNovelsListActivity.this.block = block - 1;
                }
            });

            // Retry runs the whole method again with the same block, so a still-missing connection
            // opens this dialog again.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendTitlesListRequest(block);
                }
            });

            builder.show();
        }
    }

    @Override
    public void onAppRequestStart(String requestTag) {
        // The dialog is kept in a field so the completion and error callbacks can dismiss it.
        if(requestTag.equals("free-titles-list")) progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
    }

    @Override
    public void onAppRequestComplete(String requestTag, String response, int responseCode) {
        // Dismissed before parsing, so the spinner goes away even when the response is not valid
        // JSON.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();

        switch (requestTag) {
            case "free-titles-list":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    // Status is compared without regard to case; anything other than SUCCESS or
                    // ERROR falls to the toast.
                    if(status.equalsIgnoreCase("SUCCESS")){
                        // Only a successful reply updates this flag; on error replies the footer
                        // keeps its last visibility.
                        _nextLoad = jsonObject.getBoolean("nextload");

                        JSONArray ts = jsonObject.getJSONArray("novels");             //novels
                        if(ts != null && ts.length() > 0) {
                            for (int i = 0; i < ts.length(); i++) {
                                TitleItem model = new TitleItem();
                                JSONObject t = ts.getJSONObject(i);

                                // Each getString or getJSONObject here throws when a key is
                                // missing, which ends the loop; items already added from this
                                // batch stay in the list.
                                String title_id = t.getString("uuid");
                                String title_name = t.getString("title");
                                String title_description = t.getString("description");
                                // The rating is read as a double and narrowed to float for the
                                // model.
                                float  title_ratings = (float) t.getDouble("ratings");

                                JSONObject chObj = t.getJSONObject("chapter");
                                String chapter_id = chObj.getString("uuid");
                                String chapter_name = chObj.getString("chapterName");

                                JSONObject cObj = t.getJSONObject("genre");
                                String category_id = cObj.getString("id");
                                String category_name = cObj.getString("name");

                                JSONObject preObj = t.getJSONObject("premium");
                                int premium_id = preObj.getInt("id");

                                // Only the first entry of images and banners is used, with the
                                // value under key "1"; an empty array leaves the URL null.
                                JSONArray imageT = t.getJSONArray("images");
                                String thumb_url = null;
                                if(imageT != null && imageT.length()>0) {
                                    JSONObject imageObj = imageT.getJSONObject(0);
                                    thumb_url = imageObj.getString("1");
                                }

                                JSONArray images = t.getJSONArray("banners");
                                String banner_url = null;
                                if(images != null && images.length()>0) {
                                    JSONObject bannerObj = images.getJSONObject(0);
                                    banner_url = bannerObj.getString("1");
                                }

                                String authorName = t.getString("author_name");

                                model.setTitleId(title_id);
                                model.setTitle(title_name);
                                model.setTitleDescription(title_description);
                                model.setTitleRating(title_ratings);
                                model.setChapterId(chapter_id);
                                model.setChapterName(chapter_name);
                                model.setCategoryId(category_id);
                                model.setCategoryName(category_name);
                                model.setImageUrl(thumb_url);
                                model.setBannerImgUrl(banner_url);
                                model.setAuthorName(authorName);
                                model.setPremiumId(premium_id);

                                // A null entry before every fourth item for non-subscribed users
                                if(i > 1 && i % 4 == 0 && !UserPrefs.isSubscribed()){
                                    // The index i starts again at 0 for each block, so within a
                                    // batch of 10 novels nulls go before items 4 and 8, giving 12
                                    // entries.
                                    mHomeDataList.add(null);
                                    mHomeDataList.add(model);
                                }
                                else mHomeDataList.add(model);
                            }
                        }
                    }
                    else if(status.equalsIgnoreCase("ERROR")){
                        // The server's own message is shown as given, and the list is left as it
                        // was.
                        String messg = jsonObject.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(DashboardFreeNovelsListActivity.this);
                        builder.setTitle("Alert");
                        builder.setMessage(messg);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    }
                    else Toast.makeText(DashboardFreeNovelsListActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The adapter and footer are refreshed even after a parse failure, so items parsed
                // before it are still shown.
                mDashboardTitlesListAdapter.onDataSetChanged(mHomeDataList);
                //Show hide footer text
                footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);
                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {
        // Failures are logged and the block counter steps back so the same block is asked for
        // again. The footer and the list keep their previous state.
        if(progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        block--;
        Log.e(TAG, error);
    }

    // Map the app language setting to a request language code
    private String getLanguageCode(){
        // Maps the stored setting to a request code, e.g. "IN" gives "id" and "EN" gives "en".
        String langRs = AppSettings.getLanguage(this);
        // "ms" is the result for "BM" and for any setting not in the switch.
        String langTxt = "ms";
        switch (langRs){
            case "IN":
                langTxt = "id";break;
            case "EN":
                langTxt = "en";break;
            case "BM":
                langTxt = "ms";break;
            default:break;
        }
        return langTxt;
    }

    private void sortingPopUp(){
        //Dialog
        final Dialog diaBox = new Dialog(this);
        diaBox.requestWindowFeature(Window.FEATURE_NO_TITLE);
        diaBox.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        diaBox.setContentView(R.layout.pop_up_sorting);

        ListView lvSorting = diaBox.findViewById(R.id.lvSorting);
        final ArrayList<String> list = new ArrayList<>();
        list.add(getResources().getString(R.string.latest));
        list.add(getResources().getString(R.string.title));
        list.add(getResources().getString(R.string.author));
        list.add(getResources().getString(R.string.random));
        list.add(getResources().getString(R.string.popular));

        // The current sort index is passed so the adapter knows which option is selected now.
        SortingAdapter sortAdapter = new SortingAdapter(this, list, sort);
        lvSorting.setAdapter(sortAdapter);
        lvSorting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                diaBox.dismiss();
                // Clearing first makes the newly sorted results replace the old rows instead of
                // being appended after them.
                mHomeDataList.clear();
                mDashboardTitlesListAdapter.onDataSetChanged(mHomeDataList);

                // The sort index follows the list order above: 0 latest, 1 title, 2 author, 3
                // random, 4 popular.
                sort = i;
                ((TextView) findViewById(R.id.tvSorting)).setText(list.get(i));
                // The assignment resets the shared counter and passes 0 in one step, so later
                // footer taps go on from block 1.
                sendTitlesListRequest(block = 0);
            }
        });
        diaBox.show();
    }

}
