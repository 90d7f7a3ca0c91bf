/*
 * Runs one screen that switches between a sign-in form and a sign-up form, and also offers a
 * Facebook login, storing the resulting session in UserPrefs. Taps go through onClick, which
 * checks the fields and calls one of the send…Request methods. Each of those builds an OkHttp
 * request, gives it to a new AppRequestTask under a category string, and the result comes back
 * through onAppRequestComplete. Which form is showing is never stored; it is read from tv_signUp's
 * text, which the tv_signUp tap flips. On the Facebook path, the access-token tracker keeps the
 * token, the profile tracker runs a Graph "me" request that fills the profile fields and sends the
 * server login, and a successful login then fetches linked accounts before the screen closes.
 */
package com.callazo.novel.loginactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.widget.LoginButton;
import com.facebook.ProfileTracker;
import com.callazo.novel.R;
import com.callazo.novel.activities.TermsAndCondActivity;
import com.callazo.novel.activities.BaseActivity;
import com.callazo.novel.model.AppSettings;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
import com.callazo.novel.util.NetworkUtils;
import com.callazo.novel.util.KeyboardUtils;
import com.callazo.novel.constants.ApiUrls;
import com.callazo.novel.requests.AppRequestTask;
import com.callazo.novel.requests.AppRequestListener;
import com.callazo.novel.constants.UrlConstants;
/**
 * Login, sign-up and Facebook login screen. Requests are run by the AppRequestTask and reported back
 * through onAppRequestStart, onAppRequestComplete and onAppRequestError, keyed by the category
 * string given to requestSend, so each category name must match a case in those methods.
 */
public class SocialLoginActivity extends BaseActivity implements View.OnClickListener, UrlConstants, AppRequestListener {
	/** The screen now open, which the older login screen closes once it has logged in. */
	public static SocialLoginActivity socialLoginActivity;
	/**
	 * Used both as the log tag and as the analytics screen and category name in sendEvent and
	 * sendScreenView.
	 */
	private final String TAG = "Register/Login Screen";
	/**
	 * btnType comes from the "BTN_TYPE" intent extra and is only logged. verifyType is compared
	 * with "E" and "U" to pick which indicator the "user-check" callbacks update. The Facebook
	 * fields are filled by the Graph callback; gender and email keep "" when the response lacks
	 * them, and those values still go into the login body.
	 */
	private String btnType = "", verifyType = "", facebookId = "", firstname = "", lastname = "",
			gender = "", email = "", fb_token = "", profileImage = "", deviceId = "";
	/**
	 * Shown by onAppRequestStart for the four blocking categories, and dismissed on completion, on
	 * error, and in onPause, onStop and onDestroy.
	 */
	private ProgressDialog progressDialog;
	private ProgressBar pb_emailVerify, pb_userNameVerify;
	private LinearLayout ll_signUpLayout, ll_emailLayout;
	private ImageView ivShowPass, iv_btnBack, iv_emailVerifyIndicator, iv_userNameVerifyIndicator;
	private TextView tv_txtForNewUser, tv_pageTitle, btnForgot, btnStartReading, tv_signUp,
			tv_termsConditions;
	private AppRequestTask mUserCheckRequest;
	/**
	 * 0 means the password is masked and 1 means it is shown as plain text; the ivShowPass tap
	 * flips it.
	 */
	private int showPass = 0;
	private EditText eEmail, edUser, edPass, mSecAnswer;
	private View emailDivider;
	private Spinner mSecQuestion;
	//facebook integration
	private LoginButton btn_fbLogin;
	/**
	 * Created in onCreate before loginFacebook registers the LoginButton callback with it;
	 * onActivityResult forwards results here so that callback fires.
	 */
	private com.facebook.CallbackManager callbackManager;
	private ProfileTracker profileTracker;
	/**
	 * Both trackers are created in loginFacebook and stopped in onDestroy.
	 */
	private com.facebook.AccessTokenTracker accessTokenTracker;
	private Profile profile;
	/**
	 * Set only by the access-token tracker, and only to non-null tokens; the Graph "me" request
	 * reads it.
	 */
	private AccessToken accessToken;
	
