/*
 * Shows the FAQ page by fetching HTML from the FAQ endpoint and rendering the response body in a
 * WebView. The fetch runs through an AppRequestTask that reports back to this activity as its
 * listener, with the tag "get-faq". The start callback shows the progress bar for that tag, and
 * completion or error hides it. With no network, a dialog offers a retry that re-runs the same
 * send path.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.Request;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
public class FaqActivity extends Activity implements UrlConstants, AppRequestListener {

    /**
     * Simple name of the runtime class, used both as the log tag and as the analytics screen name.
     */
    private final String TAG = getClass().getSimpleName();
    private WebView loadTermsweb;
    private ProgressBar progressTerms;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);
        loadTermsweb = findViewById(R.id.load_terms);
        progressTerms = findViewById(R.id.progress_terms);
        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView tvPageTitle = findViewById(R.id.tv_pageTitle);
        tvPageTitle.setText(getText(R.string.frequently_asked_question));
        // Sent only after the views are bound, since the request callbacks touch both the progress
        // bar and the WebView.
        sendTNCRequest();

    }

    private void sendTNCRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String strUrl = ApiUrls.getFaqUrl();
            Request request = null;
            try {
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(strUrl);
                request = requestBuilder.build();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AppRequestTask userRequest = new AppRequestTask(this);
            // This tag must match the "get-faq" strings the callbacks compare against, or the
            // progress bar is never shown and the page is never loaded.
            userRequest.requestSend("get-faq", request);
            userRequest.execute();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry calls this method again, which re-checks connectivity and may show the dialog
            // once more.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    sendTNCRequest();
                }
            });
            builder.show();
        }
    }

    @Override
    public void onAppRequestComplete(String tag, String responseData, int statusCode) {

        // Progress updates are posted to the main looper so they run on the UI thread whatever
        // thread delivers the callback; the bar is hidden for any tag.
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));
        switch (tag) {

            case "get-faq":
                try {

                    // The response body is rendered as UTF-8 HTML with no base URL, so relative
                    // links have nothing to resolve against; a failure is only printed.
                    loadTermsweb.loadDataWithBaseURL(null, responseData, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));
        // Only logs the message; the WebView stays empty and no retry is offered.
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestStart(String tag) {
        if (tag.equals("get-faq")) {
            new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.VISIBLE));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only on creation, so each return to this screen is counted
        // again.
        AnalyticsEvents.sendScreenView(TAG);
    }
}
