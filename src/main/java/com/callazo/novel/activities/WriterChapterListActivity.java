/*
 * Hosts a WriterChapterSortFragment where the writer reorders chapters, then saves the resulting
 * order. onCreate reads the title_id extra into a static field, sets up the header and adds the
 * fragment. Tapping Save reads the fragment's chapter list and posts its order as JSON.
 * AppRequestTask reports back under the save-chapter-sort tag, and those callbacks drive a
 * progress dialog and a result toast.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.RequestBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class WriterChapterListActivity extends BaseActivity implements View.OnClickListener, AppRequestListener, UrlConstants{

    private final String TAG=getClass().getSimpleName();
    private ProgressDialog progressDialog;
    /**
     * Static, so every instance shares one value and it outlives this activity. onCreate sets it
     * from the title_id extra and leaves it unchanged when there are no extras.
     */
    public static String titleId="";

    /**
     * Created in onCreate after init. The activity keeps this reference to read the chapter order
     * when Save is tapped.
     */
    private WriterChapterSortFragment mWriterChaptersListFragment;

    private void init()
    {
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSave)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.edit_chapters));

        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvSave).setOnClickListener(this);

    }

    /**
     * Each chapter's position is its index in the fragment's list at the moment Save is tapped.
     * For example, chapters A, B, C give
     * {"list":[{"uuid":A,"position":0},{"uuid":B,"position":1},{"uuid":C,"position":2}]}, sent as
     * JSON with the access token in the auth-token header. Offline, the retry button calls this
     * method again.
     */
    private void sendSaveChapterSortRequest()
    {
        Request httpRequest=null;

        if(NetworkUtils.isNetworkAvailable(this))
        {
            String urlStr = ApiUrls.saveDragToChangedPosition();
            try {
                JSONObject mainObject = new JSONObject();
                JSONObject chaptersObj = null;
                JSONArray chaptersArray = new JSONArray();

                for (int i = 0; i < mWriterChaptersListFragment.mWriterChapterListItems.size(); i++)
                {
                    chaptersObj = new JSONObject();
                    chaptersObj.put("uuid", mWriterChaptersListFragment.mWriterChapterListItems.get(i).getChapterId());
                    chaptersObj.put("position", i);
                    chaptersArray.put(chaptersObj);
                }

                mainObject.put("list",chaptersArray);

                RequestBody postBody = RequestBody.create(UrlConstants.JSON,mainObject.toString());

                Request.Builder requestBuilder =new Request.Builder();
                requestBuilder.url(urlStr)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(postBody);
                httpRequest=requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask appHttpRequest=new AppRequestTask(this);
            appHttpRequest.requestSend("save-chapter-sort", httpRequest);
            appHttpRequest.execute();
        }
        else {

            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(getResources().getString(R.string.internet_error));
            ad.setMessage(getResources().getString(R.string.internet_error_message));
            ad.setNeutralButton(getResources().getString(R.string.cancel), null);
            final DialogInterface.OnClickListener dialOnClick=(DialogInterface dialog,int which) ->{sendSaveChapterSortRequest();};
            ad.setPositiveButton(getResources().getString(R.string.btn_retry), dialOnClick);
            ad.show();
        }
    }

    @Override
    public void onAppRequestComplete(String type, String result, int httpResponseCode) {

        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        switch (type) {

            case "save-chapter-sort":

                // Only an exact 200 counts as saved; any other code, including other 2xx codes,
                // shows the failure toast. The response body is not read.
                if(httpResponseCode==200)
                {
                    displayToast("Successfully Saved");
                }
                else {
                    displayToast("Oh! Something is wrong,Plz try again later.");
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String errorMsg) {

        // Errors close the dialog and log only, so the user gets no toast.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        Log.e(TAG, errorMsg);
    }

    @Override
    public void onAppRequestStart(String type) {

        switch (type)
        {
            case "save-chapter-sort":
                // Shown for the save and dismissed in both the completion and error callbacks.
                progressDialog = ProgressDialog.show(this, getResources().getString(R.string.please_wait),
                        getResources().getString(R.string.fetching_data));
                break;

        }
    }



    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.iv_backBtn:
                finish();
                break;

            case R.id.tvSave:

                // Save is ignored while no fragment is set.
                if(mWriterChaptersListFragment!=null)
                {
                    sendSaveChapterSortRequest();
                }

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_writer_chapter_list);
        Bundle extras=getIntent().getExtras();
        if(extras!=null) {
            titleId = extras.getString("title_id");
        }
        init();
        // Replaces whatever the container holds, and the activity keeps its own reference to the
        // fragment.
        mWriterChaptersListFragment=new WriterChapterSortFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container,mWriterChaptersListFragment).commit();
    }


    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
