/*
 * Runs the account settings screen. It loads the profile by sending an empty update, shows the
 * stored profile fields, and lets the user edit them, change the picture, verify the email and
 * link or unlink Google and Facebook logins. Each server action goes through AccountViewModel and
 * returns an observable value. A matching on... handler stores the reply in UserPrefs and updates
 * the bound views. ProfileUpdateDialogs reports edits back through onUpdateProfile. One
 * activity-result launcher serves both Google sign-in and the image picker, and the requestCode
 * field tells handleActivityResult which of the two has returned.
 */
package com.callazo.novel.ui.activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphResponse;

import app.binding.ActivityAccountSettingsBinding;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;

import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult;

import com.github.dhaval2404.imagepicker.ImagePicker;

import app.prefs.UserPrefs;

import kotlin.jvm.functions.Function1;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.callazo.novel.R;
import com.callazo.novel.data.response.CommonResponse;
import com.callazo.novel.data.response.ErrorResponse;
import com.callazo.novel.data.response.LinkedAccount;
import com.callazo.novel.data.response.LinkedAccountsResponse;
import com.callazo.novel.data.response.ProfileImageResponse;
import com.callazo.novel.data.response.ProfileUpdateResponse;
import com.callazo.novel.data.response.UserProfile;
import com.callazo.novel.data.response.VerifyEmailResponse;
import app.dialog.AlertDialogs;
import com.callazo.novel.dialogwidgets.ProfileUpdateDialogs;
import app.dialog.ProgressDialogs;
import com.callazo.novel.ui.viewmodel.AccountViewModel;
import com.callazo.novel.util.AnalyticsEvents;

import com.github.dhaval2404.imagepicker.constant.ImageProvider;

import kotlin.jvm.internal.Intrinsics;

import com.callazo.novel.util.KeyboardUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.Unit;

import com.bumptech.glide.request.RequestOptions;

import com.callazo.novel.data.newrepository.NetworkState;

/**
 * Implements the dialog listener so each edit dialog can hand a key/value pair to onUpdateProfile,
 * which picks the server call to make.
 */
public final class AccountSettingsActivity extends BaseActivity implements ProfileUpdateDialogs.ProfileUpdateDialogListener {

    /**
     * The initializer resolves the view model the first time getViewModel runs. NONE mode does no
     * locking, so that first access must not race with another thread.
     */
    private final Lazy viewModelLazy = LazyKt.lazy(LazyThreadSafetyMode.NONE, new AccountSettingsActivityViewModelInitializer(this, null, null));
    private final String tag = AccountSettingsActivity.class.getSimpleName();
    private ActivityAccountSettingsBinding binding;
    /**
     * Created in init before the network-state observer is registered, so onNetworkStateChanged
     * always has a dialog to show or dismiss.
     */
    private Dialog progressDialog;
    // 1 = Google sign-in, 2 = profile image picker
    private int requestCode;
    /**
     * Assigned in initFbLogin; onFacebookCheckboxClicked uses it to log in and out.
     */
    private LoginManager loginManager;
    @NotNull
    private final CallbackManager fbCallbackManager;
    /**
     * Assigned in onCreate after init has attached the click listeners; the listeners only
     * dereference it when a row is tapped.
     */
    private ProfileUpdateDialogs updateDialogs;
    @Nullable
    private GoogleSignInClient googleSignInClient;

    public AccountSettingsActivity() {
        this.fbCallbackManager = CallbackManager.Factory.create();
    }

    /**
     * The stored user name identifies the account, and the two passwords come from the password
     * dialog via onUpdateProfile.
     */
    private void changePassword(String oldPassword, String newPassword) {
        getViewModel().changePassword(UserPrefs.INSTANCE.getUserName(), oldPassword, newPassword)
                .observe(this, this::onPasswordChanged);
    }

    private void onPasswordChanged(CommonResponse response) {
        // Only an exact "SUCCESS" counts; any other status, including null, shows the problem
        // message.
        displayToast(Intrinsics.areEqual(response.getStatus(), "SUCCESS") ? R.string.password_updated_successfully
                : R.string.password_updated_problem);
    }

