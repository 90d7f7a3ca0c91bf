/*
 * Loads the privacy policy HTML from the server and shows it in a WebView, with a progress bar
 * visible while the request runs. onCreate finds the views and then starts sendTNCRequest. That
 * request goes through AppRequestTask under the tag "privacy-policy", and the listener callbacks
 * show the bar, hide it and render the response. With no network, a dialog offers a retry that
 * starts the same request again.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.app.AlertDialog;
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

import okhttp3.RequestBody;
import okhttp3.Request;

import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.constants.ApiUrls;
/**
 * Extends the plain Activity rather than BaseActivity, so the BaseActivity typefaces and
 * displayToast are not available here.
 */
public class PrivacyPolicyActivity extends Activity
        implements UrlConstants, AppRequestListener {

    private final String TAG = getClass().getSimpleName();

    private WebView loadTermsweb;

    private ProgressBar progressTerms;

    /**
     * Sends a POST with an empty body and no media type, since RequestBody.create with a null type
     * and zero bytes carries no content.
     */
    private void sendTNCRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String SERVICE_URL = ApiUrls.privacyPolicy();
            RequestBody formBody = RequestBody.create(null, new byte[0]);

            Request.Builder buidler = new Request.Builder();
            buidler = buidler.url(SERVICE_URL)
                    .method("POST", formBody);

            Request request = buidler.build();

            AppRequestTask task = new AppRequestTask(this);
            task.requestSend("privacy-policy", request);
            task.execute();

        } else {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(
                    this);
            alertDialog.setTitle(getResources().getString(
                    R.string.internet_error));
            alertDialog.setMessage(getResources().getString(
                    R.string.internet_error_message));
            alertDialog.setNeutralButton(
                    getResources().getString(R.string.cancel), null);
            alertDialog.setPositiveButton(
                    getResources().getString(R.string.btn_retry),
                    (dialog, which) -> sendTNCRequest());
            alertDialog.show();
        }
    }

    @Override
    public void onAppRequestComplete(String from, String response,
                                     int responseCode) {
        // Hidden before the switch, so the bar goes away whatever tag completes.
        progressTerms.setVisibility(View.GONE);
        switch (from) {
            case "privacy-policy":
                try {
                    // With a null base URL, relative links and resources in the HTML have no
                    // server address to resolve against.
                    loadTermsweb.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    @Override
    public void onAppRequestError(String from) {
        progressTerms.setVisibility(View.GONE);
        Log.e(TAG, from);
    }

    @Override
    public void onAppRequestStart(String from) {
        // Only this tag shows the bar, matching the one request this activity sends.
        if (from.equals("privacy-policy"))
            progressTerms.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_cond);
        loadTermsweb = (WebView) findViewById(R.id.load_terms);
        progressTerms = (ProgressBar) findViewById(R.id.progress_terms);

        findViewById(R.id.iv_backBtn).setOnClickListener(view -> finish());

        ((TextView) findViewById(R.id.tv_pageTitle))
                .setText(getText(R.string.privacy_policy));
        // Called after the views are found, because the request callbacks use progressTerms and
        // loadTermsweb.
        sendTNCRequest();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
