/*
 * Shows a server-supplied HTML page in a WebView, with a progress bar and a back button. onCreate
 * inflates the layout, sets the page title and sends the request at once. With connectivity it
 * posts a form with a fixed "m" value and a language code to AppRequestTask, which reports back
 * through the three AppRequestListener callbacks using the "tip-info" id. onAppRequestStart shows
 * the progress bar, and completion or error hides it; only a completed "tip-info" request loads
 * the response body into the WebView. Without connectivity an alert offers Retry, which reruns the
 * same send.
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
public class TipInfoActivity extends Activity implements UrlConstants, AppRequestListener {
    /**
     * Simple class name, used both as the log tag and as the screen name in onResume's analytics
     * event.
     */
    private final String TAG = getClass().getSimpleName();

    private WebView loadTermsweb;
    private ProgressBar progressTerms;

    @Override
    public void onAppRequestComplete(String requestId, String response, int responseCode) {
        // Hiding is posted to the main looper so it works whichever thread delivers the callback;
        // it happens for every request id, not just "tip-info".
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));
        switch (requestId) {
            case "tip-info":
                try {
                    // With a null base URL the response is loaded as an HTML string with UTF-8
                    // encoding; any exception is only printed, leaving the view as it was.
                    loadTermsweb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String error) {
        new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.GONE));
        Log.e(TAG, error);
    }

    @Override
    public void onAppRequestStart(String requestId) {
        if (requestId.equals("tip-info")) {
            // Other request ids leave the progress bar untouched.
            new Handler(Looper.getMainLooper()).post(() -> progressTerms.setVisibility(View.VISIBLE));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);
        loadTermsweb = findViewById(R.id.load_terms);
        progressTerms = findViewById(R.id.progress_terms);
        findViewById(R.id.iv_backBtn).setOnClickListener((View v) -> finish());
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getText(R.string.tip_info));
        sendTipInfoRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    private void sendTipInfoRequest() {
        String url = "https://api.example/api/v2/";
        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody formBody = new FormBody.Builder()
                    .add("m", "tnc")
                    .add("lang", getLanguageCode())
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url(url).post(formBody);

            AppRequestTask requestExecutor = new AppRequestTask(this);
            requestExecutor.requestSend("tip-info", builder.build());
            requestExecutor.execute();
        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Retry calls this method again, so connectivity is rechecked and, if still missing, a
            // fresh dialog appears.
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, id) -> sendTipInfoRequest());
            alertDialog.show();
        }
    }

    private String getLanguageCode() {
        String lang = AppSettings.getLanguage(this);
        // Matching ignores case: a stored language of "BM" or "in" maps to "ms", and every other
        // value maps to "en".
        return (lang.equalsIgnoreCase("BM") || lang.equalsIgnoreCase("IN")) ? "ms" : "en";
    }
}
