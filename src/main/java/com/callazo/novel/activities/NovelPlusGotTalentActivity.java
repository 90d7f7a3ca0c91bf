/*
 * Screen for an npgt application: it loads the application period from the backend, shows it, and
 * posts the user's name, email and phone once they pass local checks. Both requests go through
 * AppRequestTask with this activity as the listener. onAppRequestComplete tells the replies apart
 * by the name each request was given in requestSend. When there is no network, each request shows
 * a dialog whose retry button calls the same method again. The contact text gets two clickable
 * spans: one opens the feedback screen and the other opens a mail app.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.R;
import com.callazo.novel.constants.UrlConstants;

import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
public class NovelPlusGotTalentActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {

    private ImageView iv_backBtn;
    private TextView tv_pageTitle, tvSendBtn;
    public EditText etFullName, etEmail, etPhoneNumber;
    /**
     * Holds this activity; the reply dialogs in onAppRequestComplete are built from it.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_np_got_talent);
        mContext = this;
        init();

        // Fetches the date range right after init, so tvExpireDate can be filled when the reply
        // arrives.
        getNPGTDetails();
        tvSendBtn.setOnClickListener(view -> {
            final String fullName    = etFullName.getText().toString();
            final String email       = etEmail.getText().toString();
            final String phoneNumber = etPhoneNumber.getText().toString();

            // The empty check uses the raw text, so a field holding only spaces passes here. The
            // email is trimmed only for the pattern check below, and the untrimmed values are the
            // ones sent.
            if(fullName.isEmpty() || email.isEmpty() || phoneNumber.isEmpty()){
                Toast.makeText(NovelPlusGotTalentActivity.this, "Please fill all fields", Toast.LENGTH_LONG).show();
            }else {
                if (!isValidEmail(etEmail.getText().toString().trim())) {
                    Toast.makeText(this, "Email Address not valid", Toast.LENGTH_LONG).show();
                } else if (etPhoneNumber.getText().length() < 8) {
                    Toast.makeText(this, "Invalid Phone Number", Toast.LENGTH_SHORT).show();
                } else {
                    KeyboardUtils.hide_keyboard(NovelPlusGotTalentActivity.this);
                    // Reached only after all three checks pass; the keyboard is hidden first.
                    sendApplication(fullName, email, phoneNumber);
                }
            }
        });
    }

    /**
     * Posts m=getnpgtdetails; the reply is handled in the get-npgt-details case of
     * onAppRequestComplete. With no network it shows a dialog whose retry button re-enters this
     * method, so the user can retry any number of times.
     */
    private void getNPGTDetails(){


        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody build = new FormBody.Builder()
                    .add("m", "getnpgtdetails")
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.backend.example/api/v2/");
            builder.post(build);
            AppRequestTask asyncRequest = new AppRequestTask(this);
            // This name must match a case label in onAppRequestComplete; a reply under any other
            // name falls through the switch and is ignored.
            asyncRequest.requestSend("get-npgt-details", builder.build());
            asyncRequest.execute();
        } else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            // Setting Dialog Message
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            //Setting neutral button
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> getNPGTDetails());
            alertDialog.show();
        }
    }


    private void init(){
        iv_backBtn = (ImageView)findViewById(R.id.iv_backBtn);
        tv_pageTitle = (TextView)findViewById(R.id.tv_pageTitle) ;
        etFullName = (EditText)findViewById(R.id.etFullName);
        etEmail = (EditText)findViewById(R.id.etEmail);
        etPhoneNumber = (EditText)findViewById(R.id.etPhoneNumber);


        etFullName.setTypeface(REGULAR);
        etEmail.setTypeface(REGULAR);
        etEmail.setTypeface(REGULAR);
        tvSendBtn = (TextView)findViewById(R.id.tvSendBtn);
        tvSendBtn.setTypeface(BOLD);

        iv_backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The back click handling set up above closes the screen without sending anything.
        tv_pageTitle.setText(getResources().getString(R.string.npgt));

        /* make 'feedback' and the support e-mail in the contact text clickable */
        String text = getString(R.string.npgt_contact);
        SpannableStringBuilder ssBuilder = new SpannableStringBuilder(text);

        ClickableSpan clickSpanFeedback = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                switchActivity(NovelPlusGotTalentActivity.this, FeedbackActivity.class);;
            }
        };
        ClickableSpan clickSupportEmail = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("mailto:support@helpdesk.example?subject=&body="));
                startActivity(i);
            }
        };

        // The span bounds come from indexOf on the resource text, so npgt_contact must contain the
        // exact word feedback. If it is absent, indexOf returns -1 and setSpan rejects the range.
        // Only the first occurrence becomes clickable.
        ssBuilder.setSpan(
                clickSpanFeedback,
                text.indexOf("feedback"),
                text.indexOf("feedback") + "feedback".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        // The same rule applies to the support address literal: it must appear verbatim in the
        // resource text, and the span covers exactly its length.
        ssBuilder.setSpan(
                clickSupportEmail,
                text.indexOf("support@helpdesk.example"),
                text.indexOf("support@helpdesk.example") + "support@helpdesk.example".length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        ((TextView) findViewById(R.id.tvContact)).setText(ssBuilder);
        ((TextView) findViewById(R.id.tvContact)).setMovementMethod(LinkMovementMethod.getInstance());
    }

    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Posts the three fields plus the stored access token under m=registernpgt. The parameters are
     * final so the retry dialog's lambda can resend the same values without reading the inputs
     * again.
     */
    private void sendApplication(final String fullName, final String email, final String phoneNumber){
        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody build = new FormBody.Builder()
                    .add("m", "registernpgt")
                    .add("name", fullName)
                    .add("email", email)
                    .add("phone", phoneNumber)
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();
            Request.Builder builder = new Request.Builder();
            builder.url("https://api.backend.example/api/v2/");
            builder.post(build);
            AppRequestTask asyncRequest = new AppRequestTask(this);
            asyncRequest.requestSend("register-npgt", builder.build());
            asyncRequest.execute();
        } else{
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
            // Setting Dialog Title
            alertDialog.setTitle(getResources().getString(R.string.internet_error));
            // Setting Dialog Message
            alertDialog.setMessage(getResources().getString(R.string.internet_error_message));
            //Setting neutral button
            alertDialog.setNeutralButton(getResources().getString(R.string.cancel), null);
            alertDialog.setPositiveButton(getResources().getString(R.string.btn_retry), (dialog, which) -> sendApplication(fullName, email, phoneNumber));
            alertDialog.show();
        }

    }
    @Override
    public void onClick(View v) {
        // Only the back icon's id is acted on; any other view id leaves the screen as it is.
        switch(v.getId()){
            case R.id.iv_backBtn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onAppRequestStart(String requestName) {

    }

    @Override
    public void onAppRequestError(String result) {

    }

    @Override
    public void onAppRequestComplete(String requestName, String result, int responseCode) {
        // Replies are told apart by the name passed to requestSend. An unknown name matches no
        // case and nothing happens.
        switch (requestName) {

            case "register-npgt":
                try {
                    JSONObject obj = new JSONObject(result);

                    String status = obj.getString("status");
                    // The status comparison ignores case. SUCCESS shows a toast and then closes
                    // the screen, so the toast outlives the activity.
                    if (status.equalsIgnoreCase("SUCCESS")) {

                        Toast.makeText(NovelPlusGotTalentActivity.this, "Application sent.", Toast.LENGTH_SHORT).show();
                        finish();

                    } else if (status.equalsIgnoreCase("ERROR")) {
                        String message = obj.getString("message");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        alertDialog.setTitle(mContext.getResources().getString(R.string.alert));
                        alertDialog.setMessage(message);
                        alertDialog.setNeutralButton(mContext.getResources().getString(R.string.ok), null);
                        alertDialog.show();
                    } else if (status.equalsIgnoreCase("FAIL")) {
                        String errorCode = obj.getString("code");
                        String message = obj.getString("message");
                        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
                        alertDialog.setTitle(mContext.getResources().getString(R.string.alert));
                        alertDialog.setMessage(message + "\n\n" + "Error Code : " + errorCode);
                        alertDialog.setNeutralButton(mContext.getResources().getString(R.string.ok), null);
                        alertDialog.show();
                    } else {
                        // Any other status only logs an error and leaves the form open for another
                        // attempt.
                        Log.e("NovelPlusGotTalent", "UnKnown Response");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "get-npgt-details":
                try {
                    JSONObject obj = new JSONObject(result);

                    // Both keys are required. If either is missing, the catch prints the error and
                    // tvExpireDate keeps whatever text the layout gave it.
                    String start = obj.getString("start");
                    String end = obj.getString("end");

                    // Replaces every occurrence of the placeholder words literally. For example,
                    // with start "1" and end "9", the text "from startDate to endDate" becomes
                    // "from 1 to 9".
                    String contentText = getString(R.string.npgt_a_2).replace("startDate", start).replace("endDate", end);

                    ((TextView) findViewById(R.id.tvExpireDate)).setText(contentText);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
}
