/*
 * Opens the URL passed in the "web_url" extra inside an in-app WebView with JavaScript on, and
 * keeps link navigation inside that same view. A progress dialog appears on the first resource
 * load of a page and closes when the page finishes. The back key steps through the WebView history
 * before it leaves the screen.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.callazo.novel.R;

import com.callazo.novel.util.AnalyticsEvents;

public class BannerWebPageActivity extends BaseActivity{

    private WebView webView;
    /**
     * Stays empty when the activity starts without extras.
     */
    private String webUrl = "";
    private final String TAG = "Banner Web Screen";

    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url) {

        // The client keeps its own progressDialog reference, so the dialog's state belongs to this
        // WebView client and not to the activity.
        webView.setWebViewClient(new WebViewClient() {

            ProgressDialog progressDialog;

            // Loading the URL here and returning true keeps tapped links in this WebView instead
            // of handing them to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            // Show loader on url load
            public void onLoadResource(WebView view, String url) {
                // onLoadResource fires for every image, script and stylesheet, so the null check
                // limits it to one dialog per page.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(BannerWebPageActivity.this);
                    progressDialog.setMessage("Loading...");
                    progressDialog.show();
                    progressDialog.setCancelable(true);
                }
            }

            public void onPageFinished(WebView view, String url) {
                try {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        // Clearing the reference lets the next page load show a fresh dialog.
                        progressDialog = null;
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }

        });
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void onBackPressed()
    {
        // Back first walks the page history, and the screen closes only when no history is left.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_web_page);

        Bundle bundle = getIntent().getExtras();

        if(bundle != null){
            webUrl = bundle.getString("web_url");
        }

        webView = (WebView) findViewById(R.id.webView);
        startWebView(webUrl);
        findViewById(R.id.iv_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        (((TextView)findViewById(R.id.tv_pageTitle))).setText("Web Content");
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }
}
