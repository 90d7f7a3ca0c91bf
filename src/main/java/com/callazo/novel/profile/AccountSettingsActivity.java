/*
 * Shows and edits the signed-in user's account settings: profile fields read from UserPrefs, a
 * profile picture taken from the gallery or camera and then cropped and uploaded, a birthday
 * picked from a date picker, and a Facebook link toggle. Each server call builds an OkHttp request
 * and hands it to an AppRequestTask under a string key. The task reports back through
 * onAppRequestStart, onAppRequestComplete and onAppRequestError, which switch on that key to show
 * progress, store returned fields in UserPrefs and refresh the views. The picture flow is a chain
 * of activity results: gallery or camera fills mFileTemp, that triggers the crop, and the crop
 * result triggers the upload. Facebook login results arrive through callbackManager; a profile
 * change then issues a Graph "me" request whose reply sends "linkacc".
 */
package com.callazo.novel.profile;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.RequestOptions;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.Profile;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginManager;
import com.facebook.ProfileTracker;
import com.callazo.novel.R;
import com.bumptech.glide.Glide;
import com.callazo.novel.activities.BaseActivity;
import com.callazo.novel.prefrences.InternalStorageContentProvider;

import eu.janmuller.android.simplecropimage.CropImage;

import okhttp3.RequestBody;
import okhttp3.FormBody;
import okhttp3.MultipartBody;
import okhttp3.Request;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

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
import com.callazo.novel.model.AppSettings;
/**
 * Serves as the click listener for every editable row, the callback target for the edit dialogs
 * (onCallBack), and the listener for every AppRequestTask it starts. UrlConstants supplies the
 * JSON and MEDIA_TYPE_IMAGE media types used in request bodies.
 */
public class AccountSettingsActivity extends BaseActivity implements View.OnClickListener, ProfileDialogCallback, UrlConstants, AppRequestListener {
    /**
     * TAG also goes to AnalyticsEvents.sendEvent and sendScreenView, so renaming it changes what those
     * receive.
     */
    private final String TAG = "Account Setting Screen";
    /**
     * These codes route results in onActivityResult. Gallery (1) and camera (2) both lead to
     * startCropImage, and crop (3) leads to the upload. The values must stay distinct, because
     * callbackManager also receives every result before this switch runs.
     */
    public static final int REQUEST_CODE_GALLERY = 0x1;
    public static final int REQUEST_CODE_TAKE_PICTURE = 0x2;
    public static final int REQUEST_CODE_CROP_IMAGE = 0x3;
    /**
     * Set from the crop result's "image-path" extra. Only its null check is used: a null value
     * stops the crop branch before anything is decoded or uploaded.
     */
    private String croppedImgPath = null;
    private Context mContext;
    private ProgressDialog progressDialog;
    /**
     * One scratch file is shared by the whole picture flow. The gallery copy and the camera output
     * are written to it, the crop screen reads its path, and the upload sends it.
     * onAppRequestComplete deletes it once the upload reply arrives. Its directory is chosen in
     * onCreate.
     */
    private File mFileTemp;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    /**
     * Holds the date shown when the birthday picker opens and the last date picked. It starts at
     * the current date, not at the stored birthday, and each pick moves it.
     */
    private Calendar myCalendar;
    private DatePickerDialog.OnDateSetListener birthdayListener;
    private ImageView ivProfileImg;
    private TextView tvUserNameText, tvAboutText;
    /**
     * These views are public and static, so they refer to whichever instance of this activity last
     * ran init.
     */
    public static TextView tvDisplayNameText, tvGenderText, tvBirthdayText, tvEmailText, tvPhoneNumberText, tvPasswordText;
    private LoginManager fbLoginManager;
    private Profile profile;
    private com.facebook.CallbackManager callbackManager;
    /**
     * Stays null until accessTokenTracker reports a non-null token. The Graph "me" request in
     * profileTracker is built with this field.
     */
    private AccessToken accessToken;
    private ProfileTracker profileTracker;
    private com.facebook.AccessTokenTracker accessTokenTracker;
    /**
     * Stores the last date picked, assigned in update just before it is formatted and sent.
     */
    private Date birthday;

    /**
     * These fields are filled from the Facebook login and Graph replies; each starts as an empty
     * string. Of them, only facebookId is sent to the server, as tUsername in "linkacc".
     */
    private String facebookId = "", firstname = "", lastname = "", gender = "", email = "", fb_token = "", profileImage = "";
    private String deviceId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before init, since init looks up every view with findViewById.
        setContentView(R.layout.activity_account_settings);

        mContext = this;

        init();

        myCalendar = Calendar.getInstance();
        // DatePickerDialog gives a zero-based month, which is the same base Calendar.MONTH uses,
        // so it is set unchanged. update then sends the date at once, with no confirm step.
        birthdayListener = (view, year, monthOfYear, dayOfMonth) -> {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            update();
        };