    /**
     * Asks the server to send a verification mail. A missing access token makes checkNotNull throw
     * a NullPointerException before any request is sent.
     */
    private void emailVerify() {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.emailVerify(accessToken).observe(this, this::onEmailVerifyResult);
    }

    /**
     * A null status or one outside SUCCESS/FAIL/ERROR shows nothing.
     */
    private void onEmailVerifyResult(CommonResponse response) {
        String status = response.getStatus();
        if (status == null) {
            return;
        }
        AlertDialog.Builder builder;
        switch (status) {
            case "SUCCESS":
                builder = AlertDialogs.Companion.successDialog(this, "Verify!",
                        "We sent you mail,Please verify email from you mail account.");
                break;
            case "FAIL":
            case "ERROR": {
                String errMsg = response.getErrMsg();
                String message = errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg();
                builder = AlertDialogs.Companion.errorDialog(this, message, "");
                break;
            }
            default:
                return;
        }
        builder.show();
    }

    private void getLinkedAcc() {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.getLinkedAcc(accessToken).observe(this, this::onLinkedAccountsLoaded);
    }

    @SuppressLint("SetTextI18n")
    private void onLinkedAccountsLoaded(LinkedAccountsResponse response) {
        String status = response.getStatus();
        if (status == null) {
            return;
        }
        switch (status) {
            case "SUCCESS": {
                // A row whose type is missing from the list goes back to its cleared state
                if (binding.cbFacebook.getVisibility() == View.VISIBLE) {
                    binding.tvFbAccountName.setText(getString(R.string.tap_to_connect));
                    binding.cbFacebook.setChecked(false);
                }
                if (binding.cbGoogle.getVisibility() == View.VISIBLE) {
                    binding.tvGoogleAccountName.setText(getString(R.string.tap_to_connect));
                    binding.cbGoogle.setChecked(false);
                }
                Collection<LinkedAccount> linkedAccounts = response.getLinkedAccData().getLinkedAccounts();
                // A null or empty list leaves both visible rows in their cleared state.
                if (linkedAccounts != null && !linkedAccounts.isEmpty()) {
                    int size = response.getLinkedAccData().getLinkedAccounts().size();
                    for (int i = 0; i < size; i++) {
                        LinkedAccount linkedAcc = (LinkedAccount) response.getLinkedAccData().getLinkedAccounts().get(i);
                        String accType = linkedAcc.getAccType();
                        if (Intrinsics.areEqual(accType, "F")) {
                            binding.tvFbAccountName.setText("Connected " + linkedAcc.getFirstName());
                            binding.cbFacebook.setChecked(true);
                            UserPrefs.INSTANCE.setUserNameLinkedF(linkedAcc.getUsername());
                        } else if (Intrinsics.areEqual(accType, "G")) {
                            binding.tvGoogleAccountName.setText("Connected " + linkedAcc.getFirstName());
                            binding.cbGoogle.setChecked(true);
                            UserPrefs.INSTANCE.setUserNameLinkedG(linkedAcc.getUsername());
                        } else {
                            binding.tvFbAccountName.setText(getString(R.string.tap_to_connect));
                            binding.cbFacebook.setChecked(false);
                            binding.tvGoogleAccountName.setText(getString(R.string.tap_to_connect));
                            binding.cbGoogle.setChecked(false);
                        }
                    }
                }
                break;
            }
            case "FAIL":
            case "ERROR": {
                String message = response.getMessage();
                String text = message == null || message.length() == 0 ? "Request FAIL" : response.getMessage();
                // Messages carrying code 113 are not shown
                if (!text.contains("113")) {
                    displayToast(text);
                }
                break;
            }
        }
    }

    /**
     * The first call triggers the Koin lookup in the initializer; later calls return the same
     * instance.
     */
    private AccountViewModel getViewModel() {
        return (AccountViewModel) viewModelLazy.getValue();
    }

