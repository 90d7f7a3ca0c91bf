/*
 * Runs one screen that both logs users in and signs them up, switching between the two modes in
 * place and also offering Facebook sign-in. Each button press checks the form and builds an OkHttp
 * request, which an AppRequestTask sends; the results come back through onAppRequestStart and
 * onAppRequestComplete, keyed by a string tag such as "user-login" or "facebook-login". A
 * successful login stores the returned token and profile in UserPrefs, fires a token update
 * request and closes the screen. Facebook sign-in goes through the SDK callback, the access-token
 * tracker and the profile tracker into a Graph request, then a backend login, then a
 * linked-account lookup that finally closes the screen. The fields for the Facebook profile, the
 * current access token and the verify type are shared between these callbacks.
 */
package com.callazo.novel.loginactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.novel.model.AppSettings;
import com.callazo.novel.requests.AppRequestTask;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.GraphResponse;
import com.facebook.ProfileTracker;
import com.callazo.novel.R;
import com.callazo.novel.activities.TermsAndCondActivity;
import app.prefs.UserPrefs;
import com.callazo.novel.util.NetworkUtils;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
/**
 * The activity is its own click listener for every tappable view and its own AppRequestListener,
 * so every AppRequestTask it starts reports back here and is told apart only by the tag passed to
 * requestSend.
 */
