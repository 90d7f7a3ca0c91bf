/*
 * Shows one user's novels or collections as a tappable list fetched from the reader service.
 * onCreate reads the userId, userName and type extras, then builds the header and an empty list
 * bound to the adapter. onResume picks the API method from the type, clears the list and posts the
 * request. AppRequestTask reports back through the three listener callbacks under the
 * user-novels-list tag: start shows a progress dialog, and completion dismisses it, parses the
 * JSON into TitleItem rows and pushes them to the adapter. Tapping a row opens BookDetailActivity
 * with that row's id.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.TitleListAdapter;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.FormBody;
import okhttp3.Request;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class UserNovelsListActivity extends BaseActivity implements UrlConstants, AppRequestListener{


    /**
     * Class simple name, used both as the log tag and as the screen name sent to analytics in
     * onResume.
     */
    private final String TAG=getClass().getSimpleName();
    private ProgressDialog progressDialog;
    private Context mContext;

    // data
    public ArrayList<TitleItem> mHomeDataList;
    /**
     * Wraps mHomeDataList; changes to that list reach the screen only when onDataSetChanged is
     * called in onAppRequestComplete.
     */
    private TitleListAdapter mTitlesListAdapter;
    /**
     * API method name sent as the m form field. It is chosen in onResume from listType and read
     * again while parsing to pick the response array key.
     */
    private String REQUEST_TYPE="";
    private String userId="";
    /**
     * N selects novels; any other value selects collections, both for the page title and for the
     * request.
     */
    private String listType="";
    private String displayName="";


    /**
     * Must run after setContentView and after the extras are read, since it looks up views and
     * builds the header from displayName and listType. For example, a displayName of X with type N
     * gives the title X's Novels.
     */
    private void init()
    {
        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        String titleSuffix = (listType.equalsIgnoreCase("N")?"Novels":"Collections");
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(displayName+"'s "+titleSuffix);

        ListView listTitles = (ListView) findViewById(R.id.lvTitles);
       // The list object is created once and then only cleared and refilled, so the adapter and
       // later calls keep working on the same reference.
       mHomeDataList = new ArrayList<TitleItem>();
        mTitlesListAdapter = new TitleListAdapter(mContext, mHomeDataList);
       listTitles.setAdapter(mTitlesListAdapter);
        listTitles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position the data list doesn't hold, e.g. after onResume has
                // cleared it while a reload is pending.
                if(position<mHomeDataList.size() && mHomeDataList.get(position)!=null)
                {
                    Bundle bundle=new Bundle();
                    bundle.putString("title_id", mHomeDataList.get(position).getTitleId());
                    startActivity(new Intent(mContext, BookDetailActivity.class).putExtras(bundle));
                }
            }
        });
    }

    /**
     * Posts m, authToken and userId as form fields when a network is available, and the reply
     * arrives later in onAppRequestComplete. Offline it shows an alert whose retry button calls
     * this method again, so each retry rechecks the network and may show the alert again.
     */
    private void sendTitlesListRequest()
    {
        Request httpRequest=null;

        if(NetworkUtils.isNetworkAvailable(mContext))
        {

            FormBody.Builder builder = new FormBody.Builder()
                    .add("m",REQUEST_TYPE)
                    .add("authToken", UserPrefs.getAccessToken())
                    .add("userId",userId);
            FormBody formBody=builder.build();
            Request.Builder requestBuilder =new Request.Builder();
            requestBuilder.url("https://reader-service.example/api/")
                    .post(formBody);
            httpRequest=requestBuilder.build();

            // The tag given to requestSend must match the case labels in the listener callbacks,
            // or the response is ignored.
            AppRequestTask appHttpRequest=new AppRequestTask(mContext);
            appHttpRequest.requestSend("user-novels-list", httpRequest);
            appHttpRequest.execute();
        }
        else {

            AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
            ad.setTitle(mContext.getResources().getString(R.string.internet_error));
            ad.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            ad.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            final DialogInterface.OnClickListener dialOnClick=new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendTitlesListRequest();
                }
            };
            ad.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), dialOnClick);
            ad.show();
        }
    }


    @Override
    public void onAppRequestComplete(String type, String result, int httpResponseCode) {

        // Dismissed before parsing, so the dialog closes even when parsing throws.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (type) {

            case "user-novels-list":
                try {

                    JSONObject jsonObj=new JSONObject(result);
                    String status=jsonObj.getString("status");
                    if(status.equalsIgnoreCase("SUCCESS"))
                    {
                        JSONObject dataJson=jsonObj.getJSONObject("data");
                        // the array key depends on which list was requested
                        JSONArray dataArray=dataJson.getJSONArray(((REQUEST_TYPE.equalsIgnoreCase("getCollections"))?"collections":"novels"));

                        // An empty array leaves mHomeDataList untouched; because onResume clears
                        // it before each request, the list then shows empty.
                        if(dataArray!=null && dataArray.length()>0)
                        {
                            mHomeDataList.clear();
                            // Each element must carry title, uuid, description, ratings,
                            // author_name and cover_pages. A missing key throws JSONException,
                            // which ends the loop and keeps the rows added so far.
                            for( int i=0;i<dataArray.length();i++)
                            {
                                JSONObject titleJson=dataArray.getJSONObject(i);
                                TitleItem titleData=new TitleItem();
                                titleData.setTitle(titleJson.getString("title"));
                                titleData.setTitleId(titleJson.getString("uuid"));
                                titleData.setTitleDescription(titleJson.getString("description"));
                                titleData.setTitleRating((float) titleJson.getDouble("ratings"));
                                titleData.setAuthorName(titleJson.getString("author_name"));

                                JSONArray coverArray=titleJson.getJSONArray("cover_pages");
                                if(coverArray!=null && coverArray.length()>0)
                                {
                                    // Only the first cover URL is used; with an empty array the
                                    // item's image URL is left unset.
                                    titleData.setImageUrl(coverArray.getString(0));
                                }

                                mHomeDataList.add(titleData);
                            }
                        }
                    }
                    else
                    if(status.equalsIgnoreCase("FAIL"))
                    {
                        // Shows the server's message with its code appended, e.g. message X and
                        // code 401 display X, a blank line, then Error Code : 401.
                        String messageCode=jsonObj.getString("code");
                        String message=jsonObj.getString("message");

                        AlertDialog.Builder ad = new AlertDialog.Builder(mContext);
                        ad.setTitle(mContext.getResources().getString(R.string.alert));
                        ad.setMessage(message+"\n\nError Code : "+messageCode);
                        ad.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        ad.show();

                    }
                    else {
                        // Any other status is only logged, and the list keeps its current rows.
                        Log.e(TAG, "UnKnown Response");
                    }

                }
                catch (JSONException je)
                {
                    je.printStackTrace();
            }
            // Runs after success, FAIL, unknown status and parse errors alike, so the adapter
            // shows the current list even when it is empty or partial.
            mTitlesListAdapter.onDataSetChanged(mHomeDataList);
                break;
        }
    }

    @Override
    public void onAppRequestError(String errorMsg) {

        // Network errors only close the dialog and log; no alert or retry is offered.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e(TAG, errorMsg);
    }

    @Override
    public void onAppRequestStart(String type) {

        switch (type)
        {
            case "user-novels-list":
                // Shown only for this tag; the completion and error callbacks both dismiss it.
                progressDialog = ProgressDialog.show(mContext, mContext.getResources().getString(R.string.please_wait),
                        mContext.getResources().getString(R.string.fetching_data));
                break;


        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_novels_list);
        // Set before init so the adapter, dialogs and intents built there use this activity.
        mContext=this;
        Bundle extras=getIntent().getExtras();
        // Without extras, userId stays empty and onResume sends no request.
        if(extras!=null) {
            userId = extras.getString("userId");
            displayName=extras.getString("userName");
            listType=extras.getString("type");
        }
        init();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the target user and list type on a reused instance. onResume runs after this, so
        // it rebuilds REQUEST_TYPE and reloads with the new values.
        Bundle extras=intent.getExtras();
        if(extras!=null)
        {
           userId=extras.getString("userId");
           displayName=extras.getString("userName");
           listType=extras.getString("type");
        }

    }


    @Override
    protected void onResume() {
        super.onResume();
          // Nothing is loaded while no user is logged in.
          if(UserPrefs.isUserLogIn())
          {
              if(listType.equalsIgnoreCase("N"))
              {
                  REQUEST_TYPE="getWriterNovels";
              }
              else {
                  REQUEST_TYPE="getCollections";
              }

              // Runs on every return to the screen with a non-empty userId, clearing the old rows
              // before each reload.
              if(!REQUEST_TYPE.isEmpty() && !userId.isEmpty()) {
                  mHomeDataList.clear();
                  sendTitlesListRequest();
              }
          }

        // Sent on each resume, whether or not a user is logged in.
        AnalyticsEvents.sendScreenView(TAG);

    }

}
