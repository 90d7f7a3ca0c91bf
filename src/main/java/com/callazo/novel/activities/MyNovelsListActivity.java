/*
 * Lists the novels written by the logged-in user, fetching them again on every resume by POSTing
 * to the my-novels endpoint with the stored auth token. The request runs through AppRequestTask
 * with this activity as its listener: onAppRequestStart shows a progress dialog,
 * onAppRequestComplete parses the JSON into mNovelsDataList and binds a new WriterNovelsAdapter or
 * shows the empty-state panel, and onAppRequestError dismisses the dialog and logs. Users who are
 * not subscribed get null entries in the list as advertisement slots. Tapping a novel opens its
 * detail screen by uuid, and the add and start-writing buttons open the create screen.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.WriterNovelsAdapter;
import com.callazo.novel.model.WriterNovelItem;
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
public class MyNovelsListActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener{

	/**
	 * Simple class name, used as the log tag and the analytics screen name.
	 */
	private final String TAG=this.getClass().getSimpleName();

	/**
	 * Created in onAppRequestStart and dismissed in the complete and error callbacks; null until
	 * the first request starts, hence the null checks.
	 */
	private ProgressDialog progressDialog;
	private LinearLayout llErrorMsg;
	
	/**
	 * Filled by onAppRequestComplete and read by the row click handler and the adapter; null
	 * entries mark advertisement rows.
	 */
	private ArrayList<WriterNovelItem> mNovelsDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_novels);

		((ImageView)findViewById(R.id.iv_backBtn)).setImageResource(R.drawable.ic_action_back);

		((TextView)findViewById(R.id.tv_pageTitle)).setText(R.string.my_novels);
		((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
		((ImageView)findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_add_white);

		((TextView)findViewById(R.id.tvErrorMsg)).setTypeface(REGULAR);
		((TextView)findViewById(R.id.tvStartWritingBtn)).setTypeface(REGULAR);
		
		llErrorMsg=(LinearLayout)findViewById(R.id.llErrorMsg);
		findViewById(R.id.iv_backBtn).setOnClickListener(this);
		findViewById(R.id.iv_searchBtn).setOnClickListener(this);
		findViewById(R.id.tvStartWritingBtn).setOnClickListener(this);
		
		mNovelsDataList = new ArrayList<>();

		((ListView)findViewById(R.id.lvMyNovels)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Advertisement rows are null, so getTitleId throws on them and the catch swallows
				// it: tapping an ad does nothing.
				try{
					if(mNovelsDataList.get(position).getTitleId()!=null 
							&& !mNovelsDataList.get(position).getTitleId().isEmpty()){
						Bundle bundle=new Bundle();
						// The novel's uuid is passed under "title_id" to the detail screen.
						bundle.putString("title_id", mNovelsDataList.get(position).getTitleId());
						startActivity(new Intent(MyNovelsListActivity.this, MyNovelDetailActivity.class).putExtras(bundle));
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_backBtn:
			finish();
			break;
		case R.id.iv_searchBtn:
		// The header add icon and the empty-state button both open the create screen.
		case R.id.tvStartWritingBtn:
			startActivity(new Intent(this,CreateNovelActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refetching on every resume shows a novel just created in CreateNovelActivity when the
		// user returns.
		sendMyNovelsRequest();
		AnalyticsEvents.sendScreenView(TAG);
	}

	private void sendMyNovelsRequest() {
		// Offline, no request is sent; the dialog's retry button calls this method again, which
		// checks the network again.
		if (NetworkUtils.isNetworkAvailable(this)) {
			Request request = null;
			// The token must be non-null, non-empty and not the literal text "null"; otherwise
			// only a toast is shown and no request is made.
			if(UserPrefs
					.getAccessToken()!=null && !UserPrefs.getAccessToken().equals("") 
					&& !UserPrefs.getAccessToken().equals("null")){
				//Url
				final String url = ApiUrls.myNovelsList();
				//Post Params 
				try {
					JSONObject jsonObject = new JSONObject();
					
					// The body is an empty JSON object; the JSON media type comes from
					// UrlConstants, which this class implements.
					RequestBody body = RequestBody.create(JSON, jsonObject.toString());

					Request.Builder builder = new Request.Builder();
					builder.url(url)
					.addHeader("Content-Type","application/json")
					.addHeader("auth-token",UserPrefs.getAccessToken())
					.post(body);
					request = builder.build();
				} catch (Exception e) {
					e.printStackTrace();
				}

				AppRequestTask appRequest = new AppRequestTask(this);
				// This request type string must match the checks in onAppRequestStart and
				// onAppRequestComplete, or no dialog appears and the result is ignored.
				appRequest.requestSend("my-novels-list", request);
				appRequest.execute();
			}else{
				displayToast("User may not login");
			}
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.internet_error));
			builder.setMessage(getResources().getString(R.string.internet_error_message));
			builder.setNeutralButton(getResources().getString(R.string.cancel), null);
			builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					sendMyNovelsRequest();
				}
			});
			builder.show();
		}

	}


	@Override
	public void onAppRequestComplete(String reqType, String result, int responseCode) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (reqType) {
		case "my-novels-list":
			// Cleared before parsing so repeated resumes do not append duplicates; if parsing
			// throws midway, the novels added so far stay and are shown.
			mNovelsDataList.clear();
			try {
				JSONObject jObj = new JSONObject(result);
				// Any status other than SUCCESS leaves the list empty, which shows the error
				// panel.
				if(jObj.getString("status").equals("SUCCESS")){
					JSONArray arrJsonBooks = jObj.getJSONArray("novels");
					if (arrJsonBooks != null && arrJsonBooks.length() > 0) {
						for (int i = 0; i < arrJsonBooks.length(); i++) {
							JSONObject jData = arrJsonBooks.getJSONObject(i);
							WriterNovelItem beanMyNovels = new WriterNovelItem();
							beanMyNovels.setTitleId(jData.getString("uuid"));
							beanMyNovels.setTitle(jData.getString("title"));
							beanMyNovels.setDescription(jData.getString("description"));
							beanMyNovels.setLanguage(jData.getString("language"));
							beanMyNovels.setStatus(jData.getString("status"));
							beanMyNovels.setCreateOn(jData.getString("created"));
							beanMyNovels.setUpdatedOn(jData.getString("updated"));
							beanMyNovels.setPublishStatus(jData.getString("publish_status"));
							beanMyNovels.setNoOfViews(jData.getInt("views"));
							beanMyNovels.setNoOfComments(jData.getInt("total_comments"));
							// Ratings are truncated to an int, e.g. 4.7 becomes 4.
							beanMyNovels.setRating((int) jData.getDouble("ratings"));
							
							JSONArray imagesArray = jData.getJSONArray("images");
							if (imagesArray != null && imagesArray.length() > 0) {
								JSONObject jsonObject = imagesArray.getJSONObject(0);
								// The title image is the value under key "1" of the first image
								// object; with no images it stays unset.
								beanMyNovels.setTitleImg(jsonObject.getString("1"));
							}
							// With four or fewer novels and no subscription, one ad goes after the
							// last one: 3 novels give n0, n1, n2, null. With more, an ad goes
							// before each index that is a multiple of 4 from 4 on: 9 novels give
							// n0 to n3, null, n4 to n7, null, n8.
							if(arrJsonBooks.length()<=4){
								if(i==(arrJsonBooks.length()-1)){
									if(!UserPrefs.isSubscribed()){
										//Add advertisement
										Log.d(TAG, "Adv Added "+i);
										mNovelsDataList.add(beanMyNovels);
										mNovelsDataList.add(null);
									}else{
										mNovelsDataList.add(beanMyNovels);
									}
								}else{
									mNovelsDataList.add(beanMyNovels);
								}
							}else{
								if(i>1 && i % 4 == 0 && !UserPrefs.isSubscribed()){
									//Add advertisement
									mNovelsDataList.add(null);
									mNovelsDataList.add(beanMyNovels);
								}else{
									mNovelsDataList.add(beanMyNovels);
								}
							}
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A fresh adapter is built on each response rather than updating the old one.
			if(mNovelsDataList.size() > 0){
				llErrorMsg.setVisibility(View.GONE);
				findViewById(R.id.lvMyNovels).setVisibility(View.VISIBLE);

				WriterNovelsAdapter adapter = new WriterNovelsAdapter(this, mNovelsDataList);
				((ListView)findViewById(R.id.lvMyNovels)).setAdapter(adapter);
			}else{
				findViewById(R.id.lvMyNovels).setVisibility(View.GONE);
				llErrorMsg.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onAppRequestError(String error) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		Log.e(TAG , error);
	}

	@Override
	public void onAppRequestStart(String reqType) {
		// The progress dialog is shown only for the my-novels request.
		if (reqType.equals("my-novels-list")) {
			progressDialog = ProgressDialog.show(this, this.getResources().getString(R.string.please_wait), this.getResources().getString(R.string.fetching_data));
		}
		
	}
}
