/*
 * Fetches the writer terms and conditions and shows the returned HTML in a WebView. onCreate binds
 * the views and sends the request at once. AppRequestTask reports back under the
 * terms-and-conditions tag: start shows the progress bar, and completion or error hides it, with
 * completion also loading the body into the WebView.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.Request;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
public class WriterTermsCondActivity extends Activity implements AppRequestListener, UrlConstants {

    private  final String TAG=getClass().getSimpleName();
    private ProgressBar progressTerms;
    private WebView loadTermsweb;

    /**
     * Builds a GET, OkHttp's default when no body is set, to the writer terms URL. Offline it
     * shows an alert whose retry button calls this method again.
     */
    private void sendTNCRequest()
    {
        Request httpRequest=null;
        if (NetworkUtils.isNetworkAvailable(this)) {
            String urlStr = ApiUrls.writerTermsCond();
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(urlStr);
                httpRequest = requestBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }

            AppRequestTask appHttpRequest = new AppRequestTask(this);
            appHttpRequest.requestSend("terms-and-conditions", httpRequest);
            appHttpRequest.execute();
        } else {

            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            ad.setTitle(getResources().getString(R.string.internet_error));
            ad.setMessage(getResources().getString(R.string.internet_error_message));
            ad.setNeutralButton(getResources().getString(R.string.cancel), null);
            final DialogInterface.OnClickListener dialOnClick = (DialogInterface dialog, int which) -> {
                sendTNCRequest();
            };
            ad.setPositiveButton(getResources().getString(R.string.btn_retry), dialOnClick);
            ad.show();
        }
    }

    @Override
    public void onAppRequestComplete(String type, String result, int httpResponseCode) {

        // Hidden before the switch, so it is hidden for every tag.
        progressTerms.setVisibility(View.GONE);

        switch (type)
        {
            case "terms-and-conditions":

                try {
                    // The body is rendered as UTF-8 HTML with a null base URL, so relative links
                    // in it have no page address to resolve against.
                    loadTermsweb.loadDataWithBaseURL(null, result, "text/html", "UTF-8", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String errorMsg) {

        // Errors hide the progress bar and log; the WebView stays blank.
        progressTerms.setVisibility(View.GONE);
        Log.e(TAG, errorMsg);
    }

    @Override
    public void onAppRequestStart(String type) {

        switch (type)
        {
            case "terms-and-conditions":
                progressTerms.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);
        loadTermsweb = (WebView) findViewById(R.id.load_terms);
        progressTerms = (ProgressBar) findViewById(R.id.progress_terms);
        findViewById(R.id.iv_backBtn).setOnClickListener(view ->{finish();});
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getText(R.string.term_condition));
        // Sent from onCreate, so the terms are fetched once per activity creation rather than on
        // each resume.
        sendTNCRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
