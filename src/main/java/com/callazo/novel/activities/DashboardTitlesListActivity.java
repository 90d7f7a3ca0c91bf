/*
 * Shows one dashboard list of titles, fetched from the server page by page, with a sort picker and
 * a footer that loads more when tapped. onCreate builds the list, footer and listeners, then asks
 * for page 0. sendTitlesListRequest posts a JSON body through AppRequestTask with the tag
 * "titles-list". The listener callbacks show and dismiss a progress dialog and parse the reply.
 * Parsed titles are appended to mHomeDataList, which the adapter displays, and null entries placed
 * among them mark non-title slots. The paging state (block, requestedBlock, _nextLoad) and sort
 * are shared by the request, the response handler, the footer tap and the sort dialog.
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
public class DashboardTitlesListActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Also used as the screen name sent to analytics in onResume.
     */
    private final String TAG = "Featured Listing Screen";

    /**
     * Backs the list view: the same list is passed to the adapter in onCreate and handed again
     * through onDataSetChanged after each reply or sort change. It can hold null entries, so code
     * that reads it must check each entry first, as the item click handler does.
     */
    public ArrayList<TitleItem> mHomeDataList;

    /**
     * True while the list is moving (any scroll state other than 0, the idle state). Item taps and
     * footer taps are ignored while it is set.
     */
    private boolean listScrollState = false;

    /**
     * Copied from the server's "nextload" flag on each successful page. It decides whether the
     * footer, the only way to ask for the next page, is shown.
     */
    private boolean _nextLoad=false;

    private int block = 0;
    /**
     * Page offset of the request most recently sent. It is copied into block only when the reply
     * reports SUCCESS, so after an error reply the next footer tap asks for the same page again.
     */
    private int requestedBlock = 0;
    /**
     * Index of the entry chosen in the sort dialog, 0 for random through 4 for popular, sent
     * unchanged as the "sort" field.
     */
    private int sort = 0;

    /**
     * Starts as the intent's list_name and is replaced by dashboard_category_title from each
     * successful reply.
     */
    private String titleListName = "";
    private String titleListId = "";

    private TitleListAdapter mDashboardTitlesListAdapter;
    private ProgressDialog progressDialog;

    private View footerView;
    private TextView footerTxt;

    /**
     *
     * send dashboard data request to url
     */

    private void sendTitlesListRequest(final int offset) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = ApiUrls.dashboardBookListUrl();
            // Remembered so the success handler knows which page arrived.
            requestedBlock = offset;

            Request request = null;

            try {
                // The body carries block, id, sort and language; id is the list_id extra, or the
                // empty string when the intent had no extras.
                JSONObject json = new JSONObject();
                json.put("block",offset);
                json.put("id",titleListId);
                json.put("sort",sort);
                json.put("language",getLanguageCode());
                RequestBody body = RequestBody.create(UrlConstants.JSON,json.toString());
                request = new Request.Builder()
                        .url(url)
                        .addHeader("Content-Type", "application/json")
                        .post(body)
                        .build();
            } catch (
                    JSONException e) {
                e.printStackTrace();
            }
            // The activity is passed in as the listener, and the start and complete callbacks
            // below compare their tag against the "titles-list" tag given here.
            AppRequestTask conn = new AppRequestTask(this);
            conn.requestSend("titles-list", request);
            conn.execute(new String[0]);


        } else {
            // With no network, a dialog offers Retry, which calls this method again with the same
            // offset, so the page asked for does not change.
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle(getResources().getString(R.string.internet_error));
            dialog.setMessage(getResources().getString(R.string.internet_error_message));
            dialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            dialog.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    sendTitlesListRequest(offset);
                }
            });
            dialog.show();
        }
    }

    private String getLanguageCode() {
        // Maps the app's language setting to the code sent to the server: EN gives en, IN gives
        // id, BM gives ms, and any other value falls back to ms.
        String lang = "ms";
        switch (AppSettings.getLanguage(this)) {
            case "EN":
                lang = "en";
                break;
            case "IN":
                lang = "id";
                break;
            case "BM":
                lang = "ms";
                break;
        }
        return lang;
    }


    @Override
    public void onAppRequestStart(String tag) {
        if (tag.equals("titles-list")) {
            // Only the titles request shows this blocking dialog. It is kept in a field so the
            // complete and error callbacks can dismiss it.
            progressDialog = ProgressDialog.show(this,
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.fetching_data));
        }
    }

    @Override
    public void onAppRequestComplete(String tag, String response, int requestID) {
        // Dismissed before any parsing, so the dialog closes even when parsing throws.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (tag) {
            case "titles-list":
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");
                    if (status.equalsIgnoreCase("SUCCESS")) {
                        // Set before the titles are parsed, so if a JSONException stops the loop
                        // part way, this page still counts as loaded.
                        block = requestedBlock;
                        titleListName = jsonObject.getString("dashboard_category_title");
                        _nextLoad = jsonObject.getBoolean("nextload");
                        JSONArray titlesArray = jsonObject.getJSONArray("titles");
                        if (titlesArray != null && titlesArray.length() > 0) {
                            // Each title needs the keys uuid, title, description, ratings,
                            // chapter, genre, premium, images, banners and author_name. A missing
                            // key throws and ends the loop, and the page's earlier titles stay in
                            // the list.
                            for (int i = 0; i < titlesArray.length(); i++) {
                                TitleItem data = new TitleItem();
                                JSONObject object = titlesArray.getJSONObject(i);
                                String titleId = object.getString("uuid");
                                String titleName = object.getString("title");
                                String titleDes = object.getString("description");
                                float titleRatings = (float) object.getDouble("ratings");
                                // chapter data
                                JSONObject chapterObj = object.getJSONObject("chapter");
                                String chapterId = chapterObj.getString("uuid");
                                String chapterName = chapterObj.getString("chapterName");
                                //genre data
                                JSONObject genreObj = object.getJSONObject("genre");
                                String categoryId = genreObj.getString("id");
                                String categoryName = genreObj.getString("name");
                                // premium data
                                JSONObject premiumObj = object.getJSONObject("premium");
                                int premium_id =premiumObj.getInt("id");

//                        image url
                                JSONArray imageArray = object.getJSONArray("images");
                                String imageUrl = null;
                                if (imageArray != null && imageArray.length() > 0) {
                                    JSONObject imgObj = imageArray.getJSONObject(0);
                                    // Only the first image object is read, taking its value under
                                    // the key "1"; an empty array leaves imageUrl null.
                                    imageUrl = imgObj.getString("1");
                                }
//                        Banner url
                                JSONArray bannerArray = object.getJSONArray("banners");
                                String bannerImgUrl = null;
                                if (bannerArray != null && bannerArray.length() > 0) {
                                    JSONObject bannerObj = bannerArray.getJSONObject(0);
                                    // Same rule as the cover image: first banner only, key "1",
                                    // null when the array is empty.
                                    bannerImgUrl = bannerObj.getString("1");
                                }
// Author name
                                String authorName = object.getString("author_name");

                                data.setTitleId(titleId);
                                data.setTitle(titleName);
                                data.setTitleDescription(titleDes);
                                data.setTitleRating(titleRatings);
                                data.setChapterId(chapterId);
                                data.setChapterName(chapterName);
                                data.setCategoryId(categoryId);
                                data.setCategoryName(categoryName);
                                data.setImageUrl(imageUrl);
                                data.setBannerImgUrl(bannerImgUrl);
                                data.setAuthorName(authorName);
                                data.setPremiumId(premium_id);

                                // a null entry marks a slot placed before every fourth title for non-subscribers
                                if (i > 1 && i % 4 == 0 && !UserPrefs.isSubscribed()) {
                                    mHomeDataList.add(null);
                                    mHomeDataList.add(data);
                                } else {
                                    mHomeDataList.add(data);
                                }
                            }

                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {

                        // An ERROR reply shows the server's message in a dialog, and any other
                        // status shows a generic toast. Neither branch changes block or _nextLoad.
                        String msg = jsonObject.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage(msg);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs whatever the status or parse outcome, so after every reply the list and
                // footer show the data held at that point.
                mDashboardTitlesListAdapter.onDataSetChanged(mHomeDataList);
                footerTxt.setVisibility(_nextLoad?View.VISIBLE:View.GONE);
                if(titleListName!=null&&titleListName.equals("")==false){
                    // Skips an empty title and the literal text "null"; in either case the header
                    // keeps its previous text.
                    if(titleListName.equals("null")==false){
                        ((TextView) findViewById(R.id.tv_pageTitle)).setText(titleListName);
                    }
                }

                break;
        }
    }

    @Override
    public void onAppRequestError(String str) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only logs the error. The list, block and footer stay as they were, so a later footer tap
        // asks for the same page.
        Log.e("Featured Listing Screen", str);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard_list);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            titleListName = extras.getString("list_name");
            titleListId = extras.getString("list_id");
        }