	/**
	 * Binds every view, applies fonts and puts the screen into its starting sign-in state: email
	 * and sign-up extras hidden, forgot-password visible, no input filter on the username field.
	 * Must run after setContentView, or findViewById returns null.
	 */
	private void init() {
		iv_btnBack = (ImageView) findViewById(R.id.iv_btnBack);
		tv_pageTitle = (TextView) findViewById(R.id.tv_pageTitle);
		TextView tv_joinNowText = (TextView) findViewById(R.id.tv_joinNowText);
		tv_joinNowText.setTypeface(TamarilloJF);
		tv_signUp = (TextView) findViewById(R.id.tv_signUp);
		ll_signUpLayout = (LinearLayout) findViewById(R.id.ll_signUpLayout);
		tv_termsConditions = (TextView) findViewById(R.id.tv_termsConditions);
		mSecQuestion = (Spinner) findViewById(R.id.sec_questions);
		btnForgot = (TextView) findViewById(R.id.btnForgot);
		ivShowPass = (ImageView) findViewById(R.id.ivShowPass);
		eEmail = (EditText) findViewById(R.id.edit_loginEmail);
		emailDivider = findViewById(R.id.emailDivider);
		edUser = (EditText) findViewById(R.id.edit_loginusername);
		edPass = (EditText) findViewById(R.id.edit_loginuserpass);
		btnStartReading = (TextView) findViewById(R.id.login_btn);
		mSecAnswer = (EditText) findViewById(R.id.sec_answer);
		tv_txtForNewUser = (TextView) findViewById(R.id.tv_txtForNewUser);
		pb_emailVerify = (ProgressBar) findViewById(R.id.pb_emailVerify);
		pb_userNameVerify = (ProgressBar) findViewById(R.id.pb_userNameVerify);
		iv_emailVerifyIndicator = (ImageView) findViewById(R.id.iv_emailVerifyIndicator);
		iv_userNameVerifyIndicator = (ImageView) findViewById(R.id.iv_userNameVerifyIndicator);
		ll_emailLayout = (LinearLayout) findViewById(R.id.ll_emailLayout);

		Typeface regularFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.roboto_regular);
		Typeface mediumFont = androidx.core.content.res.ResourcesCompat.getFont(this, R.font.roboto_bold);
		tv_pageTitle.setTypeface(mediumFont);
		tv_signUp.setTypeface(mediumFont);
		tv_termsConditions.setTypeface(regularFont);
		btnForgot.setTypeface(regularFont);
		eEmail.setTypeface(regularFont);
		edUser.setTypeface(regularFont);
		edPass.setTypeface(regularFont);
		btnStartReading.setTypeface(mediumFont);
		mSecAnswer.setTypeface(regularFont);
		tv_txtForNewUser.setTypeface(regularFont);
		TextView tv_orText = (TextView) findViewById(R.id.tv_orText);
		tv_orText.setTypeface(regularFont);

		// onClick and the tv_signUp toggle compare this exact text against the sign_up and sign_in
		// strings to tell which form is showing, so those two strings must stay different.
		tv_signUp.setText(getResources().getString(R.string.sign_up));
		tv_txtForNewUser.setText(getResources().getString(R.string.new_user));
		edUser.setHint(getResources().getString(R.string.email_address)
				+ " / "
				+ getResources().getString(R.string.username)
				+ " / "
				+ getResources().getString(R.string.phone_number));
		// Sign-in mode hides the email row and the security question and answer block.
		ll_emailLayout.setVisibility(View.GONE);
		emailDivider.setVisibility(View.GONE);
		ll_signUpLayout.setVisibility(View.GONE);
		tv_termsConditions.setVisibility(View.GONE);
		btnForgot.setVisibility(View.VISIBLE);
		tv_pageTitle.setText(getResources().getString(R.string.login));

		// Clears all filters, so sign-in mode accepts any character, such as "@" in an email
		// address.
		disableSpecialChars(edUser, false);