    /**
     * getResult throws ApiException when sign-in failed or was cancelled, and that case is only
     * logged. On success the Google account id is linked with type "G", and the account photo,
     * when present, becomes the stored profile picture.
     */
    private void handleGoogleLogin(Task<GoogleSignInAccount> task) {
        try {
            GoogleSignInAccount account = task.getResult(ApiException.class);
            Log.d(tag, "LogIn Successfully G+");
            String id = account.getId();
            Intrinsics.checkNotNull(id);
            linkAcc(id, "G");
            if (account.getPhotoUrl() != null) {
                UserPrefs.INSTANCE.setProfilePic(String.valueOf(account.getPhotoUrl()));
            }
            AnalyticsEvents.Companion.sendLoginEvent("g_plus");
        } catch (ApiException e) {
            Log.w(tag, "Google SignIn:failed code= " + e.getStatusCode());
        }
    }

    /**
     * Called from onCreate. registerForActivityResult must run before the activity is started,
     * which is why the launcher is created here and shared with both click handlers.
     */
    private void init() {
        binding.header.tvPageTitle.setText(getString(R.string.account_settings));
        binding.header.ivBackBtn.setOnClickListener(this::onBackClicked);
        // An empty update returns the current profile
        String emptyUpdate = new JSONObject().toString();
        updateProfile(emptyUpdate);
        ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(new StartActivityForResult(),
                this::handleActivityResult);
        binding.cbGoogle.setOnClickListener(view -> onGoogleCheckboxClicked(resultLauncher));
        binding.tvProfileImgText.setOnClickListener(view -> onProfileImageClicked(resultLauncher));
        binding.tvEmail.setOnClickListener(this::onEmailClicked);
        binding.tvPhoneNumber.setOnClickListener(this::onPhoneNumberClicked);
        binding.tvPassword.setOnClickListener(this::onPasswordClicked);
        binding.tvDisplayName.setOnClickListener(this::onDisplayNameClicked);
        binding.tvGender.setOnClickListener(this::onGenderClicked);
        binding.tvAbout.setOnClickListener(this::onAboutClicked);
        binding.ivEmailVerify.setOnClickListener(this::onEmailVerifyClicked);
        // Starts at the current date. The picker and its listener share this instance, so after a
        // selection the next picker opens on the chosen date.
        Calendar calendar = Calendar.getInstance();
        DatePickerDialog.OnDateSetListener onDateSelect = (picker, year, month, dayOfMonth) -> onBirthdaySelected(
                calendar, year, month, dayOfMonth);
        binding.tvBirthday.setOnClickListener(view -> onBirthdayClicked(onDateSelect, calendar));
        progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");
        getViewModel().getNetworkState().observe(this, this::onNetworkStateChanged);
        getViewModel().getErr().observe(this, this::showError);
    }

    private void onBackClicked(View view) {
        KeyboardUtils.hide_keyboard(this);
        finish();
    }