//        TextView actionbar text
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(titleListName);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        final ListView dashboardList = findViewById(R.id.lvDashboard);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the list as parent but not attached, then added as the list's footer
        // before the adapter is set.
        footerView = inflater.inflate(R.layout.list_footer, dashboardList, false);
        footerTxt = footerView.findViewById(R.id.footerText);
        footerTxt.setTypeface(BOLD);
        dashboardList.addFooterView(footerView);
        mHomeDataList = new ArrayList<>();
        mDashboardTitlesListAdapter = new TitleListAdapter(this, mHomeDataList);
        dashboardList.setAdapter(mDashboardTitlesListAdapter);
        // The endless-scroll callback fetches nothing. It only refreshes footer visibility and
        // leaves the next-page request to a footer tap.
        dashboardList.setOnScrollListener(new EndlessScrollListener(0) {
            @Override
            public void loadMore(int page, int totalItemsCount) {
                footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onSwipeLayout(AbsListView absListView, int i, int i1, int i2) {

            }

            @Override
            public void onScrollState(AbsListView absListView, int i) {
                listScrollState = i != 0;
            }
        });

        footerTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!listScrollState) {
                    // Block is the zero-based page index sent as "block". It is advanced only
                    // once the requested page loads successfully.
                    sendTitlesListRequest(block + 1);
                }
            }
        });

        dashboardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index straight into mHomeDataList, null entries included. The size
                // check rejects the footer row, whose position equals the list size. The null
                // check ignores taps on slots, such as position 4 in the ten-title example above.
                if (!listScrollState&& position < mHomeDataList.size() && mHomeDataList.get(position)!=null) {
                    Bundle extras = new Bundle();
                    extras.putString("title_id", mHomeDataList.get(position).getTitleId());
                    startActivity(new Intent(DashboardTitlesListActivity.this, BookDetailActivity.class).putExtras(extras));

                }
            }
        });
        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

