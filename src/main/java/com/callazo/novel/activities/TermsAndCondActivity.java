/*
 * Shows the terms and conditions screen. onCreate binds the web view and progress bar, then sends
 * a form POST with m=tos under the tag "terms-and-conditions". The request task reports back
 * through the three listener methods: start shows the spinner, completion hides it and renders the
 * response body as HTML in the web view, and an error hides it and logs the message. With no
 * network, a dialog offers a retry that re-enters the same sender.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.RequestBody;

public class TermsAndCondActivity extends Activity implements AppRequestListener {

    /**
     * Used both as the log tag and as the screen name sent to analytics in onResume, so it always
     * equals the runtime class's simple name.
     */
    private final String TAG = getClass().getSimpleName();

    private WebView loadTermsweb;
    private ProgressBar progressTerms;


    /**
     * AppRequestListener - Request T&C
     */
    private void sendTNCRequest() {

        // Connectivity is checked before any request is built; when offline nothing is queued and
        // the user chooses whether to retry.
        if (NetworkUtils.isNetworkAvailable(TermsAndCondActivity.this)) {
            Request request;
            FormBody.Builder bodyBuilder = new FormBody.Builder().add("m", "tos");

            final RequestBody requestBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.service.example/api/v2/").post(requestBody);

            request = requestBuilder.build();

            AppRequestTask appRequestTask = new AppRequestTask(TermsAndCondActivity.this);
            // The tag string is the key that onAppRequestStart and onAppRequestComplete match on,
            // so it must stay identical in all three places.
            appRequestTask.requestSend("terms-and-conditions", request);
            appRequestTask.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(TermsAndCondActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));

            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry calls this same method, so each tap re-checks connectivity and may open
            // another dialog if still offline.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialogInterface, i) -> sendTNCRequest());

            builder.show();
        }
    }


    /**
     * AppRequestCallback----------------------------------------------------------------------------
     * Async callback from the Service
     **/
    @Override
    public void onAppRequestComplete(String tagValue, final String response, int statusCode) {

        // Posting to the main looper runs the visibility change on the UI thread, whichever thread
        // delivers the callback.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> progressTerms.setVisibility(View.GONE));

        switch (tagValue) {
            case "terms-and-conditions":
                try {
                    // A null base URL loads the response string as inline HTML; any exception is
                    // printed and the web view keeps its previous content.
                    loadTermsweb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onAppRequestError(String error) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                progressTerms.setVisibility(View.GONE);
            }
        });
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestStart(String tagValue) {
        // Only the terms request shows the spinner; other tags leave it unchanged.
        if (tagValue.equals("terms-and-conditions")) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> progressTerms.setVisibility(View.VISIBLE));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);

        loadTermsweb = (WebView) findViewById(R.id.load_terms);
        progressTerms = (ProgressBar) findViewById(R.id.progress_terms);

        findViewById(R.id.iv_backBtn).setOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getText(R.string.term_condition));

        // The request fires once per creation, so returning to this screen from another one does
        // not reload the terms.
        sendTNCRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
