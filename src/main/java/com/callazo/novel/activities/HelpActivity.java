/*
 * Fetches the help page as HTML from the help URL and shows it in a WebView. The fetch starts in
 * onCreate through AppRequestTask with the tag "help". The listener callbacks show the progress
 * bar when the request starts and hide it when the request completes or fails. They post these
 * changes through a main-looper Handler so they run on the UI thread whatever thread calls back.
 * When offline, a dialog offers a retry that calls sendHelpRequest again.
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
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.Request;

import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.constants.ApiUrls;

public class HelpActivity extends Activity implements UrlConstants, AppRequestListener {
    private ProgressBar progressHelp;
    private WebView loadHelpweb;
    private final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_help);

        loadHelpweb = (WebView) findViewById(R.id.load_help);

        progressHelp = (ProgressBar) findViewById(R.id.progress_help);

        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getText(R.string.help));
        // Runs in every onCreate, so a recreated screen fetches the page again.
        sendHelpRequest();

    }


    /**
     * Builds a plain request with only a URL; OkHttp's builder defaults to GET. Any build failure
     * is only printed before the task is queued.
     */
    private void sendHelpRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String requestUrl = ApiUrls.helpUrl();
            Request request = null;
            try {

                Request.Builder builder = new Request.Builder();
                builder.url(requestUrl);
                request = builder.build();

            } catch (Exception e) {
                e.printStackTrace();
            }

            AppRequestTask requestTask = new AppRequestTask(this);
            requestTask.requestSend("help", request);
            requestTask.execute();
        } else {
            // With no network, Retry calls sendHelpRequest again, which checks the network again
            // and may show this dialog again. Cancel closes the dialog and leaves the page empty.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    sendHelpRequest();
                }
            });
            builder.show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onAppRequestComplete(String requestType, String response, int responseCode) {
        // The visibility check runs on the callback's thread, and the change is posted to the main
        // looper.
        if (progressHelp != null && progressHelp.getVisibility() == View.VISIBLE) {
            new Handler(Looper.getMainLooper()).post(() -> progressHelp.setVisibility(View.GONE));
        }
        switch (requestType) {
            case "help":
                try {
                    // The response body is treated as a UTF-8 HTML document. With a null base URL,
                    // relative links in it are not resolved against the server.
                    loadHelpweb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String errorMessage) {
        if (progressHelp != null && progressHelp.getVisibility() == View.VISIBLE) {
            new Handler(Looper.getMainLooper()).post(() -> progressHelp.setVisibility(View.GONE));
        }
        // Failures are only logged, so the WebView stays empty.
        Log.e(TAG, errorMessage);
    }

    @Override
    public void onAppRequestStart(String requestType) {
        switch (requestType) {
            case "help":
                // Posted to the main looper so the progress bar is shown on the UI thread.
                new Handler(Looper.getMainLooper()).post(() -> progressHelp.setVisibility(View.VISIBLE));
                break;
        }
    }
}