//        search button
        ((ImageView) findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_search_white);
        findViewById(R.id.iv_searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(DashboardTitlesListActivity.this, SearchActivity.class));
            }
        });

//        sorting data
        ((TextView) findViewById(R.id.tvSorting)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvSorting)).setText(R.string.random);
        findViewById(R.id.tvSorting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sortingPopUp();
            }
        });


        // First request, for page 0; block still holds its initial 0 here.
        sendTitlesListRequest(block);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only on first creation.
        AnalyticsEvents.sendScreenView(TAG);
    }
    @Override
    public void onClick(View view) {

    }

    private void sortingPopUp() {
        // A dialog with no title and a transparent background lists the five sort choices.
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.pop_up_sorting);// Custom Layout

        /*List View*/
        ListView trenList = dialog.findViewById(R.id.lvSorting);

        final ArrayList<String> list = new ArrayList<String>();

        list.add(getResources().getString(R.string.random));
        list.add(getResources().getString(R.string.title));
        list.add(getResources().getString(R.string.author));
        list.add(getResources().getString(R.string.latest));
        list.add(getResources().getString(R.string.popular));

        // The current sort index goes to the adapter along with the five labels. The labels' order
        // matches the numbers sent as sort.
        SortingAdapter adapter = new SortingAdapter(DashboardTitlesListActivity.this,list, sort);
        trenList.setAdapter(adapter);
        trenList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                dialog.dismiss();
                // Choosing a sort starts over: the list is emptied and shown empty, block is reset
                // to 0, and page 0 is requested with the new sort.
                mHomeDataList.clear();
                mDashboardTitlesListAdapter.onDataSetChanged(mHomeDataList);
                sort = i;
                ((TextView) findViewById(R.id.tvSorting)).setText(list.get(i));
                block = 0;
                sendTitlesListRequest(0);
            }
        });
        dialog.show();
    }
}
