/*
 * Hosts a premium subscription web page in a WebView and links it to the stored user data.
 * onCreate loads the URL passed in the launching intent under the extra WEB_URL, and registers
 * JsInterface as window.Android so the page can read the saved access token and later report the
 * outcome as JSON. A SUCCESS report stores the returned username, token and subscribed flag in
 * UserPrefs and closes the screen. A FAIL report records the failure and shows a dialog whose
 * button closes the screen. UserPrefs is the state shared with the rest of the app.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;

import com.callazo.novel.util.AnalyticsEvents;
import app.prefs.UserPrefs;

import org.json.JSONException;
import org.json.JSONObject;

public class CelcomAocActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Simple class name, used both as the log tag and as the screen name sent to analytics on
     * every resume.
     */
    private final String TAG = this.getClass().getSimpleName();
    private WebView webView;
    private String webUrl = "";

    /*
        1. Accept click event of the back button
    */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_backBtn) {
            finish();
        }
    }

    /*
        1. Exposed to the page's JavaScript as "Android"
        2. Hands out the user token and receives the subscription result
     */
    public class JsInterface {
        Context mContext;

        JsInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public String getUserToken() {
            Log.d("www", "getUserToken requested");
            // A logged-out user gets an empty string rather than null, so page scripts always
            // receive a string.
            if (UserPrefs.isUserLogIn()) {
                return UserPrefs.getAccessToken();
            }
            return "";
        }

        @JavascriptInterface
        public void  subscriptionStatus(String status){
            Log.d("www","Status received");
            try {
                JSONObject jsonObject = new JSONObject(status);
                String status_message = jsonObject.getString("status");
                // The comparison ignores case, so "success" matches too; a status that is neither
                // SUCCESS nor FAIL does nothing and the page stays open.
                if (status_message.equalsIgnoreCase("SUCCESS")){
                    int subscription_result = jsonObject.getInt("result_status");
                    String token = jsonObject.getString("token");
                    String user = jsonObject.getString("username");

                    // All three fields are read before anything is saved, so a report lacking any
                    // of them throws at that read and leaves UserPrefs untouched; the exception is
                    // only printed.
                    UserPrefs.setUserName(user);
                    UserPrefs.setAccessToken(token);
                    // Result codes 0 to 3 count as subscribed
                    if (subscription_result == 0 || subscription_result == 1 || subscription_result == 2 || subscription_result == 3){
                        // Example: result_status 2 sets subscribed to true, while 4 or -1 falls to
                        // the else branch and clears it, even though the token and username were
                        // still saved above.
                        UserPrefs.setSubscribed(true);
                    } else {
                        UserPrefs.setSubscribed(false);
                    }
                    runOnUiThread(() -> displayToast("Subscribed Status " + getSubscriptionName(subscription_result)));
                    UserPrefs.setSubscriptionMessage("SUCCESS");
                    finish();
                } else if (status_message.equalsIgnoreCase("FAIL")){
                    UserPrefs.setSubscriptionMessage("FAIL");

                    // The qualified this is needed because a plain this here would be the
                    // JsInterface instance, not a Context.
                    AlertDialog.Builder builder = new AlertDialog.Builder(com.callazo.novel.activities.CelcomAocActivity.this);
                    builder.setTitle(getResources().getString(R.string.uh_oh));
                    builder.setMessage(getResources().getString(R.string.something_went_wrong));
                    builder.setNeutralButton(getResources().getString(R.string.btn_try_again), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The try again button closes the screen rather than reloading the
                            // page.
                            finish();
                        }
                    });
                    // Bridge calls come on a background thread; the dialog, like the toast
                    // above, is shown on the main thread.
                    runOnUiThread(builder::show);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_celcom_aoc);

        webUrl = getIntent().getStringExtra("WEB_URL");

        findViewById(R.id.iv_backBtn).setOnClickListener(this);

        ((TextView)findViewById(R.id.tv_pageTitle)).setText("Go Premium");
        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);

        webView = findViewById(R.id.myWebView);
        JsInterface jsInterface = new JsInterface(this);
        // Registered before loadUrl because an interface added to a WebView only becomes visible
        // to pages loaded after it; page scripts call it as window.Android.
        webView.addJavascriptInterface(jsInterface, "Android");
        webView.getSettings().setJavaScriptEnabled(true);
        // Captured because inside the anonymous client below, this refers to the client, not the
        // activity.
        final Activity activity = this;
        webView.setWebViewClient(new WebViewClient() {
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Shows the WebView's error description as a toast; the screen stays open on the
                // failed page.
                Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            public boolean onConsoleMessage(ConsoleMessage cm) {
                Log.d(TAG, "ConsoleMessage : " + cm.message() + "\nLine No : " + cm.lineNumber() + "\nSource Id : " + cm.sourceId());
                // Returning true marks the message as handled, so the WebView does not log it
                // again itself.
                return true;
            }
        });

        Log.d(TAG,"WebUrl : " + webUrl);
        webView.loadUrl(webUrl);
    }

    /*
       1. Releasing the WebView reference
    */
    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView = null;
        }
        super.onDestroy();
    }

    /*
        1. Tracking the Activity
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, so coming back to this screen counts as a new view.
        AnalyticsEvents.sendScreenView(TAG);
    }
}