		tv_signUp.setOnClickListener(this);
		btnForgot.setOnClickListener(this);
		ivShowPass.setOnClickListener(this);
		tv_termsConditions.setOnClickListener(this);
		btnStartReading.setOnClickListener(this);
		iv_btnBack.setOnClickListener(this);
	}

	/**
	 * Passing true installs the username filter; passing false installs an empty array. setFilters
	 * replaces the whole array either way, so any other filter on the field is dropped.
	 */
	private void disableSpecialChars(EditText ed, boolean disabled) {
		// Rejects input with anything other than letters, digits and underscores
		InputFilter filter = (source, start, end, dest, dstart, dend) -> {
			// Only the newly inserted characters [start, end) are checked. On the first rejected
			// character a snackbar is shown and "" is returned, which drops the whole inserted
			// chunk, so pasting "ab-c" inserts nothing. Returning null keeps the input as typed.
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))
						& !Character.toString(source.charAt(i)).equals("_")
						|| Character.toString(source.charAt(i)).equals("\u03C0")) {
					new com.github.mrengineer13.snackbar.SnackBar.Builder(
							SocialLoginActivity.this)
							.withMessageId(R.string.username_snackbar_validation)
							.withBackgroundColorId(R.color.default_color)
							.withDuration((short) 2000).show();
					return "";
				}
			}
			return null;
		};

		if (disabled) {
			ed.setFilters(new InputFilter[] { filter });
		} else {
			ed.setFilters(new InputFilter[] {});
		}
	}

	/**
	 * A null or empty value returns false before the regex runs; otherwise the whole string must
	 * match Android's EMAIL_ADDRESS pattern.
	 */
	private boolean isValidEmail(CharSequence target) {
		return !TextUtils.isEmpty(target)
				&& Patterns.EMAIL_ADDRESS.matcher(target).matches();
	}

	/**
	 * Posts the push token from UserPrefs.getFcmRegistrationId together with the device id under
	 * method "updatehuaweitoken". authToken is added only when a non-empty access token is stored.
	 * Every caller here runs it right after storing a token. When offline it only logs; unlike the
	 * other senders, it shows no retry dialog.
	 */
	private void sendFCMTokenRequest() {
		Request request;
		String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
		if (NetworkUtils.isNetworkAvailable(this)) {
			if (UserPrefs.getAccessToken() == null || UserPrefs.getAccessToken().isEmpty()) {
				FormBody formBody = new FormBody.Builder()
						.add("m", "updatehuaweitoken")
						.add("huaweiToken", UserPrefs.getFcmRegistrationId())
						.add("deviceId", android_id)
						.build();
				Request.Builder builder = new Request.Builder();
				builder.url("https://api.example/api/v2/").post(formBody);
				request = builder.build();
			} else {
				FormBody formBody = new FormBody.Builder()
						.add("m", "updatehuaweitoken")
						.add("huaweiToken", UserPrefs.getFcmRegistrationId())
						.add("authToken", UserPrefs.getAccessToken())
						.add("deviceId", android_id)
						.build();
				Request.Builder builder = new Request.Builder();
				builder.url("https://api.example/api/v2/").post(formBody);
				request = builder.build();
			}

			// The reply comes back under "huawei-token", which onAppRequestComplete only logs.
			AppRequestTask vTask = new com.callazo
					.novel
					.requests.AppRequestTask(this);
			vTask.requestSend("huawei-token", request);
			vTask.execute();
		} else {
			Log.e("FCM Token", "Update Failed");
		}
	}

	/**
	 * Builds a JSON body from the fields the Graph callback filled, the token saved by the
	 * LoginButton onSuccess, and the device id. When offline it shows a dialog whose retry button
	 * calls this method again; cancel just closes the dialog.
	 */
	private void sendFacebookLoginRequest() {
		Request request = null;
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.facebookLoginUrl();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("email", email);
				jsonObject.put("facebook_id", facebookId);
				jsonObject.put("first_name", firstname);
				jsonObject.put("last_name", lastname);
				jsonObject.put("gender", gender);
				jsonObject.put("token", fb_token);
				jsonObject.put("device_id", deviceId);
				// The referral code is added only when one is stored, for example one that
				// onCreate took from an app link.
				if (!UserPrefs.getFriendReferralCode().isEmpty()) {
					jsonObject.put("referral_code", UserPrefs
							.getFriendReferralCode());
				}

				RequestBody body = RequestBody.create(UrlConstants.JSON,
						jsonObject.toString());
				Request.Builder builder = new Request.Builder();
				builder.url(url).addHeader("Content-Type", "application/json").post(body);
				request = builder.build();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppRequestTask vTask = new com.callazo
					.novel
					.requests.AppRequestTask(this);
			vTask.requestSend("facebook-login", request);
			vTask.execute();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.internet_error));
			adb.setMessage(getResources().getString(
					R.string.internet_error_message));
			adb.setNeutralButton(
					getResources().getString(R.string.cancel),
					null);
			adb.setPositiveButton(
					getResources().getString(R.string.btn_retry),
					(dialog, which) -> sendFacebookLoginRequest());
			adb.show();
		}
	}

	/**
	 * Sends the access token that the facebook-login success just stored, so it must run after
	 * that setAccessToken call.
	 */
	private void sendGetLinkAccountRequest() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.getLinkAccountUrl();
			FormBody formBody = new FormBody.Builder()
					.add("m", "getlinkedaccs")
					.add("authToken", UserPrefs.getAccessToken())
					.build();
			Request.Builder builder = new Request.Builder();
			builder.url(url).post(formBody);
			Request request = builder.build();

			AppRequestTask vTask = new com.callazo
					.novel
					.requests.AppRequestTask(this);
			vTask.requestSend("get-linked-account", request);
			vTask.execute();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.internet_error));
			adb.setMessage(getResources().getString(
					R.string.internet_error_message));
			adb.setNeutralButton(
					getResources().getString(R.string.cancel),
					null);
			adb.setPositiveButton(
					getResources().getString(R.string.btn_retry),
					(dialog, which) -> sendGetLinkAccountRequest());
			adb.show();
		}
	}

	/**
	 * Both username and password are trimmed, so leading and trailing spaces in a password are
	 * never sent.
	 */
	private void sendLoginRequest() {
		Request request = null;
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.signInUrl();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", edUser.getText().toString().trim());
				// The username field may hold an email, a username or a phone number; it is sent
				// as-is under "username".
				jsonObject.put("password", edPass.getText().toString().trim());

				RequestBody body = RequestBody.create(UrlConstants.JSON,
						jsonObject.toString());
				Request.Builder builder = new Request.Builder();
				builder.url(url).addHeader("Content-Type", "application/json").post(body);
				request = builder.build();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppRequestTask vTask = new com.callazo
					.novel
					.requests.AppRequestTask(this);
			vTask.requestSend("user-login", request);
			vTask.execute();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.internet_error));
			adb.setMessage(getResources().getString(
					R.string.internet_error_message));
			adb.setNeutralButton(
					getResources().getString(R.string.cancel),
					null);
			adb.setPositiveButton(
					getResources().getString(R.string.btn_retry),
					(dialog, which) -> sendLoginRequest());
			adb.show();
		}
	}

	/**
	 * Unlike the Facebook body, referral_code is always sent here, even when the stored code is
	 * empty.
	 */
	private void sendSignUpRequest() {
		Request request = null;
		if (NetworkUtils.isNetworkAvailable(this)) {
			String url = ApiUrls.signUpUrl();
			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("username", edUser.getText().toString().trim());
				jsonObject.put("password", edPass.getText().toString().trim());
				// The spinner position is zero-based, so the first question sends "1" and the
				// fifth sends "5". The order of the adapter.add calls in onCreate therefore fixes
				// the question ids.
				jsonObject.put("question_id",
						String.valueOf(mSecQuestion.getSelectedItemPosition() + 1));
				jsonObject.put("answer", mSecAnswer.getText().toString().trim());
				jsonObject.put("email", eEmail.getText().toString().trim());
				jsonObject.put("device_id", deviceId);
				jsonObject.put("referral_code", UserPrefs.getFriendReferralCode());

				RequestBody body = RequestBody.create(UrlConstants.JSON,
						jsonObject.toString());
				Request.Builder builder = new Request.Builder();
				builder.url(url).addHeader("Content-Type", "application/json").post(body);
				request = builder.build();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			AppRequestTask vTask = new com.callazo
					.novel
					.requests.AppRequestTask(this);
			vTask.requestSend("user-sign-up", request);
			vTask.execute();
		} else {
			AlertDialog.Builder adb = new AlertDialog.Builder(this);
			adb.setTitle(getResources().getString(R.string.internet_error));
			adb.setMessage(getResources().getString(
					R.string.internet_error_message));
			adb.setNeutralButton(
					getResources().getString(R.string.cancel),
					null);
			adb.setPositiveButton(
					getResources().getString(R.string.btn_retry),
					(dialog, which) -> sendSignUpRequest());
			adb.show();
		}
	}

	/**
	 * HardwareIds is suppressed because ANDROID_ID is read below.
	 */
	@Override
	@SuppressLint("HardwareIds")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before any view exists, so it is ready when loginFacebook registers the button
		// callback.
		callbackManager = com.facebook.CallbackManager.Factory.create();
		setContentView(R.layout.activity_signin);
		// Published statically so another screen can close this one.
		socialLoginActivity = this;

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			btnType = bundle.getString("BTN_TYPE");
			Log.d(TAG, "btn type : " + btnType);
		}
		// Kept for the sign-up and Facebook login bodies; sendFCMTokenRequest reads ANDROID_ID
		// again on its own.
		deviceId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		init();

		// Each entry's position becomes question_id in sendSignUpRequest, so reordering or
		// inserting entries changes which id the server receives.
		final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<>(
				this,
				R.layout.row_ques_spinner_drop_down);
		arrayAdapter.add("What is your father's middle name?");
		arrayAdapter.add("What is your first boss's name?");
		arrayAdapter.add("What is your favourite pet's name?");
		arrayAdapter.add("What is your favourite teacher's name?");
		arrayAdapter.add("What is your high school's name?");
		mSecQuestion.setAdapter(arrayAdapter);

		btn_fbLogin = (LoginButton) findViewById(R.id.fblogin_button);
		// The email permission is what lets the Graph "me" response carry an email; without it the
		// email field stays "".
		btn_fbLogin.setPermissions("public_profile", "email");
		profile = Profile.getCurrentProfile();
		// The listener body is empty.
		btn_fbLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});

		// A referral code from an app link is taken only when none is stored yet. A missing app
		// link or target_url leaves data null and stores nothing; otherwise the target URL's
		// "referral" query parameter is stored.
		if (UserPrefs.getFriendReferralCode().isEmpty()) {
			Bundle appLink = com.facebook.bolts.AppLinks.getAppLinkData(getIntent());
			Uri data = appLink == null || appLink.getString("target_url") == null ? null : Uri.parse(appLink.getString("target_url"));
			if (data != null) {
				String query = data.getQueryParameter("referral");
				Log.i("Facebook", "Referral Code: " + query);
				UserPrefs.setFriendReferralCode(query);
			}
		}

		// Must run after btn_fbLogin is bound and callbackManager exists.
		loginFacebook();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Without this forwarding, the Facebook SDK never delivers the LoginResult to the callback
		// registered in loginFacebook.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs once per onCreate, so the analytics event marks screen creation, not a button tap.
	 * onSuccess only keeps the token string. The server login starts later, when the profile
	 * tracker sees a new profile. The Facebook SDK trackers begin tracking as soon as they are
	 * constructed.
	 */
	public void loginFacebook() {
		AnalyticsEvents.sendEvent(TAG, "button_click", "Facebook Login");
		btn_fbLogin.registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
			@Override
			public void onSuccess(com.facebook.login.LoginResult result) {
				fb_token = result.getAccessToken().getToken();
			}

			@Override
			public void onCancel() {
				// A cancelled Facebook login is reported with the same alert used for connection
				// errors.
				AppSettings.showAlertDialog(SocialLoginActivity.this, "Facebook Error", "Error on Connection");
			}

			@Override
			public void onError(FacebookException error) {
				AppSettings.showAlertDialog(SocialLoginActivity.this, "Facebook Error", error.getMessage());
			}
		});
		// Fires when the current Facebook profile changes. A change to null only clears the
		// profile field; a non-null profile triggers the Graph request built from the latest
		// tracked access token.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
				profile = currentProfile;
				if (currentProfile != null) {
					GraphRequest request = GraphRequest.newMeRequest(
							accessToken,
							(object, response) -> {
								try {
									boolean first_name = object.has("first_name");
									boolean last_name = object.has("last_name");
									boolean gender = object.has("gender");
									boolean email = object.has("email");
									// A missing "id" throws here, which the catch below logs, and
									// no login is sent. first_name falls back to "name", and that
									// call throws too when "name" is missing.
									facebookId = object.getString("id");
									profileImage = "https://graph.facebook.com/"+facebookId+"/picture?type=normal";
									if(first_name) {
										firstname = object.getString("first_name");
									} else {
										firstname = object.getString("name");
									}
									if(last_name) {
										lastname = object.getString("last_name");
									}
									if(gender) {
										// The local booleans named gender and email shadow the
										// fields, so the fields must be qualified with
										// SocialLoginActivity.this.
										SocialLoginActivity.this.gender = object.getString("gender");
									}
									if(email) {
										SocialLoginActivity.this.email = object.getString("email");
									}
									Log.e("fff", "first : " + firstname);
									// Sent only after every field above is assigned, so the
									// request body carries this response's values.
									sendFacebookLoginRequest();
								} catch (Exception e) {
									e.printStackTrace();
								}
							});
					request.executeAsync();
				}
			}
		};

		accessTokenTracker = new com.facebook.AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
				// A null token, as on logout, is ignored, so accessToken keeps the last token it
				// saw.
				if(currentAccessToken != null) {
					accessToken = currentAccessToken;
				}
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsEvents.sendScreenView(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.login_btn:
				// While the sign-in form is showing, tv_signUp reads sign_up. The four branches
				// cover every combination of empty and non-empty username and password, and only
				// the case with both filled sends the login.
				if (tv_signUp.getText().equals(
						getResources().getString(R.string.sign_up))) {
					if (!edUser.getText().toString().trim().equals("")
							&& !edPass.getText().toString().trim().equals("")) {
						AnalyticsEvents.sendEvent(TAG, "button_click", "Login Button");
						sendLoginRequest();
					} else if (edUser.getText().toString().trim().equals("")
							&& !edPass.getText().toString().trim().equals("")) {
						Toast.makeText(
								SocialLoginActivity.this,
								getResources().getString(
										R.string.u_nm_required),
								Toast.LENGTH_SHORT).show();
					} else if (!edUser.getText().toString().trim().equals("")
							&& edPass.getText().toString().trim().equals("")) {
						Toast.makeText(
								SocialLoginActivity.this,
								getResources().getString(
										R.string.password_required),
								Toast.LENGTH_SHORT).show();
					} else if (edUser.getText().toString().trim().equals("")
							&& edPass.getText().toString().trim().equals("")) {
						Toast.makeText(
								SocialLoginActivity.this,
								getResources().getString(
										R.string.all_data_required),
								Toast.LENGTH_SHORT).show();
					}
				} else if (tv_signUp.getText().equals(
						getResources().getString(R.string.sign_in))) {
					// The sign-up checks run in order and the first failure shows its toast and
					// stops: email format, username length 6 to 12 after trim, an answer longer
					// than 2 characters, and password length 6 to 20. For example, "abc" fails the
					// username check and "reader_01" (9 characters) passes it.
					if (!isValidEmail(eEmail.getText().toString().trim())) {
						Toast.makeText(SocialLoginActivity.this,
								getResources().getString(R.string.email_validation),
								Toast.LENGTH_SHORT).show();
					} else if (edUser.getText().toString().trim().length() < 6
							|| edUser.getText().toString().trim().length() > 12) {
						Toast.makeText(SocialLoginActivity.this,
								getResources().getString(R.string.username_validation),
								Toast.LENGTH_SHORT).show();
					} else if (mSecAnswer.getText().toString().trim().length() <= 2) {
						Toast.makeText(SocialLoginActivity.this,
								getResources().getString(R.string.answer_validation),
								Toast.LENGTH_SHORT).show();
					} else if (edPass.getText().toString().trim().length() < 6
							|| edPass.getText().toString().trim().length() > 20) {
						Toast.makeText(SocialLoginActivity.this,
								getResources().getString(R.string.password_validation),
								Toast.LENGTH_SHORT).show();
					} else {
						AnalyticsEvents.sendEvent(TAG, "button_click",
								"Sign Up Button");
						sendSignUpRequest();
					}
				}
				// The keyboard is hidden after every login-button tap, including ones that fail
				// validation.
				KeyboardUtils.hide_keyboard(SocialLoginActivity.this);
				break;

			case R.id.ivShowPass:
				// setSelection moves the cursor back to the end after each transformation change,
				// in both directions.
				if (showPass == 0) {
					showPass = 1;
					ivShowPass.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_menu_preview));
					edPass.setTransformationMethod(null);
					edPass.setSelection(edPass.length());
				} else {
					showPass = 0;
					ivShowPass.setImageDrawable(getResources().getDrawable(
							R.drawable.ic_preview_hide));
					edPass.setTransformationMethod(new PasswordTransformationMethod());
					edPass.setSelection(edPass.length());
				}
				break;

			case R.id.tv_termsConditions:
				AnalyticsEvents.sendEvent(TAG, "button_click", "T&C");
				Intent intent = new Intent(SocialLoginActivity.this,
						TermsAndCondActivity.class);
				startActivity(intent);
				break;

			case R.id.tv_signUp:
				AnalyticsEvents.sendEvent(TAG, "button_click",
						"Sign Up Screen");
				// Switching forms clears the username field and swaps its hint, while the password
				// and email text stay. Sign-up mode turns the username filter on and sign-in mode
				// turns it off.
				if (tv_signUp.getText().equals(
						getResources().getString(R.string.sign_up))) {
					tv_txtForNewUser.setText(getResources().getString(
							R.string.existing_user));
					tv_signUp.setText(getResources().getString(R.string.sign_in));
					ll_signUpLayout.setVisibility(View.VISIBLE);
					tv_termsConditions.setVisibility(View.VISIBLE);
					btnForgot.setVisibility(View.GONE);

					tv_pageTitle.setText(getResources().getString(
							R.string.btn_sign_up));
					edUser.setText("");
					edUser.setHint(R.string.username);
					ll_emailLayout.setVisibility(View.VISIBLE);
					emailDivider.setVisibility(View.VISIBLE);
					disableSpecialChars(edUser, true);
				} else if (tv_signUp.getText().equals(
						getResources().getString(R.string.sign_in))) {
					AnalyticsEvents.sendEvent(TAG, "button_click",
							"Login Screen");
					tv_txtForNewUser.setText(getResources().getString(
							R.string.new_user));
					tv_signUp.setText(getResources().getString(R.string.sign_up));
					edUser.setText("");
					edUser.setHint(getResources().getString(
							R.string.email_address)
							+ " / "
							+ getResources().getString(
							R.string.username));
					ll_emailLayout.setVisibility(View.GONE);
					emailDivider.setVisibility(View.GONE);
					ll_signUpLayout.setVisibility(View.GONE);
					tv_termsConditions.setVisibility(View.GONE);
					btnForgot.setVisibility(View.VISIBLE);

					tv_pageTitle.setText(getResources().getString(
							R.string.login));
					disableSpecialChars(edUser, false);
				}
				break;

			case R.id.iv_btnBack:
				finish();
				break;

			case R.id.btnForgot:
				AnalyticsEvents.sendEvent(TAG, "button_click",
						"Forgot Password");
				com.callazo.novel.loginactivity.ForgotPasswordDialogFragment mForgotPasswordDialog = new com.callazo
						.novel
						.loginactivity.ForgotPasswordDialogFragment();
				// The dialog fragment is shown with an empty tag.
				mForgotPasswordDialog.show(getSupportFragmentManager(), "");
				break;

			default:
				break;
		}
	}

	@Override
	public void onAppRequestStart(String category) {
		if (category.equals("user-login") || category.equals("user-sign-up") || category.equals("facebook-login")
				|| category.equals("get-linked-account")) {
			progressDialog = ProgressDialog
					.show(this, getResources().getString(R.string.please_wait),
							getResources().getString(R.string.fetching_data));
		} else if (category.equals("user-check")) {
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
	public void onAppRequestComplete(String category, String result, int code) {
		// The dialog is dismissed before dispatch for every category, so a token reply that
		// arrives later also closes any dialog still showing.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		switch (category) {
			case "user-login":
				// Only this case checks for a null result; a null reply shows the invalid-user
				// dialog.
				if (result != null) {
					try {
						JSONObject jObj = new JSONObject(result);
						String status = jObj.getString("status");
						// status is compared case-insensitively. SUCCESS stores the session and
						// closes the screen, ERROR shows the server's message, and any other
						// status shows a generic toast.
						if (status.equalsIgnoreCase("SUCCESS")) {
							// Every key is read before anything is stored, so a missing key throws
							// into the catch and leaves UserPrefs unchanged.
							String token = jObj.getString("token");
							boolean isSubscribed = jObj
									.getBoolean("subscribed");
							JSONObject user = jObj.getJSONObject("user");
							String username = user.getString("username");
							String name = user.getString("name");
							String userImage = user.getString("image");
							String userId = user.getString("userId");
							UserPrefs.setProfilePic(userImage);
							UserPrefs.setAccessToken(token);
							UserPrefs.setUserName(username);
							UserPrefs.setDisplayName(name);
							UserPrefs.setSubscribed(isSubscribed);
							UserPrefs.setUserId(userId);
							// Login and sign-up mark the session as normal; a Facebook login marks it "F".
							UserPrefs.setLoginWith("N");
							// Runs after setAccessToken, so the token request includes authToken.
							sendFCMTokenRequest();

							Toast.makeText(SocialLoginActivity.this,
									"Successfully Sign In.", Toast.LENGTH_LONG)
									.show();
							finish();
						} else if (status.equalsIgnoreCase("ERROR")) {
							String message = jObj.getString("message");
							AlertDialog.Builder adb = new AlertDialog.Builder(
									SocialLoginActivity.this);
							adb.setTitle("Alert");
							adb.setMessage(message);
							adb.setNeutralButton(
									getResources().getString(R.string.cancel),
									null);
							adb.show();
						} else {
							Toast.makeText(SocialLoginActivity.this,
									"Oh! something went wrong.",
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					AlertDialog.Builder adb = new AlertDialog.Builder(
							SocialLoginActivity.this);
					adb.setTitle(
							getResources().getString(R.string.user_info));
					adb.setMessage(getResources().getString(
							R.string.invalid_user_or_password));
					adb.setNeutralButton(
							getResources().getString(R.string.close), null);
					adb.show();
				}
				break;

			case "user-sign-up":
				try {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("SUCCESS")) {
						// Sign-up stores neither a profile picture nor a subscription flag.
						// referral_code is read but not stored, yet a missing key still throws
						// before any value is stored.
						String token = jObj.getString("token");
						JSONObject user = jObj.getJSONObject("user");
						String username = user.getString("username");
						String name = user.getString("name");
						String referral_code = user.getString("referral_code");
						String userId = user.getString("userId");
						UserPrefs.setAccessToken(token);
						UserPrefs.setUserName(username);
						UserPrefs.setDisplayName(name);
						UserPrefs.setUserId(userId);
						UserPrefs.setLoginWith("N");
						sendFCMTokenRequest();

						Toast.makeText(SocialLoginActivity.this,
								"Successfully SignedUp.", Toast.LENGTH_LONG)
								.show();
						finish();
					} else if (status.equalsIgnoreCase("ERROR")) {
						String message = jObj.getString("message");
						AlertDialog.Builder builder = new AlertDialog.Builder(
								SocialLoginActivity.this);
						builder.setTitle("Alert");
						builder.setMessage(message);
						builder.setNeutralButton(
								getResources().getString(R.string.cancel),
								null);
						builder.show();
					} else {
						Toast.makeText(SocialLoginActivity.this,
								"Oh! something went wrong.", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case "user-check":
				// Both progress bars are hidden whatever verifyType is, before the reply is
				// parsed.
				pb_emailVerify.setVisibility(View.GONE);
				pb_userNameVerify.setVisibility(View.GONE);
				try {
					JSONObject jsonObject = new JSONObject(result);
					String status = jsonObject.getString("status");
					if (status.equalsIgnoreCase("SUCCESS")) {
						if (verifyType.equals("E")) {
							iv_emailVerifyIndicator.setVisibility(View.VISIBLE);
							iv_emailVerifyIndicator.setImageResource(R.drawable.ic_verify_check);
						} else if (verifyType.equals("U")) {
							iv_userNameVerifyIndicator.setVisibility(View.VISIBLE);
							iv_userNameVerifyIndicator.setImageResource(R.drawable.ic_verify_check);
						}
					} else if (status.equalsIgnoreCase("ERROR")) {
						String message = jsonObject.getString("message");
						if (verifyType.equals("E")) {
							iv_emailVerifyIndicator.setImageResource(R.drawable.ic_verify_error);
							iv_emailVerifyIndicator.setVisibility(View.VISIBLE);
						} else if (verifyType.equals("U")) {
							iv_userNameVerifyIndicator.setImageResource(R.drawable.ic_verify_error);
							iv_userNameVerifyIndicator.setVisibility(View.VISIBLE);
						}
						Toast.makeText(SocialLoginActivity.this, message,
								Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(SocialLoginActivity.this,
								"Oh! something went wrong.", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// A Facebook login saves the server's display name as the user name and marks the
			// session "F". It does not close the screen; the get-linked-account reply does that.
			case "facebook-login":
				try {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("SUCCESS")) {
						String token = jObj.getString("token");
						boolean isSubscribed = jObj
								.getBoolean("subscribed");
						JSONObject user = jObj.getJSONObject("user");
						String name = user.getString("name");
						String referral_code = user.getString("referral_code");
						String userId = user.getString("userId");
						UserPrefs.setAccessToken(token);
						UserPrefs.setUserName(name);
						UserPrefs.setSubscribed(isSubscribed);
						UserPrefs.setUserId(userId);
						UserPrefs.setLoginWith("F");
						sendFCMTokenRequest();

						Toast.makeText(SocialLoginActivity.this, "Successfully SignedUp.", Toast.LENGTH_LONG).show();
						// Launched right after the token request, so two tasks are in flight; its
						// onAppRequestStart shows the blocking dialog again.
						sendGetLinkAccountRequest();
					} else if (status.equalsIgnoreCase("ERROR")) {
						String message = jObj.getString("message");
						AlertDialog.Builder builder = new AlertDialog.Builder(SocialLoginActivity.this);
						builder.setTitle("Alert");
						builder.setMessage(message);
						builder.setNeutralButton(getResources().getString(R.string.cancel), null);
						builder.show();
					} else {
						Toast.makeText(SocialLoginActivity.this,
								"Oh! something went wrong.", Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// For each linked account with acc_type "N", the stored token and username are
			// replaced with that account's and the token request is sent again. When several such
			// entries exist, the last one wins.
			case "get-linked-account":
				try {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					if (status.equalsIgnoreCase("SUCCESS")) {
						JSONObject jObjData = jObj.getJSONObject("data");
						JSONArray jsonArray = jObjData.getJSONArray("linkedAccounts");
						if (jsonArray!=null&&jsonArray.length()>0) {
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								String acc_type = jsonObject.getString("acc_type");
								if (acc_type.equals("N")) {
									String token = jsonObject.getString("token");
									String username = jsonObject.getString("username");
									UserPrefs.setAccessToken(token);
									UserPrefs.setUserName(username);
									sendFCMTokenRequest();
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs whatever the status and even after a parse error, so the Facebook path
				// always closes the screen once this reply arrives.
				finish();
				break;

			case "huawei-token":
				try {
					JSONObject jObj = new JSONObject(result);
					String status = jObj.getString("status");
					String message = jObj.getString("message");
					// Only the server's message is logged; nothing changes on screen.
					Log.e("TOKEN", message);
				} catch (JSONException e) {
					e.printStackTrace();
				}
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
	protected void onPause() {
		super.onPause();

		// Dismissing here and in onStop and onDestroy keeps the dialog from staying attached to a
		// window that is going away.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onStop() {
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
		// The trackers are null-checked because they are built in loginFacebook. Stopping them
		// keeps their callbacks from reaching a destroyed activity.
		if (profileTracker != null) {
			profileTracker.stopTracking();
		}
		if (accessTokenTracker != null) {
			accessTokenTracker.stopTracking();
		}
		super.onDestroy();
	}
}
