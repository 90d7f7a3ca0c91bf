/*
 * Fetches the terms text as HTML and shows it in a WebView. onCreate binds the views and calls
 * sendTNCRequest. That method posts a form with m=tnc and a language code through an
 * AppRequestTask tagged "terms-and-conditions", or offers a retry when offline. The listener
 * callbacks show and hide progressTerms, and on completion they hand the response body to
 * loadTermsweb.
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
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
import com.callazo.novel.requests.AppRequestTask;

import okhttp3.FormBody;
import okhttp3.Request;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
/**
 * Loads the terms HTML into a WebView. It extends Activity directly, so it does not use BaseActivity's
 * typefaces or toast helpers.
 */
public class RewardTermsAndCondActivity extends Activity implements UrlConstants, AppRequestListener {

    /**
     * Used as the log tag and the analytics screen name.
     */
    private final String TAG = getClass().getSimpleName();
    private ProgressBar progressTerms;
    private WebView loadTermsweb;

    /**
     * Maps the app's language setting to the server's code. "BM" or "IN", in any case, gives "ms";
     * every other value, for example "EN", gives "en".
     */
    private String getLanguageCode() {
        String languageDefault = AppSettings.getLanguage(this);
        return languageDefault.equalsIgnoreCase("BM") || languageDefault.equalsIgnoreCase("IN") ? "ms" : "en";
    }

    private void sendTNCRequest() {

        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "tnc")
                    .add("lang", getLanguageCode())
                    .build();
            Request.Builder builder = new Request.Builder();
            builder
                    .url("https://api.reader-app.example/api/v2/")
                    .post(formBody);
            // onAppRequestStart and onAppRequestComplete compare against the tag passed to
            // requestSend here.
            AppRequestTask headerRequests = new AppRequestTask(this);
            headerRequests.requestSend("terms-and-conditions", builder.build());
            headerRequests.execute();
        } else {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry calls this method again, which re-checks the network before building a
            // request.
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendTNCRequest());
            builder.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);

        loadTermsweb = findViewById(R.id.load_terms);
        progressTerms = findViewById(R.id.progress_terms);

        findViewById(R.id.iv_backBtn).setOnClickListener(v -> finish());

        ((TextView)findViewById(R.id.tv_pageTitle)).setText(getText(R.string.term_condition));

        sendTNCRequest();
    }

    @Override
    public void onAppRequestStart(String who) {
        switch (who) {
            case "terms-and-conditions": {
                // Posting through a main-looper Handler keeps the visibility change on the UI
                // thread, whichever thread delivers the callback.
                new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.VISIBLE));
                break;
            }
        }
    }

    @Override
    public void onAppRequestComplete(String who, String response, int responseCode) {
        // The spinner is hidden before the tag check, so it goes away even for tags this screen
        // does not handle.
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));

        switch (who) {
            case "terms-and-conditions": {
                try {
                    // The reply is loaded as HTML text with no base URL, so relative links and
                    // resources in it have nothing to resolve against.
                    loadTermsweb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    @Override
    public void onAppRequestError(String errorMessage) {
        // An error only hides the spinner and logs; the WebView stays blank and no retry is
        // offered.
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));
        Log.e(TAG, errorMessage);
    }

    @Override
    protected void onResume() {
        super.onResume();

        AnalyticsEvents.sendScreenView(TAG);
    }
}