        // takePicture repeats this mounted check to choose between the file provider and the
        // internal content provider, so the two checks must stay in step.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            // External storage root, used only when the mounted check passes; otherwise the app's
            // private files directory is used.
            mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
        } else {
            mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
        }

        // The "default" value makes sendProfileRequest post an empty JSON object. Its
        // "profile-update" reply stores the returned fields and calls setValues, and that is what
        // first fills the screen's values.
        sendProfileRequest("default");

        fbLoginManager = LoginManager.getInstance();
        profile = Profile.getCurrentProfile();
        // The callback manager must exist before loginFacebook registers with it, and before
        // onActivityResult forwards results to it.
        callbackManager = com.facebook.CallbackManager.Factory.create();
        loginFacebook();

        // A CheckBox has already toggled when its click listener runs, so unchecked here means the
        // user just switched linking off. That path logs out of the SDK if a token exists, then
        // sends "unlinkacc" with the stored linked username unless it is "N". Checking the box
        // only starts the login. Linking follows later, from profileTracker's Graph reply.
        findViewById(R.id.cbFacebook).setOnClickListener(v -> {

            if (!((CheckBox) findViewById(R.id.cbFacebook)).isChecked()) {
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }

                if (!(UserPrefs.getUserNameLinkedF()).equals("N"))
                    sendLinkAccountActionRequest("unlinkacc", UserPrefs.getUserNameLinkedF(), "F");

            } else {
                // Click for connect to fb
                fbLoginManager.logInWithReadPermissions(AccountSettingsActivity.this, Arrays.asList("email", "public_profile", "user_birthday"));

            }
        });
    }

    /**
     * Applies typefaces and caches the value views. Each row's label and value view are registered
     * with this activity, and both ids share one case in onClick, so tapping either opens the same
     * editor.
     */
    private void init() {

        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.account_settings));

        ivProfileImg = findViewById(R.id.ivProfileImg);

        ((TextView) findViewById(R.id.tvProfilePicture)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvTapToChange)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvUserName)).setTypeface(REGULAR);
        tvUserNameText = findViewById(R.id.tvUserNameText);
        ((TextView) findViewById(R.id.tvDisplayName)).setTypeface(REGULAR);
        tvDisplayNameText = findViewById(R.id.tvDisplayNameText);
        ((TextView) findViewById(R.id.tvGender)).setTypeface(REGULAR);
        tvGenderText = findViewById(R.id.tvGenderText);
        ((TextView) findViewById(R.id.tvAbout)).setTypeface(REGULAR);
        tvAboutText = findViewById(R.id.tvAboutText);
        ((TextView) findViewById(R.id.tvBirthday)).setTypeface(REGULAR);
        tvBirthdayText = findViewById(R.id.tvBirthdayText);
        ((TextView) findViewById(R.id.tvEmail)).setTypeface(REGULAR);
        tvEmailText = findViewById(R.id.tvEmailText);
        ((TextView) findViewById(R.id.tvPhoneNumber)).setTypeface(REGULAR);
        tvPhoneNumberText = findViewById(R.id.tvPhoneNumberText);
        ((TextView) findViewById(R.id.tvPassword)).setTypeface(REGULAR);
        tvPasswordText = findViewById(R.id.tvPasswordText);
        ((TextView) findViewById(R.id.tvLinkedAccounts)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLinkedAccounts)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvFacebook)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFbAccountName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvGoogle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvGoogleAccountName)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAccount)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvProfile)).setTypeface(BOLD);

        tvUserNameText.setTypeface(REGULAR);
        tvDisplayNameText.setTypeface(REGULAR);
        tvGenderText.setTypeface(REGULAR);
        tvBirthdayText.setTypeface(REGULAR);
        tvEmailText.setTypeface(REGULAR);
        tvPhoneNumberText.setTypeface(REGULAR);
        tvPasswordText.setTypeface(REGULAR);

        ImageView ivEmailVerify = findViewById(R.id.ivEmailVerify);

        // The verify icon reflects UserPrefs.isVerifyEmail only at creation; nothing in this class
        // redraws it when verification changes.
        if (UserPrefs.isVerifyEmail())
            ivEmailVerify.setImageResource(R.drawable.ic_verify_check);
        else
            ivEmailVerify.setImageResource(R.drawable.ic_verify_error);

        // Tapping the icon shows a reminder dialog only while the email is unverified (see
        // onClick).
        ivEmailVerify.setOnClickListener(this);
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.llProfileImg).setOnClickListener(this);
        findViewById(R.id.tvDisplayName).setOnClickListener(this);
        tvDisplayNameText.setOnClickListener(this);
        findViewById(R.id.tvGender).setOnClickListener(this);
        tvGenderText.setOnClickListener(this);
        findViewById(R.id.tvAbout).setOnClickListener(this);
        tvAboutText.setOnClickListener(this);
        findViewById(R.id.tvBirthday).setOnClickListener(this);
        tvBirthdayText.setOnClickListener(this);
        findViewById(R.id.tvEmail).setOnClickListener(this);
        tvEmailText.setOnClickListener(this);
        findViewById(R.id.tvPhoneNumber).setOnClickListener(this);
        tvPhoneNumberText.setOnClickListener(this);
        findViewById(R.id.tvPassword).setOnClickListener(this);
        tvPasswordText.setOnClickListener(this);
    }

    /**
     * The picked image comes back under REQUEST_CODE_GALLERY. onActivityResult then copies it into
     * mFileTemp, because the crop screen works from a file path.
     */
    private void openGallery() {
        Intent openGalleryIntent = new Intent(Intent.ACTION_PICK);
        openGalleryIntent.setType("image/*");
        startActivityForResult(openGalleryIntent, REQUEST_CODE_GALLERY);
    }

    /**
     * Builds the source chooser. Each option dismisses the dialog first, then on API 23+ checks
     * its runtime permission. If the permission is missing, the gallery requests
     * WRITE_EXTERNAL_STORAGE with code 1 and the camera requests CAMERA with code 0, and
     * onRequestPermissionsResult resumes the same action on grant. Older versions grant
     * permissions at install, so they go straight to the action.
     */
    private void popUpSelectImage() {
        final Dialog openDialog = new Dialog(this);
        // A window feature must be requested before setContentView, so this call has to stay above
        // it.
        openDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        openDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        openDialog.setContentView(R.layout.pop_up_select_image);
        openDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView gallery = openDialog.findViewById(R.id.tv1);
        gallery.setText("Gallery");
        TextView cam = openDialog.findViewById(R.id.tv2);
        cam.setText("Camera");
        TextView cancel = openDialog.findViewById(R.id.tvCancelBtn);

        gallery.setTypeface(REGULAR);
        cam.setTypeface(REGULAR);
        cancel.setTypeface(BOLD);

        gallery.setOnClickListener(v -> {

            openDialog.dismiss();

            //check for marshmallow
            if (Build.VERSION.SDK_INT >= 23) {
                // Marshmallow+
                if (androidx.core.content.ContextCompat.checkSelfPermission(AccountSettingsActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                    // Do not have permissions, request them now
                    androidx.core.app.ActivityCompat.requestPermissions(AccountSettingsActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                } else {
                    openGallery();
                }
            } else {
                // Pre-Marshmallow
                openGallery();
            }
        });

        cam.setOnClickListener(v -> {

            openDialog.dismiss();

            //check for marshmallow
            if (Build.VERSION.SDK_INT >= 23) {
                // Marshmallow+
                if (androidx.core.content.ContextCompat.checkSelfPermission(AccountSettingsActivity.this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
                    // Do not have permissions, request them now
                    androidx.core.app.ActivityCompat.requestPermissions(AccountSettingsActivity.this, new String[]{Manifest.permission.CAMERA}, 0);
                } else {
                    takePicture();
                }
            } else {
                // Pre-Marshmallow
                takePicture();
            }
        });

        cancel.setOnClickListener(v -> openDialog.dismiss());

        openDialog.show();
    }

    /**
     * strReq is both the form's "m" value and the AppRequestTask key, so each reply reaches the
     * onAppRequestComplete case with the same name. "getlinkedaccs" sends only the auth token,
     * "linkacc" adds tUsername and tAccType, and "unlinkacc" adds tUsername. Those three are the
     * only values that build a body.
     */
    private void sendLinkAccountActionRequest(final String strReq, String userName, String accType) {
        if (NetworkUtils.isNetworkAvailable(AccountSettingsActivity.this)) {

            FormBody formBody = null;
            String strApiUrl = ApiUrls.getLinkAccountUrl();

            switch (strReq) {
                case "getlinkedaccs":
                    formBody = new FormBody.Builder().add("m", strReq)
                            .add("authToken", UserPrefs.getAccessToken())
                            .build();
                    break;
                case "linkacc":
                    formBody = new FormBody.Builder().add("m", strReq)
                            .add("authToken", UserPrefs.getAccessToken())
                            .add("tUsername", userName)
                            .add("tAccType", accType)
                            .build();
                    break;
                case "unlinkacc":
                    formBody = new FormBody.Builder().add("m", strReq)
                            .add("authToken", UserPrefs.getAccessToken())
                            .add("tUsername", userName)
                            .build();
                    break;
            }

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(strApiUrl).post(formBody);
            Request request = requestBuilder.build();

            // Each call gets its own task. requestSend attaches the key and request, and must run
            // before execute starts it.
            AppRequestTask asyncTask = new AppRequestTask(AccountSettingsActivity.this);
            asyncTask.requestSend(strReq, request);
            asyncTask.execute();

        } else {
            // When offline, the Retry button calls this method again with the same arguments, so
            // the network check is repeated before anything is sent.
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface arg0, int arg1) {
                    sendLinkAccountActionRequest(strReq, userName, accType);
                }
            });
            builder.show();
        }
    }


    /**
     * Posts mFileTemp as the single multipart part "file", using the file's own name and the image
     * media type, with the auth token in an "auth-token" header. If building the body or request
     * throws, request stays null, so nothing is sent and the failure is only logged.
     */
    private void sendProfileImgUploadRequest() {
        MultipartBody multipartBody = null;
        Request request = null;
        if (NetworkUtils.isNetworkAvailable(AccountSettingsActivity.this)) {
            String strApiUrl = ApiUrls.profileImageUpload();
            Log.e(TAG, "IMG : " + mFileTemp.getName() + " PATH : " + mFileTemp.getAbsolutePath());
            try {
                multipartBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", mFileTemp.getName(),
                                RequestBody.create(UrlConstants.MEDIA_TYPE_IMAGE, mFileTemp))
                        .build();

                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.addHeader("auth-token", UserPrefs.getAccessToken())
                        .url(strApiUrl)
                        .post(multipartBody);

                request = requestBuilder.build();

            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "EXEC : " + e.getMessage());
            }

            // The task is started only when a request was built; the reply arrives under
            // "profile-image-upload".
            if (request != null) {
                AppRequestTask asyncTask = new AppRequestTask(AccountSettingsActivity.this);
                asyncTask.requestSend("profile-image-upload", request);
                asyncTask.execute();
            } else {
                Log.e(TAG, "Request is null");
            }

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (arg0, arg1) -> sendProfileImgUploadRequest());
            builder.show();
        }
    }

    /**
     * "default" is a marker for "no change". With it the body is {}; with a date such as
     * "1995-01-07" the body is {"birthday":"1995-01-07"}. Both forms use the "profile-update" key,
     * so the reply always stores the returned profile and refreshes the screen.
     */
    private void sendProfileRequest(String strBirthday) {
        Request request = null;
        if (NetworkUtils.isNetworkAvailable(AccountSettingsActivity.this)) {

            String strApiUrl = ApiUrls.profileUpdateUrl();

            try {
                JSONObject jsonObj = new JSONObject();
                // equals is called on strBirthday itself, so callers must pass a non-null value;
                // the callers here pass "default" or a formatted date.
                if (!strBirthday.equals("default")) {
                    jsonObj.put("birthday", strBirthday);
                }

                RequestBody bodyPostData = RequestBody.create(UrlConstants.JSON, jsonObj.toString());
                Request.Builder requestBuilder = new Request.Builder();
                requestBuilder.url(strApiUrl)
                        .addHeader("Content-Type", "application/json")
                        .addHeader("auth-token", UserPrefs.getAccessToken())
                        .post(bodyPostData);

                request = requestBuilder.build();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // request stays null if the JSON step threw, and it is handed to the task as it is.
            AppRequestTask asyncTask = new AppRequestTask(mContext);
            asyncTask.requestSend("profile-update", request);
            asyncTask.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
            builder.setTitle(getResources().getString(R.string.internet_error));
            builder.setMessage(getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(getResources().getString(R.string.btn_retry), (arg0, arg1) -> sendProfileRequest(strBirthday));
            builder.show();
        }
    }

    /**
     * Asks the server to send a verification mail, using form field m=verify_email plus the auth
     * token. The "verify-email" reply shows the server's message in a dialog. onCallBack triggers
     * this when a dialog reports "EMAIL".
     */
    private void sendVerifyEmailRequest() {
        if (NetworkUtils.isNetworkAvailable(mContext)) {

            FormBody formBody = new FormBody.Builder().add("m", "verify_email")
                    .add("authToken", UserPrefs.getAccessToken())
                    .build();

            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url("https://api.reader-service.example/api/v2/").post(formBody);
            Request request = requestBuilder.build();

            AppRequestTask asyncTask = new AppRequestTask(mContext);
            asyncTask.requestSend("verify-email", request);
            asyncTask.execute();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setTitle(mContext.getResources().getString(R.string.internet_error));
            builder.setMessage(mContext.getResources().getString(R.string.internet_error_message));
            builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
            builder.setPositiveButton(mContext.getResources().getString(R.string.btn_retry), (arg0, arg1) -> sendVerifyEmailRequest());
            builder.show();
        }
    }

    /**
     * Copies the stored profile from UserPrefs into the views. The picture is loaded through
     * Glide, circle-cropped, only when a non-empty URL is stored; otherwise the image view keeps
     * whatever it already shows. The placeholder and error image are the same default icon.
     */
    private void setValues() {
        tvUserNameText.setText(UserPrefs.getUserName());

        try {
            if (UserPrefs.getProfilePic() != null && !UserPrefs.getProfilePic().isEmpty()) {
                RequestOptions transformation = new RequestOptions();
                Glide.with(mContext)
                        .load(UserPrefs.getProfilePic())
                        .apply(transformation.circleCrop().placeholder(R.drawable.login_profile_icon).error(R.drawable.login_profile_icon))
                        .into(ivProfileImg);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        tvDisplayNameText.setText(UserPrefs.getDisplayName());
        tvBirthdayText.setText(UserPrefs.getBirthday());
        tvGenderText.setText(UserPrefs.getGender());
        tvEmailText.setText(UserPrefs.getEmail());
        tvPhoneNumberText.setText(UserPrefs.getMobile());
        tvAboutText.setText(UserPrefs.getAboutMe());

    }

    /**
     * Opens the crop screen on mFileTemp with a 1:1 aspect and a 150×150 output, with scaling on.
     * Its result returns under REQUEST_CODE_CROP_IMAGE and leads to the upload.
     */
    private void startCropImage() {
        Intent intent = new Intent(this, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);

        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);

        startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
    }

    /**
     * The camera writes the full image to the EXTRA_OUTPUT Uri. So onActivityResult does not read
     * image data from the result for this code; it only marks the step complete and crops
     * mFileTemp.
     */
    private void takePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri mImageCaptureUri;
            String state = Environment.getExternalStorageState();
            // When storage is mounted the camera writes to mFileTemp through the app's file
            // provider (another app may not be handed a file Uri). Otherwise it gets
            // InternalStorageContentProvider.CONTENT_URI.
            if (Environment.MEDIA_MOUNTED.equals(state)) {
                mImageCaptureUri = androidx.core.content.FileProvider.getUriForFile(this, "com.callazo.novel.provider", mFileTemp);
            } else {
                mImageCaptureUri = InternalStorageContentProvider.CONTENT_URI;
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
        } catch (ActivityNotFoundException e) {
            Log.d(TAG, "cannot take picture", e);
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1, writing only the bytes actually read each
     * time. A 2500-byte stream, for example, is written as 1024, 1024, then 452 bytes. Neither
     * stream is closed here; the caller closes both.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }


    /**
     * Locale.US keeps the digits ASCII on any device. For example, picking year 1995, month index
     * 0 and day 7 sends "1995-01-07".
     */
    private void update() {
        birthday = myCalendar.getTime();
        sendProfileRequest(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(birthday));
    }

    /**
     * Wires the three Facebook listeners used by the link flow. The login callback keeps only the
     * token string or shows an error. profileTracker turns a new profile into a Graph "me" request
     * and a "linkacc" call. accessTokenTracker keeps the token that the Graph request needs.
     * onDestroy stops both trackers.
     */
    public void loginFacebook() {

        fbLoginManager.registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {
            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                // Success only records the token string. Linking does not start here; it starts
                // from profileTracker once the SDK reports the new current profile.
                fb_token = loginResult.getAccessToken().getToken();
            }

            @Override
            public void onCancel() {
                // A cancelled login is reported with the same error dialog as a failure. The
                // checkbox has already been checked by the click and is left as it is.
                AppSettings.showAlertDialog(AccountSettingsActivity.this, "Facebook Error", "Error on Connection");
            }

            @Override
            public void onError(com.facebook.FacebookException error) {
                AppSettings.showAlertDialog(AccountSettingsActivity.this, "Facebook Error", error.getMessage());
            }
        });

        profileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged(
                    Profile oldProfile,
                    Profile currentProfile) {
                // currentProfile is null after a logout, and in that case no Graph request is
                // made.
                profile = currentProfile;
                if (profile != null) {
                    // Built with the accessToken field, which accessTokenTracker fills. Which keys
                    // appear in the reply depends on the read permissions requested in the
                    // checkbox handler.
                    GraphRequest request = GraphRequest.newMeRequest(AccountSettingsActivity.this.accessToken, (fbObjJo, response) -> {
                        try {
                            boolean fbF, fbL, g, hasEmail;
                            // These flags record which optional keys are present. "id" is always
                            // read, and "name" is read when "first_name" is absent; if a required
                            // key is missing, getString throws, the catch below swallows it, and
                            // no link request is sent.
                            fbF = fbObjJo.has("first_name");
                            fbL = fbObjJo.has("last_name");
                            g = fbObjJo.has("gender");
                            hasEmail = fbObjJo.has("email");
                            facebookId = fbObjJo.getString("id");
                            // The picture URL is derived from the id alone, in the form
                            // graph.facebook.com/{id}/picture?type=normal.
                            profileImage = "https://graph.facebook.com/" + facebookId + "/picture?type=normal";
                            if (fbF) {
                                firstname = fbObjJo.getString("first_name");
                            } else {
                                firstname = fbObjJo.getString("name");
                            }
                            if (fbL) {
                                lastname = fbObjJo.getString("last_name");
                            }
                            if (g) {
                                gender = fbObjJo.getString("gender");
                            }
                            if (hasEmail) {
                                email = fbObjJo.getString("email");
                            }
                            // Sends the Facebook id as tUsername with account type "F". The reply
                            // is handled under "linkacc", which on success refreshes the
                            // linked-account list.
                            sendLinkAccountActionRequest("linkacc", facebookId, "F");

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
            protected void onCurrentAccessTokenChanged(
                    AccessToken oldAccessToken,
                    AccessToken currentAccessToken) {
                // A null token, as after logout, leaves the previous token in place.
                if (currentAccessToken != null) {
                    accessToken = currentAccessToken;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        boolean bComplete = false;
        // Every result is forwarded to the Facebook SDK first, whatever its request code, so its
        // login result is handled even though this switch has no case for it.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results stop here, so a cancelled crop or camera leaves the current
        // picture untouched.
        if (resultCode != RESULT_OK)
            return;
        switch (requestCode) {
            case REQUEST_CODE_GALLERY:
                try {
                    // The picked content is copied into mFileTemp because the crop screen takes a
                    // file path. bComplete is set only after the copy and both closes succeed.
                    InputStream inputStream = getContentResolver().openInputStream(Objects.requireNonNull(data.getData()));
                    FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                    copyStream(inputStream, fileOutputStream);
                    fileOutputStream.close();
                    inputStream.close();
                    bComplete = true;

                } catch (Exception e) {
                    Log.e(TAG, "Error while creating temp file", e);
                }
                break;
            case REQUEST_CODE_TAKE_PICTURE:
                // The camera has already written into mFileTemp through EXTRA_OUTPUT, so the crop
                // can start straight away.
                bComplete = true;
                break;
            case REQUEST_CODE_CROP_IMAGE:
                // With no "image-path" extra the method returns at once, which also skips
                // super.onActivityResult.
                croppedImgPath = data.getStringExtra("image-path");
                if (croppedImgPath == null) {
                    return;
                }
                // Shows the decoded mFileTemp right away. The upload reply later stores the new
                // URL in UserPrefs but does not reload this view.
                Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
                ivProfileImg.setImageBitmap(bitmap);
                sendProfileImgUploadRequest();

                break;

        }
        // Only the gallery and camera cases set bComplete. The crop case never does, so a crop
        // result does not start another crop.
        if (bComplete) {
            startCropImage();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every reply first closes any progress dialog, then is parsed as JSON with a "status" key.
     * "verify-email" and "profile-update" compare the status exactly, while the link and image
     * cases ignore case. A JSONException in any case is printed and otherwise ignored.
     */
    @Override
    public void onAppRequestComplete(String strReq, String resultResponse, int responseCode) {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();

        switch (strReq) {
            case "verify-email":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);
                    String response = responseObj.getString("status");

                    if (response.equals("SUCCESS")) {
                        String message = responseObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setNeutralButton(mContext.getResources().getString(R.string.ok), null);
                        builder.show();

                    } else if (response.equals("ERROR")) {
                        String message = responseObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setNeutralButton(mContext.getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(mContext, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            // With exactly one entry, an "F" account shows "Connected" plus its first name and
            // checks the box, while a "G" account resets the Facebook row to "tap to connect".
            // With two or more entries, a "G" entry only stores its username, so it cannot undo
            // the Facebook row set by an "F" entry. An empty array resets the row. For example,
            // [{acc_type:"G",username:"u1"}] leaves the box unchecked and stores "u1".
            case "getlinkedaccs":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);
                    String response = responseObj.getString("status");
                    if (response.equalsIgnoreCase("SUCCESS")) {

                        JSONObject dataObj = responseObj.getJSONObject("data");
                        JSONArray linksObj = dataObj.getJSONArray("linkedAccounts");
                        if (linksObj != null && linksObj.length() > 0) {
                            for (int i = 0; i < linksObj.length(); i++) {
                                JSONObject acctObj = linksObj.getJSONObject(i);
                                if (linksObj.length() < 2) {
                                    if (acctObj.getString("acc_type").equals("F")) {
                                        ((TextView) findViewById(R.id.tvFbAccountName)).setText("Connected " + acctObj.getString("first_name"));
                                        ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(true);
                                        UserPrefs.setUserNameLinkedF(acctObj.getString("username"));
                                    } else if (acctObj.getString("acc_type").equals("G")) {
                                        ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.tap_to_connect);
                                        ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(false);
                                        UserPrefs.setUserNameLinkedG(acctObj.getString("username"));
                                    }
                                } else {
                                    if (acctObj.getString("acc_type").equals("F")) {
                                        ((TextView) findViewById(R.id.tvFbAccountName)).setText("Connected " + acctObj.getString("first_name"));
                                        ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(true);
                                        UserPrefs.setUserNameLinkedF(acctObj.getString("username"));
                                    } else if (acctObj.getString("acc_type").equals("G")) {
                                        UserPrefs.setUserNameLinkedG(acctObj.getString("username"));
                                    }
                                }
                            }
                        } else {
                            ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.tap_to_connect);
                            ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(false);
                        }

                    } else if (response.equalsIgnoreCase("FAIL")) {
                        String message = responseObj.getString("message");
                        String code = responseObj.getString("code");
                        // Any code other than empty or "113" shows the message with its code.
                        // Otherwise the Facebook row is laid out from UserPrefs.getLoginWith: "F"
                        // hides the checkbox and shows the logged-in-via-Facebook text, "G" hides
                        // the whole row, and any other value shows the row unchecked.
                        if (code != null && !code.equals("") && !code.equals("113")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage(message + "\n Code : " + code);
                            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                            builder.show();
                        } else {
                            if (UserPrefs.getLoginWith().equals("F")) {
                                findViewById(R.id.cbFacebook).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.currently_login_via_fb);
                            } else if (UserPrefs.getLoginWith().equals("G")) {
                                findViewById(R.id.llFacebook).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.llFacebook).setVisibility(View.VISIBLE);
                                findViewById(R.id.cbFacebook).setVisibility(View.VISIBLE);
                                ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(false);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.tap_to_connect);
                            }
                        }
                    } else {
                        Toast.makeText(AccountSettingsActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // A successful link shows a toast and re-requests "getlinkedaccs", so the row is
            // redrawn from the server's list rather than set locally. A FAIL reply follows the
            // same code rules as "getlinkedaccs".
            case "linkacc":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);
                    String response = responseObj.getString("status");
                    if (response.equalsIgnoreCase("SUCCESS")) {
                        displayToast("LINKED Successfully");
                        sendLinkAccountActionRequest("getlinkedaccs", "", "");
                    } else if (response.equalsIgnoreCase("FAIL")) {
                        String message = responseObj.getString("message");
                        String code = responseObj.getString("code");
                        if (code != null && !code.equals("") && !code.equals("113")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage(message + "\n Code : " + code);
                            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                            builder.show();
                        } else {
                            if (UserPrefs.getLoginWith().equals("F")) {
                                findViewById(R.id.cbFacebook).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.currently_login_via_fb);
                            } else if (UserPrefs.getLoginWith().equals("G")) {
                                findViewById(R.id.llFacebook).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.llFacebook).setVisibility(View.VISIBLE);
                                findViewById(R.id.cbFacebook).setVisibility(View.VISIBLE);
                                ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(false);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.tap_to_connect);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Handled like "linkacc": success re-reads the list, and FAIL uses the same code rules
            // and row layout.
            case "unlinkacc":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);
                    String response = responseObj.getString("status");
                    if (response.equalsIgnoreCase("SUCCESS")) {
                        displayToast("UNLINKED Successfully");
                        sendLinkAccountActionRequest("getlinkedaccs", "", "");
                    } else if (response.equalsIgnoreCase("FAIL")) {
                        String message = responseObj.getString("message");
                        String code = responseObj.getString("code");
                        if (code != null && !code.equals("") && !code.equals("113")) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
                            builder.setTitle("Alert");
                            builder.setMessage(message + "\n Code : " + code);
                            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                            builder.show();
                        } else {
                            if (UserPrefs.getLoginWith().equals("F")) {
                                findViewById(R.id.cbFacebook).setVisibility(View.GONE);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.currently_login_via_fb);
                            } else if (UserPrefs.getLoginWith().equals("G")) {
                                findViewById(R.id.llFacebook).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.llFacebook).setVisibility(View.VISIBLE);
                                findViewById(R.id.cbFacebook).setVisibility(View.VISIBLE);
                                ((CheckBox) findViewById(R.id.cbFacebook)).setChecked(false);
                                ((TextView) findViewById(R.id.tvFbAccountName)).setText(R.string.tap_to_connect);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // All seven getString calls run before any setter, so a missing key throws before
            // anything is stored. Each value is stored only when it is non-empty and not the text
            // "null", which is what org.json's getString returns for a JSON null. That keeps
            // server nulls from overwriting stored values.
            case "profile-update":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);

                    String response = responseObj.getString("status");

                    if (response.equals("SUCCESS")) {

                        JSONObject profile = responseObj.getJSONObject("profile");

                        String display_name = profile.getString("display_name");
                        String last_name = profile.getString("last_name");
                        String birthday = profile.getString("birthday");
                        String gender = profile.getString("gender");
                        String email = profile.getString("email");
                        String mobile_no = profile.getString("mobile_no");
                        String image = profile.getString("image");

                        if (display_name != null && !display_name.equals("") && !display_name.equals("null")) {
                            UserPrefs.setDisplayName(display_name);
                        }
                        if (last_name != null && !last_name.equals("") && !last_name.equals("null")) {
                            UserPrefs.setLastName(last_name);
                        }
                        if (birthday != null && !birthday.equals("") && !birthday.equals("null")) {
                            UserPrefs.setBirthday(birthday);
                        }
                        if (gender != null && !gender.equals("") && !gender.equals("null")) {
                            UserPrefs.setGender(gender);
                        }
                        if (email != null && !email.equals("") && !email.equals("null")) {
                            UserPrefs.setEmail(email);
                        }
                        if (mobile_no != null && !mobile_no.equals("") && !mobile_no.equals("null")) {
                            UserPrefs.setMobile(mobile_no);
                        }
                        if (image != null && !image.equals("") && !image.equals("null"))
                            UserPrefs.setProfilePic(image);

                    } else if (response.equals("ERROR")) {
                        String message = responseObj.getString("message");
                        AlertDialog.Builder builder = new AlertDialog.Builder(AccountSettingsActivity.this);
                        builder.setTitle("Alert");
                        builder.setMessage(message);
                        builder.setNeutralButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    } else {
                        Toast.makeText(AccountSettingsActivity.this, "Oh! something went wrong.", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after every outcome, including a parse failure, so the views always show
                // what UserPrefs holds.
                setValues();
                break;
            // On success the returned "image" URL becomes the stored profile picture. Whatever the
            // status or parse result, mFileTemp is deleted afterwards, so the next pick starts
            // with a fresh file.
            case "profile-image-upload":
                try {
                    JSONObject responseObj = new JSONObject(resultResponse);
                    String response = responseObj.getString("status");

                    if (response.equalsIgnoreCase("SUCCESS")) {

                        String img = responseObj.getString("image");
                        UserPrefs.setProfilePic(img);
                        displayToast("Image Updated Successfully");

                    } else if (response.equalsIgnoreCase("ERROR")) {
                        displayToast("Image not updated Please Try Later");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (mFileTemp.exists()) {
                    mFileTemp.delete();
                }
                break;
        }
    }


    /**
     * Only closes the progress dialog and logs. There is no retry and no message to the user, so
     * the screen keeps its previous values.
     */
    @Override
    public void onAppRequestError(String errorResponse) {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        if (errorResponse != null)
            Log.e(TAG, errorResponse);

    }

    /**
     * Any open dialog is closed before a new one is shown, so at most one is ever visible.
     * "getlinkedaccs" is not in the list, so the refresh that onResume starts runs without a
     * blocking dialog.
     */
    @Override
    public void onAppRequestStart(String strReq) {
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        if (strReq.equals("profile-update") || strReq.equals("profile-image-upload") || strReq.equals("linkacc") || strReq.equals("unlinkacc") || strReq.equals("verify-email")) {
            this.progressDialog = ProgressDialog.show(mContext,
                    mContext.getResources().getString(R.string.please_wait),
                    mContext.getResources().getString(R.string.fetching_data)
            );
        }
    }

    /**
     * Edit dialogs report back by name. "ABOUT" redraws the about text from UserPrefs, "EMAIL"
     * requests a verification mail, and any other name is ignored.
     */
    @Override
    public void onCallBack(String strName) {
        switch (strName) {
            case "ABOUT":
                tvAboutText.setText(UserPrefs.getAboutMe());
                break;
            case "EMAIL":
                sendVerifyEmailRequest();
                break;
            default:
                break;
        }
    }

    /**
     * Label and value ids share each case, so either view opens the same editor.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_backBtn:
                KeyboardUtils.hide_keyboard(this);
                finish();
                break;
            case R.id.llProfileImg:
                AnalyticsEvents.sendEvent(TAG, "button_click", "Edit Profile Picture");
                popUpSelectImage();
                break;
            case R.id.tvDisplayName:
            case R.id.tvDisplayNameText:
                // The name and gender cases open the same dialog class and differ only in the
                // fragment tag, "N" or "G".
                NameGenderEditDialog mn = new NameGenderEditDialog();
                mn.show(getSupportFragmentManager(), "N");
                break;
            case R.id.tvGender:
            case R.id.tvGenderText:
                NameGenderEditDialog mg = new NameGenderEditDialog();
                mg.show(getSupportFragmentManager(), "G");
                break;
            case R.id.tvAbout:
            case R.id.tvAboutText:
                AboutMeDialog mb = new AboutMeDialog();
                mb.show(getSupportFragmentManager(), "");
                break;
            case R.id.tvBirthday:
            case R.id.tvBirthdayText:
                // The picker opens at myCalendar, which holds the last date picked or today's
                // date, and its listener sends the choice straight to the server.
                new DatePickerDialog(AccountSettingsActivity.this, birthdayListener, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.tvEmail:
            case R.id.tvEmailText:
                EmailEditDialog mae = new EmailEditDialog();
                mae.show(getSupportFragmentManager(), "");
                break;
            case R.id.tvPhoneNumber:
            case R.id.tvPhoneNumberText:
                PhoneEditDialog mph = new PhoneEditDialog();
                mph.show(getSupportFragmentManager(), "");
                break;
            case R.id.tvPassword:
            case R.id.tvPasswordText:
                PasswordEditDialog mp = new PasswordEditDialog();
                mp.show(getSupportFragmentManager(), "login");
                break;
            case R.id.ivEmailVerify:
                // The reminder appears only while UserPrefs says the email is unverified; tapping
                // a verified icon does nothing.
                if (!UserPrefs.isVerifyEmail()) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setTitle("Verify!");
                    builder.setMessage("We sent you mail,Please verify email from you mail account.");
                    builder.setNeutralButton(mContext.getResources().getString(R.string.ok), null);
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        if (profileTracker != null)
            profileTracker.stopTracking();
        if (accessTokenTracker != null)
            accessTokenTracker.stopTracking();

        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The codes match popUpSelectImage: 0 is the camera permission and 1 is storage for the
        // gallery. A grant resumes the action the user chose, and an empty grantResults counts as
        // a denial.
        switch (requestCode) {
            case 0:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    takePicture();
                } else {
                    // A denial asks again at once with the same code, unless the user chose not to
                    // be asked again.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
                        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 0);
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
            case 1:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openGallery();
                } else {
                    // Uses the same re-ask rule as the camera case, for the storage permission.
                    if (androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                        androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                    Log.e("value", "Permission Denied, You cannot use local drive .");
                }
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The linked-account list is reloaded every time the activity resumes, including on return
        // from the Facebook login screen. TAG also names the screen view sent below.
        sendLinkAccountActionRequest("getlinkedaccs", "", "");

        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        // The dialog is dismissed on stop, but the request itself keeps running, and its callback
        // can still arrive and update the views later.
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
        super.onStop();
    }
}