public class UserLoginRegisterActivity extends androidx.fragment.app.FragmentActivity implements
        View.OnClickListener, UrlConstants, AppRequestListener {

    /**
     * Used both as the log tag and as the screen name sent to AnalyticsEvents.
     */
    private final String TAG = "Register/Login Screen";

    /**
     * The two verify indicators are hidden while a user-check request runs and then shown with a
     * check or error icon.
     */
    private ImageView iv_btnBack, ivShowPass, iv_emailVerifyIndicator, iv_userNameVerifyIndicator;
    /**
     * tv_signUp always shows the mode the user can switch to, not the current one. onClick reads
     * its text to decide whether the form is in login or sign-up mode.
     */
    private TextView tv_pageTitle, tv_signUp, tv_termsConditions, btnForgot, tv_txtForNewUser;
    /**
     * Every value read from these fields is trimmed before it is validated or sent.
     */
    private EditText eEmail, edUser, edPass, mSecAnswer;
    /**
     * ll_signUpLayout holds the extra sign-up inputs and ll_emailLayout the email row; both are
     * visible only in sign-up mode.
     */
    private LinearLayout ll_signUpLayout, ll_emailLayout;
    private View emailDivider;
    private TextView btnStartReading;
    private Spinner mSecQuestion;
    /**
     * Shown for login, sign-up, Facebook login and linked-account requests. It is dismissed on any
     * completion or error and again in onStop and onDestroy, so it does not outlive the window.
     */
    private ProgressDialog progressDialog;
    /**
     * Holds the most recent user-check task, replaced on each sendUserCheckRequest call.
     */
    private AppRequestTask mUserCheckRequest;
    /**
     * Spinners shown in place of the matching verify indicator while a user-check request is
     * running.
     */
    private ProgressBar pb_emailVerify, pb_userNameVerify;

    /**
     * btnType comes from the BTN_TYPE extra, where "1" opens the screen in login mode. verifyType
     * picks which row a user-check result updates: "E" for email, "U" for username.
     */
    private String btnType = "", verifyType = "";
    /**
     * Holds 0 while the password is masked and 1 while it is shown in plain text.
     */
    private int showPass = 0;

    //Social Facebook Code
    private LoginButton btn_fbLogin;
    /**
     * Receives the Facebook login activity result; onActivityResult must forward to it or the
     * registered callback never fires.
     */
    private CallbackManager callbackManager;
    /**
     * Set in onCreate and overwritten by the profile tracker on every profile change.
     */
    private Profile profile;
    /**
     * The access-token tracker stores the newest non-null token in accessToken, and the profile
     * tracker's Graph request uses that token.
     */
    private AccessTokenTracker accessTokenTracker;
    /**
     * Fires when the Facebook profile changes; a non-null profile leads to a Graph "me" request
     * and then to the backend Facebook login.
     */
    private ProfileTracker profileTracker;

    //values for facebook
    private String facebbokId = "", firstname = "", lastname = "", gender = "", email = "", fb_token = "";
    /**
     * Only ever replaced by a non-null token, so a later null from the tracker leaves the last
     * good token in place.
     */
    private AccessToken accessToken;
    /**
     * Set once in onCreate from Settings.Secure.ANDROID_ID and sent with login, sign-up and
     * Facebook login.
     */
    private String deviceId = "";

    private boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    /**
     * Must run after setContentView, because it looks up every view. It also needs btnType already
     * read from the intent, since btnType picks the starting mode.
     */
    private void init() {
        iv_btnBack = findViewById(R.id.iv_btnBack);
        tv_pageTitle = findViewById(R.id.tv_pageTitle);
        tv_signUp = findViewById(R.id.tv_signUp);
        ll_signUpLayout = findViewById(R.id.ll_signUpLayout);
        tv_termsConditions = findViewById(R.id.tv_termsConditions);
        mSecQuestion = findViewById(R.id.sec_questions);
        btnForgot = findViewById(R.id.btnForgot);
        ivShowPass = findViewById(R.id.ivShowPass);
        eEmail = findViewById(R.id.edit_loginEmail);
        emailDivider = findViewById(R.id.emailDivider);
        edUser = findViewById(R.id.edit_loginusername);
        edPass = findViewById(R.id.edit_loginuserpass);
        btnStartReading = findViewById(R.id.login_btn);
        mSecAnswer = findViewById(R.id.sec_answer);
        tv_txtForNewUser = findViewById(R.id.tv_txtForNewUser);

        pb_emailVerify = findViewById(R.id.pb_emailVerify);
        pb_userNameVerify = findViewById(R.id.pb_userNameVerify);
        iv_emailVerifyIndicator = findViewById(R.id.iv_emailVerifyIndicator);
        iv_userNameVerifyIndicator = findViewById(R.id.iv_userNameVerifyIndicator);
        ll_emailLayout = findViewById(R.id.ll_emailLayout);

        // Fonts are loaded from the app's assets folder; a missing file would throw here and stop
        // the screen from starting.
        Typeface typeFaceRoboto = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typeFaceRobotoBold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        tv_pageTitle.setTypeface(typeFaceRobotoBold);
        tv_signUp.setTypeface(typeFaceRobotoBold);
        tv_termsConditions.setTypeface(typeFaceRoboto);
        btnForgot.setTypeface(typeFaceRoboto);
        eEmail.setTypeface(typeFaceRoboto);
        edUser.setTypeface(typeFaceRoboto);
        edPass.setTypeface(typeFaceRoboto);
        btnStartReading.setTypeface(typeFaceRobotoBold);
        mSecAnswer.setTypeface(typeFaceRoboto);
        tv_txtForNewUser.setTypeface(typeFaceRoboto);

        TextView tv_orText = findViewById(R.id.tv_orText);
        tv_orText.setTypeface(typeFaceRoboto);
        // Only "1" gives login mode. A missing extra leaves btnType as "", and an extras bundle
        // without the key makes it null; both open in sign-up mode.
        if (btnType != null && btnType.equals("1")) {

            tv_signUp.setText(getResources().getString(R.string.sign_up));
            tv_txtForNewUser.setText(getResources().getString(R.string.new_user));
            // In login mode the single field takes an email address, username or phone number, so
            // the hint lists all three.
            edUser.setHint(getResources().getString(R.string.email_address) + " / " + getResources().getString(R.string.username) + " / " + getResources().getString(R.string.phone_number));
            ll_emailLayout.setVisibility(View.GONE);
            emailDivider.setVisibility(View.GONE);
            ll_signUpLayout.setVisibility(View.GONE);
            tv_termsConditions.setVisibility(View.GONE);
            btnForgot.setVisibility(View.VISIBLE);
            tv_pageTitle.setText(getResources().getString(R.string.login));

            // Passing false clears the character filter, so in login mode the field accepts emails
            // and phone numbers.
            disableSpecialChars(edUser, false);
        } else {

            tv_txtForNewUser.setText(getResources().getString(R.string.existing_user));
            tv_signUp.setText(getResources().getString(R.string.sign_in));
            ll_signUpLayout.setVisibility(View.VISIBLE);
            tv_termsConditions.setVisibility(View.VISIBLE);
            btnForgot.setVisibility(View.GONE);
            edUser.setHint(R.string.username);
            ll_emailLayout.setVisibility(View.VISIBLE);
            emailDivider.setVisibility(View.VISIBLE);
            tv_pageTitle.setText(getResources().getString(R.string.btn_sign_up));
            // Sign-up usernames are limited to letters, digits and underscores by the filter
            // installed here.
            disableSpecialChars(edUser, true);
        }
        tv_signUp.setOnClickListener(this);
        btnForgot.setOnClickListener(this);
        ivShowPass.setOnClickListener(this);
        tv_termsConditions.setOnClickListener(this);
        btnStartReading.setOnClickListener(this);
        iv_btnBack.setOnClickListener(this);
    }

    /**
     * Installs or removes an InputFilter on the username field. setFilters replaces the field's
     * whole filter list, so removing it with an empty array also drops any other filter the field
     * had.
     */
    private void disableSpecialChars(EditText edUser, boolean isSignUp) {
        // Returning "" throws away the whole inserted chunk and returning null keeps it unchanged.
        // So pasting "ab-c" inserts nothing, because '-' fails the check, while "ab_c" goes in
        // whole.
        final InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            for (int i = start; i < end; i++) {
                // A character is refused when it is neither a letter/digit nor "_", or when it is
                // "π". The second test is needed because Character.isLetterOrDigit counts π as a
                // letter. The single & evaluates both sides but gives the same result as &&.
                if (!Character.isLetterOrDigit(source.charAt(i)) & !Character.toString(source.charAt(i)).equals("_")
                        || Character.toString(source.charAt(i)).equals("π")) {
                    // A snackbar is shown on each refused insertion, so holding a refused key
                    // shows it again for every keystroke.
                    com.github.mrengineer13.snackbar.SnackBar.Builder snackbar = new com.github.mrengineer13.snackbar.SnackBar.Builder(this);
                    snackbar.withMessageId(R.string.username_snackbar_validation);
                    snackbar.withBackgroundColorId(R.color.default_color);
                    // The duration is passed as a Short object, 2000.
                    snackbar.withDuration(Short.valueOf((short) 2000));
                    snackbar.show();
                    return "";
                }
            }
            return null;
        };
        if (isSignUp)
            edUser.setFilters(new InputFilter[]{filter});
        else
            edUser.setFilters(new InputFilter[]{});
    }

    /**
     * Asks the backend for accounts linked to the stored access token. It runs after a Facebook
     * login has saved that token, and its completion is what closes the screen on the Facebook
     * path.
     */
    private void sendGetLinkAccountRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String url = ApiUrls.getLinkAccountUrl();

            FormBody.Builder bodyBuilder = new FormBody.Builder();
            // This endpoint takes a form body whose "m" field names the action, unlike the JSON
            // bodies used for login and sign-up.
            bodyBuilder.add("m", "getlinkedaccs");
            bodyBuilder.add("authToken", UserPrefs.getAccessToken());
            FormBody formBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask appRequestOkHttpV2 = new AppRequestTask(this);
            appRequestOkHttpV2.requestSend("get-linked-account", request);
            appRequestOkHttpV2.execute();

        } else {
            // Offline, a dialog lets the user cancel or retry; retry calls this method again,
            // which checks the network again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendGetLinkAccountRequest();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Sends the sign-up form as JSON. Callers have already validated it in onClick, and the reply
     * is handled under the "user-sign-up" tag.
     */
    private void sendSignUpRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String signUpUrl = ApiUrls.signUpUrl();

            Request request = null;
            JSONObject postData = new JSONObject();
            try {
                postData.put("username", edUser.getText().toString().trim());
                postData.put("password", edPass.getText().toString().trim());
                // Maps the spinner position to a 1-based id, so the first question sends "1" and
                // the fifth sends "5". Reordering the questions in onCreate changes which id each
                // question sends.
                postData.put("question_id", String.valueOf(mSecQuestion.getSelectedItemPosition() + 1));
                postData.put("answer", mSecAnswer.getText().toString().trim());
                postData.put("email", eEmail.getText().toString().trim());
                postData.put("device_id", deviceId);
                // The referral code is always included here, even when empty; the Facebook request
                // adds it only when it is non-empty.
                postData.put("referral_code", UserPrefs.getFriendReferralCode());

                // JSON is not declared in this class; it is inherited here, most likely from the
                // UrlConstants interface.
                RequestBody body = RequestBody.create(JSON, postData.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(signUpUrl);
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.post(body);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask appRequestOkHttpV2 = new AppRequestTask(this);
            appRequestOkHttpV2.requestSend("user-sign-up", request);
            appRequestOkHttpV2.execute();
        } else {

            // Same retry dialog as the other senders; retry reads the form again, so edits made in
            // between are sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendSignUpRequest();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Checks one email or username value against the backend using the current verifyType. While
     * it runs, the matching spinner replaces the indicator, and the result icon is drawn in
     * onAppRequestComplete.
     */
    private void sendUserCheckRequest(String strValue) {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String userCheckUrl = ApiUrls.userCheckUrl();

            Request request = null;
            JSONObject postData = new JSONObject();
            try {
                postData.put("id", strValue);
                postData.put("type", verifyType);

                RequestBody body = RequestBody.create(JSON, postData.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(userCheckUrl);
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.post(body);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Kept in a field rather than a local variable, so the latest check task stays
            // reachable from the activity.
            mUserCheckRequest = new AppRequestTask(this);
            mUserCheckRequest.requestSend("user-check", request);
            mUserCheckRequest.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The retry closure captures strValue, so a retry checks the same
                            // value even if the field has changed since.
                            sendUserCheckRequest(strValue);
                        }
                    });
            builder.show();
        }
    }

    /**
     * Sends the trimmed username (or email/phone) and password with the device id. The reply is
     * handled under "user-login", the only case that treats a null response as bad credentials.
     */
    private void sendLoginRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            String signInUrl = ApiUrls.signInUrl();

            Request request = null;
            JSONObject postData = new JSONObject();
            try {
                postData.put("username", edUser.getText().toString().trim());
                postData.put("password", edPass.getText().toString().trim());
                postData.put("device_id", deviceId);
                RequestBody body = RequestBody.create(JSON, postData.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(signInUrl);
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.post(body);
                request = requestBuilder.build();

            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask appRequestOkHttpV2 = new AppRequestTask(this);
            appRequestOkHttpV2.requestSend("user-login", request);
            appRequestOkHttpV2.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendLoginRequest();
                        }
                    });
            builder.show();
        }
    }

    /**
     * Sends the stored push registration id together with the current access token. It is called
     * after each token change: login, sign-up, Facebook login and every "N" linked account.
     */
    private void sendFCMTokenRequest() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            FormBody.Builder bodyBuilder = new FormBody.Builder();
            bodyBuilder.add("m", "updatetoken");
            // Reads the access token at call time, so callers must save the new token in UserPrefs
            // before calling this.
            bodyBuilder.add("authToken", UserPrefs.getAccessToken());
            bodyBuilder.add("fcmToken", UserPrefs.getFcmRegistrationId());
            FormBody formBody = bodyBuilder.build();

            Request.Builder requestBuilder = new Request.Builder();
            // A fixed endpoint is used here instead of one from ApiUrls.
            requestBuilder.url("https://api.reader-app.example/api/v2/");
            requestBuilder.post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask appRequestOkHttp = new AppRequestTask(this);
            appRequestOkHttp.requestSend("update-fcm-token", request);
            appRequestOkHttp.execute();
        } else {
            // Offline this only logs; unlike the other senders it shows no retry dialog, so the
            // update is simply skipped.
            Log.e("FCM Token", "Update Failed");
        }
    }

    /**
     * Posts the profile fields gathered by the Graph callback plus fb_token to the backend
     * Facebook login. Fields the Graph reply lacked go out as their last stored value, initially
     * "".
     */
    private void sendFacebookLoginRequest() {

        if (NetworkUtils.isNetworkAvailable(this)) {

            String faceBookLoginUrl = ApiUrls.facebookLoginUrl();
            Request request = null;
            JSONObject postData = new JSONObject();
            try {
                postData.put("email", email);
                postData.put("facebook_id", facebbokId);
                postData.put("first_name", firstname);
                postData.put("last_name", lastname);
                postData.put("gender", gender);
                postData.put("token", fb_token);
                postData.put("device_id", deviceId);
                // Sends referral_code only when one is stored, so a missing code is left out of
                // the JSON rather than sent empty.
                if (!UserPrefs.getFriendReferralCode().isEmpty())
                    postData.put("referral_code", UserPrefs.getFriendReferralCode());

                RequestBody body = RequestBody.create(JSON, postData.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(faceBookLoginUrl);
                requestBuilder.addHeader("Content-Type", "application/json");
                requestBuilder.post(body);
                request = requestBuilder.build();


            } catch (JSONException e) {
                e.printStackTrace();
            }

            AppRequestTask appRequestOkHttp = new AppRequestTask(this);
            appRequestOkHttp.requestSend("facebook-login", request);
            appRequestOkHttp.execute();
        } else {

            // The retry button resends the same stored Facebook fields; nothing is fetched from
            // Facebook again.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            sendFacebookLoginRequest();
                        }
                    });
            builder.show();
        }
    }

    @Override
    @SuppressLint("HardwareIds")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the layout and before loginFacebook, because registerCallback needs this
        // manager.
        callbackManager = CallbackManager.Factory.create();

        setContentView(R.layout.activity_signin);

        final Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // getString returns null when the bundle lacks the key; init handles that case.
            btnType = extras.getString("BTN_TYPE");
            Log.d(TAG, "btn type : " + btnType);
        }

        // Needs the HardwareIds lint suppression on this method.
        deviceId = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        // init runs after btnType is read, so the opening mode is correct, but before the spinner
        // adapter is attached.
        init();

        // The questions are fixed English strings, and their order gives the 1-based question_id
        // sent on sign-up.
        ArrayAdapter<String> quesAdapter = new ArrayAdapter<String>(
                this, R.layout.row_ques_spinner_drop_down);
        quesAdapter.add("What is your father's middle name?");
        quesAdapter.add("What is your first boss's name?");
        quesAdapter.add("What is your favourite pet's name?");
        quesAdapter.add("What is your favourite teacher's name?");
        quesAdapter.add("What is your high school's name?");
        mSecQuestion.setAdapter(quesAdapter);

        //Facebook Login
        btn_fbLogin = findViewById(R.id.fblogin_button);
        // Asks Facebook for public profile and email. Without the email permission the Graph reply
        // has no "email" and the email field stays as it was.
        btn_fbLogin.setPermissions("public_profile", "email");
        profile = Profile.getCurrentProfile();
        btn_fbLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // A referral code is taken from Facebook app-link data only when none is stored yet, so an
        // earlier code is never overwritten.
        if (UserPrefs.getFriendReferralCode().isEmpty()) {
            Bundle appLink = com.facebook.bolts.AppLinks.getAppLinkData(getIntent());
            // Uses null when there is no app-link bundle or no target_url, which skips the lookup.
            // For a target_url with query "referral=ABC123", referCode becomes "ABC123".
            Uri uri = appLink == null || appLink.getString("target_url") == null ? null : Uri.parse(appLink.getString("target_url"));
            if (uri != null) {
                String referCode = uri.getQueryParameter("referral");
                Log.i("Facebook", "Referral Code: " + referCode);
                // If the URI has no "referral" parameter, getQueryParameter returns null and that
                // null is what gets stored.
                UserPrefs.setFriendReferralCode(referCode);
            }
        }
        // Registers the Facebook callbacks and trackers when the screen is created, not when the
        // button is tapped.
        loginFacebook();
    }

    /**
     * Wires up the Facebook flow: the button callback, a profile tracker and an access-token
     * tracker. It runs once from onCreate, and the trackers begin listening when they are created.
     */
    public void loginFacebook() {
        // The event is sent each time this method runs, that is, once per screen creation.
        com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Facebook Login Button Click", "Facebook Login");
        btn_fbLogin.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Success only saves the token string; the backend request is started
                        // later by the profile tracker.
                        fb_token = loginResult.getAccessToken().getToken();
                    }

                    @Override
                    public void onCancel() {
                        // A user cancel is reported with the same alert title as a real error.
                        AppSettings.showAlertDialog(UserLoginRegisterActivity.this, "Facebook Error", "Error on Connection");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        AppSettings.showAlertDialog(UserLoginRegisterActivity.this, "Facebook Error", error.getMessage());
                    }
                });

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                // The field is updated on every change, including a change to null when the user
                // logs out.
                profile = currentProfile;
                if (currentProfile != null) {
                    // Uses the accessToken field filled by the token tracker, not the token from
                    // onSuccess.
                    GraphRequest request = GraphRequest.newMeRequest(
                            accessToken,
                            new GraphRequest.GraphJSONObjectCallback() {
                                @Override
                                public void onCompleted(
                                        JSONObject object,
                                        GraphResponse response) {
                                    try {

                                        // Only "id" is required; reading it throws if it is
                                        // absent, and the catch below then skips the backend login
                                        // silently.
                                        boolean hasFirstName = object.has("first_name");
                                        boolean hasLastName = object.has("last_name");
                                        boolean hasGender = object.has("gender");
                                        boolean hasEmail = object.has("email");

                                        facebbokId = object.getString("id");
                                        if (hasFirstName) {
                                            firstname = object.getString("first_name");
                                        } else {
                                            // Falls back to the full "name" when "first_name" is
                                            // missing, so firstname may hold a whole name.
                                            firstname = object.getString("name");
                                        }
                                        if (hasLastName) {
                                            lastname = object.getString("last_name");
                                        }
                                        if (hasGender) {
                                            gender = object.getString("gender");
                                        }
                                        if (hasEmail) {
                                            email = object.getString("email");
                                        }
                                        Log.e("fff", "first : " + firstname);
                                        // Sent only after all fields are read, so the request
                                        // never carries half-updated values from this reply.
                                        sendFacebookLoginRequest();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Runs asynchronously; the callback above fires later.
                    request.executeAsync();
                }
            }
        };
        accessTokenTracker = new AccessTokenTracker() {
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                // A null token, as on logout, is ignored, so accessToken keeps the last valid
                // value.
                if (currentAccessToken != null) {
                    accessToken = currentAccessToken;
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.callazo.novel.util.AnalyticsEvents.sendScreenView(TAG);
    }

    /**
     * Every tap routes through this switch on the view id.
     */
    @Override
    public void onClick(View v) {


        switch (v.getId()) {

            case R.id.iv_btnBack:
                finish();
                break;

            case R.id.tv_termsConditions:
                com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "T&C Button Click", "T&C");
                Intent intent = new Intent(UserLoginRegisterActivity.this, TermsAndCondActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_signUp:
                com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Sign Up Button Click", "Sign Up Screen");
                // The comparison uses the localised string, so the mode check stays correct in any
                // language as long as init and this method use the same resources.
                if (tv_signUp.getText().equals(getResources().getString(R.string.sign_up))) {
                    tv_txtForNewUser.setText(getResources().getString(R.string.existing_user));
                    tv_signUp.setText(getResources().getString(R.string.sign_in));
                    ll_signUpLayout.setVisibility(View.VISIBLE);
                    tv_termsConditions.setVisibility(View.VISIBLE);
                    btnForgot.setVisibility(View.GONE);
                    tv_pageTitle.setText(getResources().getString(R.string.btn_sign_up));
                    // The username field is cleared on each mode switch, because text allowed in
                    // one mode may be refused by the other mode's filter.
                    edUser.setText("");
                    edUser.setHint(R.string.username);
                    ll_emailLayout.setVisibility(View.VISIBLE);
                    emailDivider.setVisibility(View.VISIBLE);
                    disableSpecialChars(edUser, true);
                } else if (tv_signUp.getText().equals(getResources().getString(R.string.sign_in))) {
                    com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Login Button Click", "Login Screen");
                    tv_txtForNewUser.setText(getResources().getString(R.string.new_user));
                    tv_signUp.setText(getResources().getString(R.string.sign_up));

                    edUser.setText("");
                    // This login hint omits the phone-number entry that init shows for the same
                    // mode.
                    edUser.setHint(getResources().getString(R.string.email_address) + " / " +
                            getResources().getString(R.string.username));
                    ll_emailLayout.setVisibility(View.GONE);
                    emailDivider.setVisibility(View.GONE);
                    ll_signUpLayout.setVisibility(View.GONE);
                    tv_termsConditions.setVisibility(View.GONE);
                    btnForgot.setVisibility(View.VISIBLE);
                    tv_pageTitle.setText(getResources().getString(R.string.login));
                    disableSpecialChars(edUser, false);
                }
                break;
            case R.id.btnForgot:
                com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Forgot Password Button Click", "Forgot Password");
                // Shown with an empty tag, so the fragment manager cannot find it by tag later.
                com.callazo.novel.loginactivity.ForgotPasswordDialogFragment forgotPassFragment = new com.callazo.novel.loginactivity.ForgotPasswordDialogFragment();
                forgotPassFragment.show(getSupportFragmentManager(), "");
                break;
            case R.id.ivShowPass:
                // Switches between masked and plain text; setting the transformation to null shows
                // the raw characters.
                if (showPass == 0) {
                    showPass = 1;
                    ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu_preview));
                    edPass.setTransformationMethod(null);
                    // Puts the cursor back at the end after the transformation changes.
                    edPass.setSelection(edPass.length());
                } else {
                    showPass = 0;
                    ivShowPass.setImageDrawable(getResources().getDrawable(R.drawable.ic_preview_hide));
                    edPass.setTransformationMethod(new PasswordTransformationMethod());
                    edPass.setSelection(edPass.length());
                }

                break;

            case R.id.login_btn:
                // tv_signUp shows "sign up" only in login mode, so this branch validates and sends
                // a login.
                if (tv_signUp.getText().equals(getResources().getString(R.string.sign_up))) {
                    // All four empty/non-empty combinations are covered, so exactly one branch
                    // runs. A password of only spaces counts as empty after trimming.
                    if (!edUser.getText().toString().trim().equals("") &&
                            !edPass.getText().toString().trim().equals("")) {
                        com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Login Button Click", "Login Button");
                        sendLoginRequest();
                    } else if (edUser.getText().toString().trim().equals("") &&
                            !edPass.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.u_nm_required), Toast.LENGTH_SHORT).show();
                    } else if (!edUser.getText().toString().trim().equals("") &&
                            edPass.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.password_required), Toast.LENGTH_SHORT).show();
                    } else if (edUser.getText().toString().trim().equals("") &&
                            edPass.getText().toString().trim().equals("")) {
                        Toast.makeText(this, getResources().getString(R.string.all_data_required), Toast.LENGTH_SHORT).show();
                    }
                } else if (tv_signUp.getText().equals(getResources().getString(R.string.sign_in))) {

                    // Checks run in order and stop at the first failure, so only one message
                    // shows. Email comes first, then a username of 6 to 12 characters ("reader"
                    // passes, "read" fails), then an answer of at least 3 characters, then a
                    // password of 6 to 20 characters.
                    if (!isValidEmail(eEmail.getText().toString().trim())) {
                        Toast.makeText(this, getResources().getString(R.string.email_validation), Toast.LENGTH_SHORT).show();
                    } else if (edUser.getText().toString().trim().length() < 6 || edUser.getText().toString().trim().length() > 12) {
                        Toast.makeText(this, getResources().getString(R.string.username_validation), Toast.LENGTH_SHORT).show();
                    } else if (mSecAnswer.getText().toString().trim().length() <= 2) {
                        Toast.makeText(this, getResources().getString(R.string.answer_validation), Toast.LENGTH_SHORT).show();
                    } else if (edPass.getText().toString().trim().length() < 6 || edPass.getText().toString().trim().length() > 20) {
                        Toast.makeText(this, getResources().getString(R.string.password_validation), Toast.LENGTH_SHORT).show();
                    } else {
                        com.callazo.novel.util.AnalyticsEvents.sendEvent(TAG, "Sign Up Button Click", "Sign Up Button");
                        sendSignUpRequest();
                    }
                }
                // The keyboard is hidden whether or not validation passed.
                KeyboardUtils.hide_keyboard(this);

                break;

        }
    }

    @Override
    public void onAppRequestStart(String tag) {

        if (tag.equals("user-login") || tag.equals("user-sign-up") || tag.equals("facebook-login") ||
                tag.equals("get-linked-account")) {
            // A new blocking dialog is made for each of these requests and stored in the single
            // progressDialog field.
            progressDialog = ProgressDialog.show(
                    this,
                    getResources().getString(R.string.please_wait),
                    getResources().getString(R.string.fetching_data));
        } else if (tag.equals("user-check")) {
            // Any verifyType other than "E" or "U" shows no spinner.
            if (verifyType.equals("E")) {
                iv_emailVerifyIndicator.setVisibility(View.GONE);
                pb_emailVerify.setVisibility(View.VISIBLE);
            } else if (verifyType.equals("U")) {
                iv_userNameVerifyIndicator.setVisibility(View.GONE);
                pb_userNameVerify.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onAppRequestComplete(String tag, String responseInfo, int responseCode) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        switch (tag) {
            case "user-login":
            case "user-sign-up":
            case "facebook-login":
                // The outer cases share the dialog dismissal above; this inner switch parses each
                // reply on its own.
                switch (tag) {
                    case "user-login":

                        try {
                            // Only the login path checks for a null reply, and it reports it as
                            // wrong credentials.
                            if (responseInfo == null) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle(getResources().getString(R.string.user_info));
                                builder.setMessage(getResources().getString(R.string.invalid_user_or_password));
                                builder.setNeutralButton(getResources().getString(R.string.close), null);
                                builder.show();
                                return;
                            }
                            JSONObject o = new JSONObject(responseInfo);
                            // Replies are expected to carry a "status" of SUCCESS or ERROR,
                            // compared case-insensitively; any other value gets a generic toast.
                            String status = o.getString("status");

                            if (status.equalsIgnoreCase("SUCCESS")) {
                                // A missing key on a successful reply throws JSONException, which
                                // is only logged, so nothing is stored and the screen stays open.
                                String token = o.getString("token");
                                boolean subscribed = o.getBoolean("subscribed");
                                JSONObject userObject = o.getJSONObject("user");
                                String userName = userObject.getString("username");
                                String displayName = userObject.getString("name");
                                String profilePic = userObject.getString("image");
                                String userId = userObject.getString("userId");

                                UserPrefs.setProfilePic(profilePic);
                                UserPrefs.setAccessToken(token);
                                UserPrefs.setUserName(userName);
                                UserPrefs.setDisplayName(displayName);
                                UserPrefs.setSubscribed(subscribed);
                                UserPrefs.setUserId(userId);
                                // "N" marks a username/password login; the Facebook path stores
                                // "F".
                                UserPrefs.setLoginWith("N");

                                // Called after setAccessToken, so the update carries the new
                                // token.
                                sendFCMTokenRequest();

                                Toast.makeText(this, "Successfully Sign In.", Toast.LENGTH_LONG).show();

                                com.callazo.novel.util.AnalyticsEvents.sendEvent("np_login_success", "login", displayName);
                                // Also closes SocialLoginActivity through its static reference,
                                // when one is set, so the user does not land back on that screen.
                                if (SocialLoginActivity.socialLoginActivity != null) {
                                    SocialLoginActivity.socialLoginActivity.finish();
                                }
                                finish();
                            } else if (status.equalsIgnoreCase("ERROR")) {
                                String message = o.getString("message");
                                com.callazo.novel.util.AnalyticsEvents.sendEvent("np_login_error", "login", message);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Alert");
                                builder.setMessage(message);
                                builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                                builder.show();
                            } else {
                                Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "user-sign-up":

                        try {
                            // No null check here; a null reply makes the JSONObject constructor
                            // throw, and the catch only logs it.
                            JSONObject o = new JSONObject(responseInfo);
                            String status = o.getString("status");

                            if (status.equalsIgnoreCase("SUCCESS")) {
                                String token = o.getString("token");
                                JSONObject userObject = o.getJSONObject("user");
                                String userName = userObject.getString("username");
                                String displayName = userObject.getString("name");
                                // referral_code must be present for the parse to succeed, but its
                                // value is not stored.
                                String referral_code = userObject.getString("referral_code");
                                String userId = userObject.getString("userId");

                                UserPrefs.setAccessToken(token);
                                UserPrefs.setUserName(userName);
                                UserPrefs.setDisplayName(displayName);
                                UserPrefs.setUserId(userId);
                                UserPrefs.setLoginWith("N");

                                // Sign-up stores no profile picture or subscription flag, only the
                                // token and identity fields above.
                                sendFCMTokenRequest();

                                Toast.makeText(this, "Successfully SignedUp.", Toast.LENGTH_LONG).show();

                                com.callazo.novel.util.AnalyticsEvents.sendEvent("np_sign_up_success", "sign_up", displayName);
                                if (SocialLoginActivity.socialLoginActivity != null) {
                                    SocialLoginActivity.socialLoginActivity.finish();
                                }
                                finish();
                            } else if (status.equalsIgnoreCase("ERROR")) {
                                String message = o.getString("message");
                                com.callazo.novel.util.AnalyticsEvents.sendEvent("np_sign_up_error", "sign_up", message);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Alert");
                                builder.setMessage(message);
                                builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                                builder.show();
                            } else {
                                Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "facebook-login":

                        try {
                            JSONObject o = new JSONObject(responseInfo);
                            String status = o.getString("status");

                            if (status.equalsIgnoreCase("SUCCESS")) {
                                String token = o.getString("token");
                                boolean subscribed = o.getBoolean("subscribed");
                                JSONObject userObject = o.getJSONObject("user");
                                // The Facebook reply's user "name" is stored as the user name.
                                String userName = userObject.getString("name");
                                // Set before the remaining fields are read; if a later getString
                                // throws, the login type is already "F" while the token is not
                                // updated.
                                UserPrefs.setLoginWith("F");
                                String referal_code = userObject.getString("referral_code");
                                String userId = userObject.getString("userId");

                                UserPrefs.setAccessToken(token);
                                UserPrefs.setUserName(userName);
                                UserPrefs.setSubscribed(subscribed);
                                UserPrefs.setUserId(userId);

                                sendFCMTokenRequest();

                                Toast.makeText(this, "Successfully SignedUp.", Toast.LENGTH_LONG).show();
                                com.callazo.novel.util.AnalyticsEvents.sendEvent("fb_login_success", "login", "facebook");
                                if (SocialLoginActivity.socialLoginActivity != null) {
                                    SocialLoginActivity.socialLoginActivity.finish();
                                }

                                // Unlike the other two paths, this one does not finish here. The
                                // linked-account reply closes the screen, which needs the token
                                // saved just above.
                                sendGetLinkAccountRequest();
                            } else if (status.equalsIgnoreCase("ERROR")) {
                                String message = o.getString("message");
                                com.callazo.novel.util.AnalyticsEvents.sendEvent("fb_login_error", "login", message);
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setTitle("Alert");
                                builder.setMessage(message);
                                builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                                builder.show();
                            } else {
                                Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case "user-check":

                try {
                    // Both spinners are hidden whatever verifyType is, before the reply is parsed.
                    pb_emailVerify.setVisibility(View.GONE);
                    pb_userNameVerify.setVisibility(View.GONE);
                    JSONObject o = new JSONObject(responseInfo);
                    String status = o.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        if (verifyType.equals("E")) {
                            iv_emailVerifyIndicator.setVisibility(View.VISIBLE);
                            iv_emailVerifyIndicator.setImageResource(R.drawable.ic_verify_check);
                        } else if (verifyType.equals("U")) {
                            iv_userNameVerifyIndicator.setVisibility(View.VISIBLE);
                            iv_userNameVerifyIndicator.setImageResource(R.drawable.ic_verify_check);
                        }
                    } else if (status.equalsIgnoreCase("ERROR")) {
                        // The ERROR case needs a "message" key; without one it throws and the
                        // indicator is not updated.
                        String message = o.getString("message");
                        if (verifyType.equals("E")) {
                            iv_emailVerifyIndicator.setVisibility(View.VISIBLE);
                            iv_emailVerifyIndicator.setImageResource(R.drawable.ic_verify_error);
                        } else if (verifyType.equals("U")) {
                            iv_userNameVerifyIndicator.setVisibility(View.VISIBLE);
                            iv_userNameVerifyIndicator.setImageResource(R.drawable.ic_verify_error);
                        }
                        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;

            case "get-linked-account":
                try {
                    JSONObject o = new JSONObject(responseInfo);
                    String status = o.getString("status");

                    if (status.equalsIgnoreCase("SUCCESS")) {
                        JSONObject dataObj = o.getJSONObject("data");
                        // getJSONArray throws rather than returning null, so the null check never
                        // matters. An empty array leaves the Facebook token in place.
                        JSONArray linkedAccountsArr = dataObj.getJSONArray("linkedAccounts");
                        if (linkedAccountsArr != null && linkedAccountsArr.length() > 0) {
                            for (int i = 0; i < linkedAccountsArr.length(); i++) {
                                JSONObject acc = linkedAccountsArr.getJSONObject(i);
                                String accType = acc.getString("acc_type");
                                // Each "N" (username/password) account overwrites the stored token
                                // and username and sends its own token update, so with several
                                // such entries the last one wins.
                                if (accType.equals("N")) {
                                    String linkedToken = acc.getString("token");
                                    String linkedUsername = acc.getString("username");
                                    UserPrefs.setAccessToken(linkedToken);
                                    UserPrefs.setUserName(linkedUsername);
                                    sendFCMTokenRequest();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the screen closes after this reply whatever it contains,
                // even unparseable text.
                finish();
                break;

            case "update-fcm-token":

                try {
                    JSONObject o = new JSONObject(responseInfo);
                    String status = o.getString("status");
                    // A reply without "message" throws and is only logged; the result affects
                    // nothing else.
                    String message = o.getString("message");

                    Log.e("FCM Token", message);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }

    }

    @Override
    public void onAppRequestError(String error) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Log.e(TAG, error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to the Facebook SDK so the LoginButton callback registered in
        // loginFacebook runs.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        // Dismissed here so the dialog does not stay attached to a window that is no longer
        // visible.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Stops both trackers so they stop calling into this finished activity; each check covers
        // the case where onCreate never reached loginFacebook.
        if (profileTracker != null) {
            profileTracker.stopTracking();
        }
        if (accessTokenTracker != null) {
            accessTokenTracker.stopTracking();
        }
        super.onDestroy();
    }

}
