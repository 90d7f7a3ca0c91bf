/*
 * Fetches the about-us page from the server and renders the returned HTML in a WebView, with the
 * installed app version shown below it. onCreate wires the views, fills the version label and
 * sends the request. The request listener callbacks then show the spinner when the request starts
 * and hide it on completion or error. When offline, a dialog offers a retry that calls the same
 * sender again.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.Request;

public class AboutUsActivity extends Activity implements AppRequestListener {

    private WebView loadAboutWeb;
    private TextView textVersion;
    private ProgressBar progressAbout;
    private Context mContext;
    /**
     * Fixed screen name reported to analytics on each onResume.
     */
    private final String TAG = "About Us Screen";

    /**
     * Filled from the package manager in onCreate, and stays null if the lookup fails.
     */
    private String versionNumber;

    /**
     * Builds a plain GET for the about-us URL and hands it to an AppRequestTask under the code
     * "about-us". The listener callbacks below switch on that same string, so the two must match.
     */
    private void sendAboutUsRequest(){

        Request request = null;

        if(NetworkUtils.isNetworkAvailable(mContext)){

            String requestUrl = ApiUrls.aboutUsUrl();

            try{
                Request.Builder builder = new Request.Builder();
                builder.url(requestUrl);

                request = builder.build();
            }
            catch (Exception e){
                e.printStackTrace();
            }

            AppRequestTask requestTask = new AppRequestTask(mContext);
            requestTask.requestSend("about-us", request);
            requestTask.execute();

        }
        else{

            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            // Retry re-enters this method, which checks connectivity again, so each tap while
            // still offline shows the dialog again.
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendAboutUsRequest();
                }
            });
            builder.show();

        }

    }

    @Override
    public void onAppRequestComplete(String requestCode, String response, int statusCode) {

        // The spinner is hidden before the code is checked, so any completed request clears it.
        progressAbout.setVisibility(View.GONE);

        switch (requestCode){
            case "about-us":

                try{
                    // The response body is treated as a whole HTML document. With a null base URL,
                    // WebView uses about:blank as the base, so relative links in the page do not
                    // point at the server.
                    loadAboutWeb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                }
                catch (Exception e){
                    e.printStackTrace();
                }

                break;
        }

    }

    @Override
    public void onAppRequestError(String requestCode) {

        // Errors only hide the spinner; the WebView keeps whatever it showed and no message is
        // given.
        progressAbout.setVisibility(View.GONE);

    }

    @Override
    public void onAppRequestStart(String requestCode) {

        switch (requestCode){

            case "about-us":
                progressAbout.setVisibility(View.VISIBLE);
                break;

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);


        mContext = this;

        loadAboutWeb = (WebView) findViewById(R.id.load_about);
        textVersion = (TextView) findViewById(R.id.versionNumber);
        progressAbout = (ProgressBar) findViewById(R.id.progress_about);

        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_pageTitle)).setText(getText(R.string.about_us));

        try{
            versionNumber = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }

        // With a null versionNumber this reads "Version null", since String.format prints null as
        // that text.
        textVersion.setText(String.format("Version %s", versionNumber));

        // Sent last, after progressAbout is assigned, because onAppRequestStart uses it.
        sendAboutUsRequest();

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
