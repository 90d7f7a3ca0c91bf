/*
 * Lists the titles of one genre, taken from the "category_id" and "category_name" extras, in pages
 * called blocks. Each block is fetched from the related-books endpoint and appended to one shared
 * list. Each POST carries block, sort and the language code; picking a sort resets block to 0 and
 * clears the list, while tapping the footer asks for the next block. The response handler turns
 * titles into TitleItem objects, adds null rows as ad slots for non-subscribers, refreshes the
 * adapter, and shows the footer only when the server reports more data. A progress dialog covers
 * each fetch.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.callazo.novel.adapters.TitleListAdapter;
import com.callazo.novel.adapters.SortingAdapter;
import com.callazo.novel.custom.EndlessScrollListener;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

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

public class CategoryActivity extends BaseActivity implements AppRequestListener{

	private TextView footerTxt;

	private String categoryName = "";
	private String categoryId = "";

	/**
	 * The server's "nextload" flag from the last parsed response; it decides whether the footer
	 * that loads more is shown.
	 */
	private boolean _nextLoad = false;

	/**
	 * Zero-based page index sent to the server. It is reset to 0 whenever the list is rebuilt and
	 * goes up by one per accepted footer tap.
	 */
	private int block = 0;

	/**
	 * Set by the scroll listener on each scroll-state change.
	 */
	private boolean listScrollState = false;

	/**
	 * Index into the sorting list built in sortingPopUp, from 0 for random to 4 for popular, sent
	 * as-is as the "sort" field.
	 */
	private int sort = 0;

	private TitleListAdapter mCategoryListAdapter;

	/**
	 * Backing list shared with the adapter. It may hold null entries, which mark ad rows, so any
	 * reader must check for null.
	 */
	private ArrayList<TitleItem> mHomeDataList;

	private ProgressDialog progressDialog;

	private final String TAG = "Genre Detail Screen";

	/**
	 * Maps the app language setting to the code sent to the server: "BM" gives "ms", "EN" gives
	 * "en", "IN" gives "id", and any other value falls back to "ms".
	 */
	private String getLanguageCode(){

		String langCode = "ms";

		switch (AppSettings.getLanguage(this)){

			case "BM":
				langCode = "ms";
				break;

			case "EN":
				langCode = "en";
				break;

			case "IN":
				langCode = "id";
				break;

		}

		return langCode;

	}

	/**
	 * Posts a JSON body asking for up to 30 titles of the given genre for the current block, sort
	 * and language. It is tagged "category-list" so that onAppRequestComplete can pick it out.
	 */
	private void sendGetCategoryListRequest(String id){

		Request request = null;

		if(NetworkUtils.isNetworkAvailable(this)){

			// A null, empty or literal "null" id sends nothing and shows nothing, so the list
			// stays as it was. This check runs only when the network is up; when offline, the
			// retry dialog appears first.
			if(id == null || id.equals("") || id.equals("null")){
				return;
			}

			String requestUrl = ApiUrls.relatedBooksUrl();

			try{

				RequestBody body;
				JSONObject bodyParam = new JSONObject();

				bodyParam.put("genre_id", id);
				// Every field except sort is sent as a string, so block 2 goes out as "2", while
				// sort is put as a JSON number.
				bodyParam.put("max", "30");
				bodyParam.put("type", String.valueOf(0));
				bodyParam.put("block", String.valueOf(block));
				bodyParam.put("sort", sort);
				bodyParam.put("language", getLanguageCode());

				body = RequestBody.create(com.callazo.novel.constants.UrlConstants.JSON, bodyParam.toString());
				Request.Builder builder = new Request.Builder();
				builder.url(requestUrl).header("Content-Type", "application/json").post(body);

				request = builder.build();
			}
			catch (JSONException e){
				e.printStackTrace();
			}

			AppRequestTask requestTask = new AppRequestTask(this);
			requestTask.requestSend("category-list", request);
			requestTask.execute();

		}
		else{

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.internet_error));
			builder.setMessage(getResources().getString(R.string.internet_error_message));
			builder.setNeutralButton(getResources().getString(R.string.cancel), null);
			builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Retry reuses the same id; block and sort are read again when the body is
					// built, so they reflect any change made in the meantime.
					sendGetCategoryListRequest(id);
				}
			});
			builder.show();

		}

	}

	/**
	 * Shows a dialog with five sort options; the current sort index is passed to SortingAdapter
	 * along with the labels.
	 */
	private void sortingPopUp(){

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.pop_up_sorting);

		ListView listSorting = (ListView) dialog.findViewById(R.id.lvSorting);

		final ArrayList<String> sortingList = new ArrayList<>();
		sortingList.add(getResources().getString(R.string.random));
		sortingList.add(getResources().getString(R.string.title));
		sortingList.add(getResources().getString(R.string.author));
		sortingList.add(getResources().getString(R.string.latest));
		sortingList.add(getResources().getString(R.string.popular));

		SortingAdapter sortingAdapter = new SortingAdapter(this, sortingList, sort);
		listSorting.setAdapter(sortingAdapter);

		listSorting.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				dialog.dismiss();

				// Changing sort restarts paging. The list is emptied and the adapter told before
				// the new first block is fetched, so old titles never mix with the new order. For
				// example, picking "Latest" at position 3 sets sort to 3 and requests block 0.
				block = 0;
				mHomeDataList.clear();
				mCategoryListAdapter.onDataSetChanged(mHomeDataList);

				sort = position;
				((TextView)findViewById(R.id.tvSorting)).setText(sortingList.get(position));
				sendGetCategoryListRequest(categoryId);

			}
		});

		dialog.show();

	}

	@Override
	public void onAppRequestComplete(String requestCode, String responseData, final int statusCode) {

		// The dialog is dismissed for any finished request, before the code is checked.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		switch (requestCode){

			case "category-list":

				try{

					JSONObject jsonObject = new JSONObject(responseData);
					String status = jsonObject.getString("status");

					if(status.equalsIgnoreCase("SUCCESS")){

						jsonObject.getInt("total");
						// Read before the titles are parsed, so if parsing fails later the flag
						// from this response still controls the footer.
						_nextLoad = jsonObject.getBoolean("nextload");

						JSONArray data = jsonObject.getJSONArray("titles");

						if(data != null && data.length() > 0){

							for(int i = 0; i < data.length(); i++){

								TitleItem titleItem = new TitleItem();

								JSONObject titleObject = data.getJSONObject(i);
								String titleId = titleObject.getString("uuid");
								String title = titleObject.getString("title");
								String description = titleObject.getString("description");
								float rating = (float) titleObject.getDouble("ratings");
								JSONObject genre = titleObject.getJSONObject("genre");
								String catId = genre.getString("id");
								String catName = genre.getString("name");
								JSONArray images = titleObject.getJSONArray("images");
								String imageUrl = null;
								if(images != null && images.length() > 0){
									JSONObject imageObject = images.getJSONObject(0);
									// Only the first image is used, and its URL is read from the
									// key "1"; a title with no images keeps a null imageUrl.
									imageUrl = imageObject.getString("1");
								}
								String authorName = titleObject.getString("author_name");
								String noOfViews = titleObject.getString("total_hits");
								int nofChapters  = titleObject.getInt("total_chapters");
								boolean checkPremium = titleObject.getBoolean("premium_title");

								titleItem.setTitleId(titleId);
								titleItem.setTitle(title);
								titleItem.setTitleDescription(description);
								titleItem.setTitleRating(rating);
								titleItem.setCategoryId(catId);
								titleItem.setCategoryName(catName);
								titleItem.setImageUrl(imageUrl);
								titleItem.setAuthorName(authorName);
								titleItem.setNoOfViews(noOfViews);
								titleItem.setNofChapters(nofChapters);
								titleItem.setPremium(checkPremium);

								// A null entry marks an ad slot for non-subscribers
								if(i > 1 && i%4 == 0 && UserPrefs.isSubscribed() != true){
									// Reached at indexes 4, 8, 12 and so on within each block,
									// since i > 1 skips index 0. A full block of 30 titles
									// therefore adds 7 null rows, 37 rows in all, for a
									// non-subscriber.
									mHomeDataList.add(null);
								}

								mHomeDataList.add(titleItem);

							}

						}

					}
					else if(status.equalsIgnoreCase("ERROR")){

						// An "ERROR" status shows the server's message, and any other status that
						// is not "SUCCESS" gets a generic toast.
						String message = jsonObject.getString("message");

						AlertDialog.Builder builder = new AlertDialog.Builder(this);
						builder.setTitle("Alert");
						builder.setMessage(message);
						builder.setNeutralButton(getResources().getString(R.string.cancel), null);
						builder.show();

					}
					else{
						Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
					}

				}
				catch (JSONException jsonException){
					jsonException.printStackTrace();
				}

				// Runs after the try block, so titles added before a JSON error are still shown,
				// and the footer follows _nextLoad even when nothing new arrived.
				mCategoryListAdapter.onDataSetChanged(mHomeDataList);
				footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);

				break;

		}

	}

	@Override
	public void onAppRequestError(String requestCode) {
		// On failure the dialog is dismissed and the code is logged. Nothing else changes and the
		// user sees no message.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.e(TAG, requestCode);
	}

	@Override
	public void onAppRequestStart(String requestCode) {
		switch (requestCode){
			case "category-list":
				// Kept in a field so the complete, error, stop and destroy paths can dismiss it.
				progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait), getResources().getString(R.string.fetching_data));
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dashboard_list);

		Bundle bundle = getIntent().getExtras();

		if(bundle != null){

			categoryName = bundle.getString("category_name");
			categoryId = bundle.getString("category_id");

		}

		((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
		((TextView)findViewById(R.id.tv_pageTitle)).setText(categoryName);

		final ListView listView = (ListView) findViewById(R.id.lvDashboard);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View footer = inflater.inflate(R.layout.list_footer, listView, false);

		footerTxt = (TextView) footer.findViewById(R.id.footerText);
		footerTxt.setTypeface(BOLD);

		listView.addFooterView(footer);

		mHomeDataList = new ArrayList<>();
		mCategoryListAdapter = new TitleListAdapter(this, mHomeDataList);
		listView.setAdapter(mCategoryListAdapter);

		// loadMore only syncs the footer with _nextLoad. Scrolling fetches nothing; further blocks
		// are fetched only when the footer is tapped.
		listView.setOnScrollListener(new EndlessScrollListener(0) {

			@Override
			public void loadMore(int page, int totalItemsCount) {

				footerTxt.setVisibility(_nextLoad ? View.VISIBLE : View.GONE);

			}

			@Override
			public void onSwipeLayout(AbsListView view, int itemVisible, int itemCount, int totalItemCount) {

			}

			@Override
			public void onScrollState(AbsListView view, int scrollState) {

				// Any state other than idle counts as scrolling, whether touch scrolling or a
				// fling.
				listScrollState = (scrollState != SCROLL_STATE_IDLE);

			}

		});

		footerTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The next block is asked for only while the list is idle. A tap during scrolling
				// does nothing, so no block is asked for twice.
				if(!listScrollState){
					block++;

					sendGetCategoryListRequest(categoryId);
				}

			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				// Rejects the footer, whose position equals mHomeDataList.size(), and null ad
				// rows, which have no title to open.
				if(position >= mHomeDataList.size() || mHomeDataList.get(position) == null)
					return;

				String titleId = mHomeDataList.get(position).getTitleId();
				Bundle bundle = new Bundle();
				bundle.putString("title_id", titleId);
				startActivity(new Intent(CategoryActivity.this, BookDetailActivity.class).putExtras(bundle));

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
				startActivity(new Intent(CategoryActivity.this, SearchActivity.class));
			}
		});

		((TextView)findViewById(R.id.tvSorting)).setTypeface(REGULAR);
		findViewById(R.id.tvSorting).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sortingPopUp();
			}
		});

		// Starts paging at block 0, with sort still at its default 0, before the first request.
		block = 0;
		mHomeDataList.clear();
		mCategoryListAdapter.onDataSetChanged(mHomeDataList);

		sendGetCategoryListRequest(categoryId);

	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsEvents.sendScreenView(TAG);
	}

	@Override
	protected void onStop() {

		// Dismissing here and in onDestroy keeps the dialog from outliving the activity's window,
		// which Android reports as a leaked window.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onStop();

	}

	@Override
	protected void onDestroy() {

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}

		super.onDestroy();
		
	}

}