    private void onAboutClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit about text");
        updateDialogs.updateAbout("about");
    }

    private void onEmailVerifyClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "verify email");
        emailVerify();
    }

    /**
     * The picker's month is zero-based, as Calendar.MONTH is. For example, choosing 5 March 2001
     * gives month 2 and formats to "2001-03-05", which is sent as {"birthday":"2001-03-05"}.
     * Locale.US keeps the digits ASCII whatever the device language.
     */
    private void onBirthdaySelected(Calendar calendar, int year, int month, int dayOfMonth) {
        try {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            String birthDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
            String profileJson = new JSONObject().put("birthday", birthDate).toString();
            updateProfile(profileJson);
        } catch (JSONException e) {
            // sneakyThrow rethrows the checked JSONException unchanged, so this method needs no
            // throws clause.
            throw sneakyThrow(e);
        }
    }

    private void onBirthdayClicked(DatePickerDialog.OnDateSetListener onDateSelect, Calendar calendar) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit birth day");
        new DatePickerDialog(this, onDateSelect, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * Any state other than LOADING, such as success or failure, dismisses the dialog.
     */
    private void onNetworkStateChanged(NetworkState state) {
        if (Intrinsics.areEqual(state, NetworkState.Companion.getLOADING())) {
            progressDialog.show();
        } else {
            progressDialog.dismiss();
        }
    }

    private void showError(ErrorResponse error) {
        String message = error.getMessage();
        String text = message == null || message.length() == 0 ? "Request FAILED" : error.getMessage();
        AlertDialogs.Companion.errorDialog(this, text, "").show();
    }

    /**
     * Results with no data intent are dropped even when the result code is OK, and so are non-OK
     * results. requestCode was set by the click handler that launched the intent.
     */
    private void handleActivityResult(ActivityResult result) {
        if (result.getData() == null) {
            return;
        }
        if (result.getResultCode() == RESULT_OK) {
            if (requestCode == 1) {
                Task<GoogleSignInAccount> signedInAccountFromIntent = GoogleSignIn.getSignedInAccountFromIntent(result.getData());
                handleGoogleLogin(signedInAccountFromIntent);
            } else if (requestCode == 2) {
                try {
                    Log.e(tag, "Image picking Task OK");
                    Intent intent = result.getData();
                    Uri data = intent != null ? intent.getData() : null;
                    Intrinsics.checkNotNull(data);
                    // The picked image is shown at once with a circular crop, before the upload
                    // result arrives.
                    RequestBuilder<Drawable> request = Glide.with(this).load(data).apply(new RequestOptions().circleCrop());
                    request.into(binding.ivProfileImg);
                    Log.e(tag, "ImageFile :  " + data.getPath());
                    String path = data.getPath();
                    File file = path != null ? new File(path) : null;
                    if (file != null) {
                        profileImgUpdate(file);
                    }
                } catch (Exception e) {
                    Log.e(tag, "Error while creating temp file: " + e);
                }
            }
        }
    }

    /**
     * The click has already toggled the checkbox. If it is now checked, the user wants to link, so
     * sign-in is launched; if the client is null nothing is launched and the box stays checked. If
     * it is now unchecked, the stored linked user name is unlinked unless it is the "N" marker.
     */
    private void onGoogleCheckboxClicked(ActivityResultLauncher<Intent> resultLauncher) {
        if (binding.cbGoogle.isChecked()) {
            AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Google+ link acc");
            requestCode = 1;
            GoogleSignInClient client = googleSignInClient;
            if (client != null) {
                resultLauncher.launch(client.getSignInIntent());
            }
        } else if (!Intrinsics.areEqual(UserPrefs.INSTANCE.getUserNameLinkedG(), "N")) {
            unlinkAcc(UserPrefs.INSTANCE.getUserNameLinkedG());
        }
    }

    private void onProfileImageClicked(ActivityResultLauncher<Intent> resultLauncher) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit Profile Picture");
        requestCode = 2;
        // Requests a 1:1 crop, output limited to 150×150, and compress(1024). createIntent
        // delivers the intent to the callback, which starts it through the shared launcher after
        // requestCode has been set to 2.
        ImagePicker.Companion.with(this).provider(ImageProvider.BOTH).crop(1.0F, 1.0F).maxResultSize(150, 150).compress(1024).createIntent(new Function1<Intent, Unit>() {
            @Override
            public Unit invoke(Intent intent) {
                resultLauncher.launch(intent);
                return Unit.INSTANCE;
            }
        });
    }

    private void onEmailClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "update email");
        // Each edit dialog receives the profile key that onUpdateProfile later uses to pick the
        // request; the password dialog takes no key and so reaches that method's default branch.
        updateDialogs.updateEmail("email");
    }

    private void onPhoneNumberClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit phone number");
        updateDialogs.updatePhone("mobile_no");
    }

    private void onPasswordClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "change password");
        updateDialogs.updatePassword();
    }

    private void onDisplayNameClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit display name");
        updateDialogs.updateName("display_name");
    }

    private void onGenderClicked(View view) {
        AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Edit gender");
        updateDialogs.updateGender("gender");
    }

    /**
     * Registers the Facebook login callback. On success it asks the Graph "me" endpoint for the
     * listed fields, and onFacebookProfileLoaded links the account; cancel and error each show an
     * error dialog.
     */
    private void initFbLogin() {
        loginManager = LoginManager.getInstance();
        binding.cbFacebook.setOnClickListener(this::onFacebookCheckboxClicked);
        loginManager.registerCallback(fbCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                AlertDialogs.Companion.errorDialog(AccountSettingsActivity.this, "Couldn't connect to facebook.", "").show();
            }

            @Override
            public void onError(@NotNull FacebookException error) {
                AlertDialogs.Companion.errorDialog(AccountSettingsActivity.this, "Facebook error : " + error.getMessage(), "")
                        .show();
            }

            @Override
            public void onSuccess(@NotNull LoginResult result) {
                try {
                    AccessToken token = result.getAccessToken();
                    GraphRequest request = GraphRequest.newMeRequest(token, AccountSettingsActivity.this::onFacebookProfileLoaded);
                    Bundle parameters = new Bundle();
                    // Only "id" is read from the reply; the other fields are requested but not
                    // used.
                    parameters.putString("fields", "id,email,first_name,last_name");
                    request.setParameters(parameters);
                    request.executeAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * A null object means the Graph request returned no data, which is only logged. getString
     * throws JSONException when "id" is absent, and that exception is rethrown unchecked.
     */
    private void onFacebookProfileLoaded(JSONObject jsonObject, GraphResponse response) {
        if (jsonObject != null) {
            try {
                String id = jsonObject.getString("id");
                linkAcc(id, "F");
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }
        } else {
            Log.e(tag, "Fb login success result :: null");
        }
    }

    /**
     * Checked means link: login starts with the email and public_profile permissions. Unchecked
     * means unlink: any active Facebook SDK session is closed, then the stored linked user name is
     * unlinked unless it is "N".
     */
    private void onFacebookCheckboxClicked(View view) {
        if (binding.cbFacebook.isChecked()) {
            AnalyticsEvents.Companion.sendLoginEvent("facebook");
            loginManager.logIn(this, fbCallbackManager, Arrays.asList("email", "public_profile"));
        } else {
            AnalyticsEvents.Companion.sendSelectEvent("btn_click", "fb link acc");
            if (AccessToken.getCurrentAccessToken() != null) {
                loginManager.logOut();
            }
            if (!Intrinsics.areEqual(UserPrefs.INSTANCE.getUserNameLinkedF(), "N")) {
                unlinkAcc(UserPrefs.INSTANCE.getUserNameLinkedF());
            }
        }
    }

    /**
     * accType is "G" or "F" and tells the server which provider the id belongs to.
     */
    private void linkAcc(String id, String accType) {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.linkAcc(accessToken, id, accType).observe(this, this::onLinkAccResult);
    }

    private void onLinkAccResult(CommonResponse response) {
        String status = response.getStatus();
        if (status == null) {
            return;
        }
        switch (status) {
            case "SUCCESS":
                displayToast("LINKED Successfully");
                // Reloads the linked accounts so both checkboxes and labels reflect the server's
                // state.
                getLinkedAcc();
                break;
            case "FAIL":
            case "ERROR": {
                String errMsg = response.getErrMsg();
                String message = errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg();
                AlertDialogs.Companion.errorDialog(this, message, "").show();
                break;
            }
        }
    }

    private void profileImgUpdate(File file) {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.profileImgUpdate(accessToken, file).observe(this, this::onProfileImageUpdated);
    }

    private void onProfileImageUpdated(ProfileImageResponse response) {
        String status = response.getStatus();
        if (status == null) {
            return;
        }
        String message;
        switch (status) {
            case "SUCCESS":
                // Only the preference is updated, because handleActivityResult already showed the
                // picked image.
                UserPrefs.INSTANCE.setProfilePic(response.getImage());
                message = "Image Updated Successfully";
                break;
            case "FAIL":
            case "ERROR": {
                String errMsg = response.getErrMsg();
                message = errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg();
                break;
            }
            default:
                return;
        }
        displayToast(message);
    }

    /**
     * Only non-empty profile fields overwrite UserPrefs, so a field returned empty keeps its
     * stored value. The views are then filled from UserPrefs, not from the profile. For example, a
     * reply with email "" still shows the previously saved email.
     */
    private void setUIValues(UserProfile profile) {
        String displayName = profile.getDisplayName();
        if (displayName != null && displayName.length() != 0) {
            UserPrefs.INSTANCE.setDisplayName(profile.getDisplayName());
        }
        String lastName = profile.getLastName();
        if (lastName != null && lastName.length() != 0) {
            UserPrefs.INSTANCE.setLastName(profile.getLastName());
        }
        String birthday = profile.getBirthday();
        if (birthday != null && birthday.length() != 0) {
            UserPrefs.INSTANCE.setBirthday(profile.getBirthday());
        }
        String gender = profile.getGender();
        if (gender != null && gender.length() != 0) {
            UserPrefs.INSTANCE.setGender(profile.getGender());
        }
        String email = profile.getEmail();
        if (email != null && email.length() != 0) {
            UserPrefs.INSTANCE.setEmail(profile.getEmail());
        }
        String mobileNo = profile.getMobileNo();
        if (mobileNo != null && mobileNo.length() != 0) {
            UserPrefs.INSTANCE.setMobile(profile.getMobileNo());
        }
        String profileImage = profile.getProfileImage();
        if (profileImage != null && profileImage.length() != 0) {
            UserPrefs.INSTANCE.setProfilePic(profile.getProfileImage());
        }
        String about = profile.getAbout();
        if (about != null && about.length() != 0) {
            UserPrefs.INSTANCE.setAboutMe(profile.getAbout());
        }
        // The user name is never taken from the profile; it always comes from UserPrefs.
        binding.tvUserNameText.setText(UserPrefs.INSTANCE.getUserName());
        binding.tvEmailText.setText(UserPrefs.INSTANCE.getEmail());
        binding.tvPhoneNumberText.setText(UserPrefs.INSTANCE.getMobile());
        try {
            if (UserPrefs.INSTANCE.getProfilePic() != null) {
                String profilePic = UserPrefs.INSTANCE.getProfilePic();
                Intrinsics.checkNotNull(profilePic);
                // An empty picture value skips the load. A failed load falls back to the default
                // profile icon.
                if (profilePic.length() > 0) {
                    RequestBuilder<Drawable> request = Glide.with(this).load(UserPrefs.INSTANCE.getProfilePic())
                            .apply(new RequestOptions().circleCrop().placeholder(R.drawable.login_profile_icon)
                            .error(R.drawable.login_profile_icon));
                    request.into(binding.ivProfileImg);
                }
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        binding.tvDisplayNameText.setText(UserPrefs.INSTANCE.getDisplayName());
        binding.tvAboutText.setText(UserPrefs.INSTANCE.getAboutMe());
        binding.tvGenderText.setText(UserPrefs.INSTANCE.getGender());
        binding.tvBirthdayText.setText(UserPrefs.INSTANCE.getBirthday());
        verifyEmailUI();
    }

    private void unlinkAcc(String userName) {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        // The server identifies the link by the linked user name saved in onLinkedAccountsLoaded.
        viewModel.unlinkAcc(accessToken, userName).observe(this, this::onUnlinkAccResult);
    }

    private void onUnlinkAccResult(CommonResponse response) {
        String status = response.getStatus();
        if (status == null) {
            return;
        }
        switch (status) {
            case "SUCCESS":
                displayToast("UNLINKED Successfully");
                // As after linking, the list is reloaded so the rows match the server.
                getLinkedAcc();
                break;
            case "FAIL":
            case "ERROR": {
                String errMsg = response.getErrMsg();
                String message = errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg();
                AlertDialogs.Companion.errorDialog(this, message, "").show();
                break;
            }
        }
    }

    private void updateAboutMe(String aboutMe) {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.updateAboutMe(accessToken, aboutMe).observe(this, this::onAboutMeUpdated);
    }

    /**
     * Same handling as onProfileUpdated. A "FAIL" status is not reported here, unlike the link and
     * unlink handlers.
     */
    private void onAboutMeUpdated(ProfileUpdateResponse response) {
        String status = response.getStatus();
        if (Intrinsics.areEqual(status, "SUCCESS")) {
            UserProfile profile = response.getProfile();
            Intrinsics.checkNotNull(profile);
            setUIValues(profile);
        } else if (Intrinsics.areEqual(status, "ERROR")) {
            String errMsg = response.getErrMsg();
            displayToast(errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg());
        }
    }

    /**
     * profileJson holds only the keys being changed. The reply carries the full profile, which
     * setUIValues applies to every field.
     */
    private void updateProfile(String profileJson) {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.updateProfile(accessToken, profileJson).observe(this, this::onProfileUpdated);
    }

    private void onProfileUpdated(ProfileUpdateResponse response) {
        String status = response.getStatus();
        if (Intrinsics.areEqual(status, "SUCCESS")) {
            UserProfile profile = response.getProfile();
            Intrinsics.checkNotNull(profile);
            setUIValues(profile);
        } else if (Intrinsics.areEqual(status, "ERROR")) {
            String errMsg = response.getErrMsg();
            displayToast(errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg());
        }
    }

    private void verifyEmail() {
        AccountViewModel viewModel = getViewModel();
        String accessToken = UserPrefs.INSTANCE.getAccessToken();
        Intrinsics.checkNotNull(accessToken);
        viewModel.verifyEmail(accessToken).observe(this, this::onVerifyEmailResult);
    }

    private void onVerifyEmailResult(VerifyEmailResponse response) {
        String status = response.getStatus();
        if (Intrinsics.areEqual(status, "SUCCESS")) {
            // A verify code of 1 stores true; any other code stores false.
            UserPrefs.INSTANCE.setVerifyEmail(response.getVerifyCode() == 1);
            verifyEmailUI();
        } else if (Intrinsics.areEqual(status, "ERROR")) {
            String errMsg = response.getErrMsg();
            displayToast(errMsg == null || errMsg.length() == 0 ? "Request FAIL" : response.getErrMsg());
        }
    }

    /**
     * Reads only the stored flag, so it must run after UserPrefs has been updated.
     */
    private void verifyEmailUI() {
        binding.ivEmailVerify.setImageResource(UserPrefs.INSTANCE.isVerifyEmail() ? R.drawable.ic_verify_check
                : R.drawable.ic_verify_error);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAccountSettingsBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        GoogleSignInOptions googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .build();
        googleSignInClient = GoogleSignIn.getClient(this, googleSignInOptions);
        initFbLogin();
        init();
        updateDialogs = new ProfileUpdateDialogs(this);
        updateDialogs.setProfileUpdateDialogListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.Companion.sendScreenView(tag);
        String loginWith = UserPrefs.INSTANCE.getLoginWith();
        Locale locale = Locale.getDefault();
        String loginType = loginWith.toUpperCase(locale);
        if (Intrinsics.areEqual(loginType, "F")) {
            binding.tvPassword.setVisibility(View.GONE);
            binding.tvPasswordText.setVisibility(View.GONE);
            binding.cbFacebook.setVisibility(View.GONE);
            binding.tvFbAccountName.setText(getString(R.string.currently_login_via_fb));
            binding.tvGP.setVisibility(View.GONE);
            binding.tvGoogleAccountName.setVisibility(View.GONE);
            binding.cbGoogle.setVisibility(View.GONE);
        } else if (Intrinsics.areEqual(loginType, "G")) {
            binding.tvPassword.setVisibility(View.GONE);
            binding.tvPasswordText.setVisibility(View.GONE);
            binding.cbGoogle.setVisibility(View.GONE);
            binding.tvGoogleAccountName.setText(getString(R.string.currently_login_via_google));
            binding.tvFb.setVisibility(View.GONE);
            binding.tvFbAccountName.setVisibility(View.GONE);
            binding.cbFacebook.setVisibility(View.GONE);
        } else {
            binding.tvPassword.setVisibility(View.VISIBLE);
            binding.tvPasswordText.setVisibility(View.VISIBLE);
        }
        verifyEmail();
        getLinkedAcc();
    }

    @Override
    protected void onStop() {
        GoogleSignInClient googleSignInClient = this.googleSignInClient;
        if (googleSignInClient != null) {
            googleSignInClient.signOut();
        }
        super.onStop();
    }

    @Override
    public void onUpdateProfile(@NotNull String key, @NotNull String value) {
        try {
            switch (key) {
                case "gender":
                case "mobile_no":
                case "display_name":
                    break;
                case "about":
                    updateAboutMe(value);
                    return;
                case "email": {
                    String profileJson = new JSONObject().put(key, value).toString();
                    updateProfile(profileJson);
                    emailVerify();
                    return;
                }
                default:
                    // Any other key is a password change
                    changePassword(key, value);
                    return;
            }
            // Reached only by the three plain keys that break out of the switch.
            String profileJson = new JSONObject().put(key, value).toString();
            updateProfile(profileJson);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original exception is thrown as is. The
        // RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
