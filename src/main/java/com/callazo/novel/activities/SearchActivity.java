/*
 * Drives a discovery screen that shows a two-column grid of genres and a paged keyword search over
 * titles. Creation builds the views and posts a category-list request. Submitting a query resets
 * the page index and the result list, then posts a search request, and tapping the list footer
 * posts another page. Each request goes through AppRequestTask with a string tag, and that tag
 * comes back to onAppRequestStart and onAppRequestComplete, which parse the JSON into
 * mCategoryNameDataList or mHomeDataList and refresh the matching adapter. The fields keyword,
 * block and _nextLoad carry paging state between submits, footer taps and responses, while
 * isActive, kept by the lifecycle callbacks, decides whether a progress dialog may appear.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.CategoryListAdapter;
import com.callazo.novel.adapters.TitleListAdapter;
import com.callazo.novel.custom.EndlessScrollListener;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.CategoryItem;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.widgets.ItemSpacingDecoration;

import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.Request;
import okhttp3.RequestBody;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BaseActivity implements UrlConstants, AppRequestListener {

    /**
     * Resolves to the runtime class's simple name, so for this class it is "SearchActivity". It is
     * used both as the log tag and as the screen name sent to analytics.
     */
    private final String TAG = getClass().getSimpleName();

    /**
     * Holds the "nextload" flag from the last successful search response and decides whether the
     * "load more" footer is visible. It stays unchanged when a response fails to parse or reports
     * an error.
     */
    private boolean    _nextLoad = false;
    /**
     * True while the list reports a nonzero scroll state. A footer tap only advances block while
     * this is false; otherwise the tap resends the current block.
     */
    private boolean listScrollState = false;
    /**
     * Zero-based page index sent as the "block" field. It is reset to 0 on every submitted query
     * and incremented by footer taps, so the third page is block 2.
     */
    private int block = 0;

    /**
     * Last submitted query, trimmed. sendSearchRequest refuses to post while it is empty, which is
     * the case until the first submit.
     */
    private String keyword = "";

    private TextView tv_errMessage;

    /**
     * Search results shared by reference with TitleListAdapter. Pages are appended rather than
     * replaced, and for non-subscribers the list can hold null placeholder entries, so readers
     * must null-check.
     */
    private ArrayList<TitleItem> mHomeDataList;
    /**
     * Genre entries shown in the grid. Each category-list response appends to this list.
     */
    private ArrayList<CategoryItem> mCategoryNameDataList;

    private TitleListAdapter mTitleListAdapter;
    private CategoryListAdapter mCategoryListAdapter;

    private ListView searchListView;
    private RecyclerView rcvCategoryList;

    private TextView footerTxt;
    private LinearLayout ll_genreLayout;
    private ProgressDialog progressDialog;

    /**
     * True between onStart/onResume and onPause/onStop/onDestroy. onAppRequestStart checks it so
     * that no progress dialog is opened while the activity is not started.
     */
    private boolean isActive = false;

    // maps a genre name from the server to its localized label; unknown names are returned unchanged //
    public static String categoryName(Context context, String name) {

        // Matching is exact and case-sensitive. For example, "Fanfiction - KPOP" maps to
        // R.string.fanfiction_kpop, while "fanfiction" or "Sci-Fi" fall through to default. A null
        // name throws NullPointerException, as any switch on a null String does.
        switch (name) {
            case "Horror":
                name = context.getResources().getString(R.string.horror);
                break;
            case "Poetry":
                name = context.getResources().getString(R.string.poetry);
                break;
            case "Mystery & Detective":
                name = context.getResources().getString(R.string.mystery_and_detective);
                break;
            case "Zombie":
                name = context.getResources().getString(R.string.zombie);
                break;
            case "Friends & Family":
                name = context.getResources().getString(R.string.friends_and_family);
                break;
            case "Horror & Thriller":
                name = context.getResources().getString(R.string.horror_and_thriller);
                break;
            case "Romance":
                name = context.getResources().getString(R.string.romance);
                break;
            case "Mystery":
                name = context.getResources().getString(R.string.mystery);
                break;
            case "Spiritual":
                name = context.getResources().getString(R.string.spiritual);
                break;
            case "Crime":
                name = context.getResources().getString(R.string.crime);
                break;
            case "Drama":
                name = context.getResources().getString(R.string.drama);
                break;
            case "Humor":
                name = context.getResources().getString(R.string.humor);
                break;
            case "Other":
                name = context.getResources().getString(R.string.other);
                break;
            case "Detective":
                name = context.getResources().getString(R.string.detective);
                break;
            case "Fantasy":
                name = context.getResources().getString(R.string.fantasy);
                break;
            case "Short Story":
                name = context.getResources().getString(R.string.short_story);
                break;
            case "Adventure":
                name = context.getResources().getString(R.string.adventure);
                break;
            case "Thriller":
                name = context.getResources().getString(R.string.thriller);
                break;
            case "General":
                name = context.getResources().getString(R.string.general);
                break;
            case "Superhero":
                name = context.getResources().getString(R.string.superhero);
                break;
            case "Fanfiction":
                name = context.getResources().getString(R.string.fanfiction);
                break;
            case "Fanfiction - KPOP":
                name = context.getResources().getString(R.string.fanfiction_kpop);
                break;
            case "Vampire":
                name = context.getResources().getString(R.string.vampire);
                break;
            case "Action":
                name = context.getResources().getString(R.string.action);
                break;
            case "Family":
                name = context.getResources().getString(R.string.family);
                break;
            default:
                break;
        }

        return name;

    }

    // "BM" and any unknown language fall back to Malay //
    private String getLanguageCode() {

        // Mapping: "EN" gives "en" and "IN" gives "id". The result is only used to build the
        // category-list URL, so it decides the language of genre data the server returns.
        String language = AppSettings.getLanguage(this);
        String languageCode = "ms";

        switch (language) {
            case "EN":
                languageCode = "en";
                break;
            case "IN":
                languageCode = "id";
                break;
            case "BM":
            default:
                break;
        }

        return languageCode;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);

        this.setupToolbar();

        // initialize variables //
        ll_genreLayout = (LinearLayout)findViewById(R.id.ll_genreLayout);

        tv_errMessage = (TextView) findViewById(R.id.tv_errMessage);
        tv_errMessage.setTypeface(REGULAR);

        searchListView = (ListView)findViewById(R.id.lvSearch);

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with the list as parent but without attaching lets the footer take its layout
        // params from the ListView. The footer must be added before setAdapter so that ListView
        // wraps the adapter with footer support on older platform versions.
        View footerLayout = inflater.inflate(R.layout.list_footer, searchListView, false);
        searchListView.addFooterView(footerLayout);

        footerTxt = (TextView) footerLayout.findViewById(R.id.footerText);
        footerTxt.setTypeface(BOLD);

        // The footer acts as a "load more" button. When the list is idle, block is advanced first,
        // so from block 0 a tap requests block 1 and its titles are appended after the current
        // ones.
        footerTxt.setOnClickListener( view -> {

            if (listScrollState == false)
                block++;

            sendSearchRequest();

        });

        mHomeDataList = new ArrayList<>();
        mTitleListAdapter = new TitleListAdapter(SearchActivity.this, mHomeDataList);

        searchListView.setAdapter(mTitleListAdapter);

        searchListView.setOnItemClickListener((parent, view, position, id) -> {

            // With one footer and no header, the footer's position equals mHomeDataList.size(), so
            // this bound keeps footer taps from being treated as titles. The null check skips
            // placeholder entries inserted for non-subscribers.
            if(position < mHomeDataList.size()) {

                if (mHomeDataList.get(position) != null) {

                    Bundle extras = new Bundle();
                    // BookDetailActivity receives only the title's id under the "title_id" key.
                    extras.putString("title_id", mHomeDataList.get(position).getTitleId());

                    Intent intent = new Intent(SearchActivity.this, BookDetailActivity.class);
                    intent.putExtras(extras);
                    startActivity(intent);

                }
            }
        });

        searchListView.setOnScrollListener(new EndlessScrollListener(0) {

            @Override
            public void loadMore(int i, int i1) {

                // The footer is shown only while the server has said more pages exist. It is
                // recomputed here on scroll and again after each search response.
                footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);

            }

            @Override
            public void onScrollState(final AbsListView absListView, final int i) {
                // Any nonzero state counts as scrolling. Only the idle state (0) lets a footer tap
                // advance the page.
                listScrollState = i != 0;
            }

            @Override
            public void onSwipeLayout(final AbsListView absListView, final int i, final int i1, final int i2) {

            }
        });

        mCategoryNameDataList = new ArrayList<>();
        mCategoryListAdapter = new CategoryListAdapter(SearchActivity.this, mCategoryNameDataList);
        rcvCategoryList = (RecyclerView) findViewById(R.id.rcvCategoryList);
        // Genres are laid out in two columns, with a spacing value of 20 handed to
        // ItemSpacingDecoration.
        rcvCategoryList.setLayoutManager(new GridLayoutManager(this, 2));
        rcvCategoryList.setAdapter(mCategoryListAdapter);
        rcvCategoryList.addItemDecoration(new ItemSpacingDecoration(20));

        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Genres are fetched once per activity creation. The response is routed by the
        // "category-list" tag to onAppRequestComplete.
        this.sendCategoryListRequest();

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_search, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setQueryHint("Search");
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String s) {

                // A query that trims to empty is rejected with a toast and posts nothing. Any
                // other text starts a fresh search.
                if (s.trim().equals("") && s.trim().length() < 3) {
                    displayToast("Enter the Search, Minimum 1 character");
                } else {

                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // The keyboard is hidden through the window token of the currently focused
                    // view, which is the SearchView while the user types.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // A new query restarts paging: block goes back to 0 and the list is cleared
                    // and pushed to the adapter before the request is posted. This keeps results
                    // from the previous keyword from being mixed with the new ones.
                    keyword = s.trim();
                    block = 0;
                    mHomeDataList.clear();
                    mTitleListAdapter.onDataSetChanged(mHomeDataList);
                    sendSearchRequest();

                }

                // Returning true marks the submit as handled, so SearchView performs no default
                // search action of its own.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // The genre grid is hidden while any non-blank text is in the box and shown again
                // once the box is cleared.
                ll_genreLayout.setVisibility(s.trim().length() > 0 ? View.GONE : View.VISIBLE);
                // Returning false leaves SearchView's default handling of text changes in place.
                return false;
            }

        });

        return super.onCreateOptionsMenu(menu);

    }

    private void sendSearchRequest() {

        // With no network, nothing is posted and a dialog offers a retry. The retry calls this
        // method again, which checks the network again.
        if (NetworkUtils.isNetworkAvailable(this)) {

            if (keyword != null && keyword.length() > 0) {

                Request request;
                String url = ApiUrls.searchUrl();

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("keyword", this.keyword);
                    // The page index is sent as a JSON string, not a number. For example, block 2
                    // gives {"keyword":"dragon","block":"2"}.
                    jsonObject.put("block", String.valueOf(block));
                    RequestBody body = RequestBody.create(UrlConstants.JSON, jsonObject.toString());
                    Request.Builder requestBuilder = new Request.Builder();
                    requestBuilder.url(url)
                            .addHeader("Content-Type", "application/json")
                            .post(body);
                    request = requestBuilder.build();
                } catch (JSONException e) {
                    request = null;
                    e.printStackTrace();
                }

                AppRequestTask apiRequestTask = new AppRequestTask(SearchActivity.this);
                // The "search" tag is what onAppRequestStart and onAppRequestComplete match on to
                // route this response. It must stay identical to the case label there.
                apiRequestTask.requestSend("search", request);
                apiRequestTask.execute();

            } else {
                displayToast("Enter the Search, Minimum 3 character");
            }

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendSearchRequest());
            builder.show();

        }

    }

    private void sendCategoryListRequest() {

        if (NetworkUtils.isNetworkAvailable(this)) {

            // The category URL is built by ApiUrls from the two-letter code of getLanguageCode,
            // for example "en" when the app language is "EN".
            String url = ApiUrls.categoryListUrl(this.getLanguageCode());

            // The request is a POST with an empty body and no media type. All input travels in the
            // URL.
            RequestBody formBody = RequestBody.create(null, new byte[0]);

            Request request = new Request.Builder()
                    .url(url)
                    .method("POST", formBody)
                    .build();

            AppRequestTask apiRequestTask = new AppRequestTask(this);
            // The "category-list" tag must match the case label in onAppRequestComplete for the
            // genres to be parsed.
            apiRequestTask.requestSend("category-list", request);
            apiRequestTask.execute();

        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry re-enters sendCategoryListRequest, so the network check runs again before
            // anything is posted.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendCategoryListRequest();
                }
            });
            builder.show();
        }

    }

    @SuppressLint("SetTextI18n")
    private void setupToolbar() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView tvToolbarTitle = (TextView) toolbar.findViewById(R.id.tvToolbarTitle);
        // Since the action bar's own title is switched off below, this TextView is the only title
        // shown.
        tvToolbarTitle.setText("Discover");

        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null) {

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);

        }

        // The back arrow closes this screen rather than navigating to a parent activity.
        toolbar.setNavigationOnClickListener(v -> finish());

    }

    @Override
    public void onAppRequestStart(String requestTag) {

        // Only the two tags this activity sends open the dialog. The reference is kept in
        // progressDialog so the completion and error callbacks can dismiss it.
        if(requestTag.equals("search") || requestTag.equals("category-list")) {
            // display please wait dialog //
            if(isActive) {
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
            }
        }

    }

    @Override
    public void onAppRequestError(String error) {

        // dismiss progress bar //
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        Log.e(TAG, error);

    }

    @Override
    public void onAppRequestComplete(String requestTag, String response, int responseCode) {

        // dismiss progress bar //
        if(progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        switch(requestTag) {
            case "search":
                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // The search status is compared ignoring case, while the category-list branch
                    // below requires an exact "SUCCESS".
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        // This flag is read before the titles are parsed. A parse failure later in
                        // the page still leaves the new flag in effect for the footer.
                        this._nextLoad = jsonObject.getBoolean("nextload");

                        JSONArray jsonArray = jsonObject.getJSONArray("titles");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                TitleItem title = new TitleItem();

                                JSONObject titlesJsonObject = jsonArray.getJSONObject(i);

                                String titleId = titlesJsonObject.getString("uuid");
                                String titleName = titlesJsonObject.getString("title");
                                String titleDescription = titlesJsonObject.getString("description");
                                // Every key read here is required. A missing key throws
                                // JSONException, which ends the loop; titles already added from
                                // this page stay in the list.
                                float titleRatings = (float) titlesJsonObject.getDouble("ratings");

                                JSONObject chapterJsonObject = titlesJsonObject.getJSONObject("chapter");
                                String chapterId = chapterJsonObject.getString("uuid");
                                String chapterName = chapterJsonObject.getString("chapterName");

                                JSONObject genreJsonObject = titlesJsonObject.getJSONObject("genre");
                                String genreId = genreJsonObject.getString("id");
                                String genreName = genreJsonObject.getString("name");

                                JSONArray imageArray = titlesJsonObject.getJSONArray("images");
                                String thumbnailUrl = null;

                                if (imageArray != null && imageArray.length() > 0) {
                                    JSONObject thumbnailJsonObject = imageArray.getJSONObject(0);
                                    // The thumbnail is the value under key "1" of the first image
                                    // object. When the images array is empty, the title keeps a
                                    // null image URL.
                                    thumbnailUrl = thumbnailJsonObject.getString("1");
                                }

                                String authorName = titlesJsonObject.getString("author_name");
                                String totalHit = titlesJsonObject.getString("total_hits");
                                int totalChapters = titlesJsonObject.getInt("total_chapters");

                                boolean premium = titlesJsonObject.getBoolean("premium_title");

                                title.setTitleId(titleId);
                                title.setTitle(titleName);
                                title.setTitleDescription(titleDescription);
                                title.setTitleRating(titleRatings);
                                title.setChapterId(chapterId);
                                title.setChapterName(chapterName);
                                title.setCategoryId(genreId);
                                title.setCategoryName(genreName);
                                title.setImageUrl(thumbnailUrl);
                                title.setAuthorName(authorName);
                                title.setNoOfViews(totalHit);
                                title.setNofChapters(totalChapters);
                                title.setPremium(premium);

                                // non-subscribers get a null entry ahead of every fourth title //
                                if (i > 1 && i % 4 == 0 && !UserPrefs.isSubscribed()) {
                                    mHomeDataList.add(null);
                                    mHomeDataList.add(title);
                                } else {
                                    mHomeDataList.add(title);
                                }

                            }

                        }

                    } else if (status.equalsIgnoreCase("ERROR")) {

                        // Server-reported errors show the server's own message in a dialog. The
                        // list is not changed, so the empty-result message may also appear if
                        // nothing was loaded before.
                        String message = jsonObject.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();

                    } else {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This refresh runs after every search response, including error and parse-failure
                // paths, so the adapter always reflects mHomeDataList.
                mTitleListAdapter.onDataSetChanged(mHomeDataList);

                // The empty-result message depends only on the list size. For example, it shows
                // after a failed first page but not after a failed later page.
                this.tv_errMessage.setVisibility(mHomeDataList.size() > 0 ? View.GONE : View.VISIBLE);
                // The text is set even when the view is hidden. It always names the current
                // keyword.
                this.tv_errMessage.setText("No result found for '" + this.keyword + "'");
                this.footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);

                break;
            case "category-list":

                try {

                    JSONObject jsonObject = new JSONObject(response);
                    String status = jsonObject.getString("status");

                    // A status of exactly "ERROR" is ignored without any message, and any other
                    // non-success status shows a toast.
                    if (status.equals("SUCCESS")) {

                        JSONArray jsonArray = jsonObject.getJSONArray("genres");

                        if (jsonArray != null && jsonArray.length() > 0) {

                            for (int i = 0; i < jsonArray.length(); i++) {

                                JSONObject categoryJsonObject = jsonArray.getJSONObject(i);

                                CategoryItem category = new CategoryItem();

                                String categoryId = categoryJsonObject.getString("id");
                                // Server genre names are localized through categoryName before
                                // being stored. Names without a mapping are kept as sent.
                                String categoryName = categoryName(this, categoryJsonObject.getString("name"));

                                category.setCategoryId(categoryId);
                                category.setCategoryName(categoryName);

                                // Genres are appended without clearing the list first, so the grid
                                // shows every genre from each response this instance has handled.
                                this.mCategoryNameDataList.add(category);

                            }

                        }

                    } else if (!status.equals("ERROR")) {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The adapter is refreshed on every category-list response, even when parsing
                // failed partway, so genres read before the failure still appear.
                mCategoryListAdapter.onDataSetChanged(this.mCategoryNameDataList);

                break;
        }

    }

    @Override
    protected void onStart() {

        super.onStart();
        // Marks the activity as able to show dialogs before any request-start callback arrives for
        // a visible screen.
        isActive = true;

    }

    @Override
    protected void onResume() {

        super.onResume();
        isActive = true;

        // A screen view is reported on every resume, not only on creation, using TAG as the screen
        // name.
        AnalyticsEvents.sendScreenView(TAG);

    }

    @Override
    protected void onPause() {

        // Cleared before the superclass call, so a request starting after this point does not open
        // a progress dialog.
        isActive = false;
        super.onPause();

    }

    @Override
    protected void onStop() {

        isActive = false;
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        isActive = false;
        super.onDestroy();

    }

}
