/*
 * Collects a support request from a signed-in user and sends it through the support-ticket view
 * model, along with a JSON description of the device and the latest purchase data. onCreate
 * inflates the layout. init then wires the header, the send button, and a progress dialog driven
 * by the view model's network state. For signed-in users a purchase check is started afterwards,
 * and its callback overwrites purchaseHistory. The Google account email is read only once the
 * accounts permission is granted, either at once in init or later in onRequestPermissionsResult,
 * and both values are read at the moment send is tapped.
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import app.binding.ActivityHelpCenterSupportBinding;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.lifecycle.LifecycleOwnerKt;

import com.callazo.novel.R;
import app.dialog.ProgressDialogs;
import app.dialog.AlertDialogs;

import kotlin.jvm.internal.Reflection;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;
import org.koin.android.ext.android.ComponentCallbackExtKt;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;

import com.callazo.novel.data.newrepository.NetworkState;

/**
 * Implements the purchase listener so that GooglePurchaseHelper can hand purchase data back
 * through purchaseResult.
 */
public final class HelpCenterSupportActivity extends BaseActivity implements com.callazo.novel.util.GooglePurchaseHelper.OnGooglePurchaseListener {

    private ActivityHelpCenterSupportBinding binding;

    /**
     * Set by getGoogleMail and otherwise left empty: no matching account, a refused permission or
     * a device below API 23 all keep it empty, and deviceInfo then leaves out the googleAccount
     * key.
     */
    @NotNull
    private String googleEmail = "";
    /**
     * Simple class name, sent as the screen name on every resume.
     */
    private final String tag = HelpCenterSupportActivity.class.getSimpleName();
    @NotNull
    private final Lazy viewModel$delegate;

    /**
     * Sent with every request and holds "NA" until purchaseResult replaces it. A request sent
     * before the purchase check answers, or by a user who was not signed in at onCreate, therefore
     * carries "NA".
     */
    @NotNull
    private String purchaseHistory = "NA";

    /**
     * Shown and dismissed by the network-state observer in init, so it has to be created before
     * that observer is registered.
     */
    private Dialog progressDialog;

    /**
     * LazyThreadSafetyMode.NONE means the lookup runs without locking, once, on the first
     * getViewModel call.
     */
    public HelpCenterSupportActivity() {
        // Resolves the view model lazily from the Koin root scope
        viewModel$delegate = LazyKt.lazy(LazyThreadSafetyMode.NONE, () -> ComponentCallbackExtKt.getKoin(this).getScopeRegistry().getRootScope()
                .get(Reflection.getOrCreateKotlinClass(com.callazo.novel.ui.viewmodel.SupportTicketViewModel.class), null, null));
    }

    /**
     * Upper-cases only the first character and keeps the rest as it is, so "acme" becomes "Acme"
     * and "Acme" is returned unchanged. Null or empty input gives "". A first character with no
     * upper-case form, such as a digit, comes back the same because toUpperCase returns it as is.
     */
    private final String capitalize(String text) {
        if (text == null || text.length() == 0) {
            return "";
        }
        char first = text.charAt(0);
        if (!Character.isUpperCase(first)) {
            first = Character.toUpperCase(first);
            StringBuilder builder = new StringBuilder();
            builder.append(first);
            String rest = text.substring(1);
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(rest, "this as java.lang.String).substring(startIndex)");
            builder.append(rest);
            text = builder.toString();
        }
        return text;
    }

    /**
     * Builds the device JSON sent with each request. deviceName and googleAccount are added only
     * when they are non-empty, while osVersion and the fixed app version name and code are always
     * added. A JSONException is printed, and the keys put before it are still returned.
     */
    private final String deviceInfo() {
        JSONObject deviceInfo = new JSONObject();
        try {
            if (getDeviceName().length() > 0) {
                deviceInfo.put("deviceName", getDeviceName());
            }

            if (googleEmail.length() > 0) {
                deviceInfo.put("googleAccount", googleEmail);
            }

            deviceInfo.put("osVersion", Build.VERSION.RELEASE);
            deviceInfo.put("appVersion", "5.2.80");
            deviceInfo.put("appVersionCode", 302);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = deviceInfo.toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(result, "deviceInfo.toString()");
        return result;
    }

    /**
     * Avoids naming the maker twice when the model already starts with it, using a case-sensitive
     * check. Manufacturer "acme" with model "X1" gives "Acme X1", and model "acme X1" gives "Acme
     * X1". Model "ACME X1" does not match, so it gives "Acme ACME X1".
     */
    private final String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(model, "model");
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(manufacturer, "manufacturer");
        return !StringsKt.startsWith(model, manufacturer, false) ? capitalize(manufacturer) + ' ' + model : capitalize(model);
    }

    /**
     * Takes the name of the first account whose type is "com.google" and stops there. If no
     * account matches, googleEmail keeps its earlier value. Any exception while reading accounts
     * is printed and swallowed, leaving the field as it was.
     */
    private final void getGoogleMail() {
        try {
            Account[] accounts = AccountManager.get(HelpCenterSupportActivity.this).getAccounts();
            kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(accounts, "get(this@HelpCenterSupportActivity).accounts");
            if (!(accounts.length == 0)) {
                for (Account account : accounts) {
                    String possibleEmail = account.name;
                    if (kotlin.jvm.internal.Intrinsics.areEqual(account.type, "com.google")) {
                        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(possibleEmail, "possibleEmail");
                        this.googleEmail = possibleEmail;
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final com.callazo.novel.ui.viewmodel.SupportTicketViewModel getViewModel() {
        return (com.callazo.novel.ui.viewmodel.SupportTicketViewModel) this.viewModel$delegate.getValue();
    }

    /**
     * On API 23 and above, reads the account at once when GET_ACCOUNTS is already granted (0 is
     * PERMISSION_GRANTED). Otherwise it asks for the permission, and onRequestPermissionsResult
     * does the read after the user answers. Below API 23 nothing is read and googleEmail stays
     * empty.
     */
    private final void googleMailId() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission("android.permission.GET_ACCOUNTS") != 0) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.GET_ACCOUNTS"}, 0);
            } else {
                getGoogleMail();
            }
        }
    }

    /**
     * Must run after onCreate assigns binding; each read of the field first throws
     * UninitializedPropertyAccessException if it is still null.
     */
    private final void init() {
        ActivityHelpCenterSupportBinding binding1 = this.binding;
        ActivityHelpCenterSupportBinding sendBinding = null;
        if (binding1 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }

        binding1.header.tvPageTitle.setText(getString(R.string.support));

        ActivityHelpCenterSupportBinding binding2 = this.binding;
        if (binding2 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }

        binding2.header.ivBackBtn.setOnClickListener(view -> finish());

        // Starting the account lookup here makes the email usually known before the user can tap
        // send.
        googleMailId();

        ActivityHelpCenterSupportBinding binding3 = this.binding;
        if (binding3 == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else sendBinding = binding3;

        // Checks run in a fixed order, and the first failure becomes the toast: empty feedback,
        // empty phone, trimmed phone shorter than 10 or longer than 13 characters, empty email,
        // then an email that fails isValidEmail. For example "98765 4321" has 10 characters and
        // passes, while "12345" fails the length check. Users who are not signed in skip all
        // checks and are sent to the login selection screen.
        sendBinding.tvSendBtn.setOnClickListener(view -> {
            String message;

            com.callazo.novel.util.AnalyticsEvents.Companion.sendSelectEvent("btn_click", "Send Feedback");

            if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) {
                com.callazo.novel.util.KeyboardUtils.hide_keyboard(HelpCenterSupportActivity.this);

                ActivityHelpCenterSupportBinding binding4 = binding;
                if (binding4 == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding4 = null;
                }
                if (StringsKt.trim(binding4.etFeedbackDetail.getText().toString()).toString().length() == 0) {
                    message = "Feedback can not be empty.";
                } else {
                    ActivityHelpCenterSupportBinding binding5 = binding;
                    if (binding5 == null) {
                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                        binding5 = null;
                    }
                    if (StringsKt.trim(binding5.etPhone.getText().toString()).toString().length() == 0) {
                        message = "Phone number can not be empty";
                    } else {
                        ActivityHelpCenterSupportBinding binding6 = binding;
                        if (binding6 == null) {
                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                            binding6 = null;
                        }
                        if (StringsKt.trim(binding6.etPhone.getText().toString()).toString().length() < 10) {
                            message = "Please enter a valid Phone Number";
                        } else {
                            ActivityHelpCenterSupportBinding binding7 = binding;
                            if (binding7 == null) {
                                kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                binding7 = null;
                            }
                            if (StringsKt.trim(binding7.etPhone.getText().toString()).toString().length() > 13) {
                                message = "Please enter a valid Phone Number";
                            } else {
                                ActivityHelpCenterSupportBinding binding8 = binding;
                                if (binding8 == null) {
                                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                    binding8 = null;
                                }
                                if (StringsKt.trim(binding8.etEmail.getText().toString()).toString().length() == 0) {
                                    message = "Email can not be empty";
                                } else {
                                    ActivityHelpCenterSupportBinding binding9 = binding;
                                    if (binding9 == null) {
                                        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        binding9 = null;
                                    }
                                    if (isValidEmail(StringsKt.trim(binding9.etEmail.getText().toString()).toString())) {
                                        com.callazo.novel.ui.viewmodel.SupportTicketViewModel viewModel = getViewModel();
                                        String accessToken = app.prefs.UserPrefs.INSTANCE.getAccessToken();
                                        // Throws if no access token is stored, so the request is
                                        // never built without one.
                                        kotlin.jvm.internal.Intrinsics.checkNotNull(accessToken);
                                        ActivityHelpCenterSupportBinding binding10 = binding;
                                        if (binding10 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            binding10 = null;
                                        }
                                        String feedback = StringsKt.trim(binding10.etFeedbackDetail.getText().toString()).toString();
                                        ActivityHelpCenterSupportBinding binding11 = binding;
                                        if (binding11 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                            binding11 = null;
                                        }
                                        String phone = StringsKt.trim(binding11.etPhone.getText().toString()).toString();
                                        ActivityHelpCenterSupportBinding emailBinding = null;
                                        ActivityHelpCenterSupportBinding binding12 = binding;
                                        if (binding12 == null) {
                                            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
                                        } else emailBinding = binding12;

                                        // Sends the trimmed fields, a freshly built device JSON
                                        // and the current purchaseHistory, then reacts to the
                                        // result. Only "SUCCESS" and "ERROR" statuses are handled
                                        // here; any other status is ignored by this observer.
                                        viewModel.helpCenterSupport(accessToken, feedback, phone, StringsKt.trim(emailBinding.etEmail.getText().toString()).toString(), deviceInfo(), purchaseHistory).observe(HelpCenterSupportActivity.this, response -> {
                                            String status = response.getStatus();
                                            if (kotlin.jvm.internal.Intrinsics.areEqual(status, "SUCCESS")) {
                                                displayToast("Feedback submitted successfully,Thank You.");
                                                finish();
                                            } else if (kotlin.jvm.internal.Intrinsics.areEqual(status, "ERROR")) {
                                                // Fallback text, used when the response has a null
                                                // or empty error message.
                                                String errMsg = "Sorry request FAIL, Try Again in a while.";
                                                if (!(response.getErrMsg() == null || response.getErrMsg().length() == 0)) {
                                                    errMsg = response.getErrMsg();
                                                }
                                                AlertDialogs.Companion.errorDialog(HelpCenterSupportActivity.this, errMsg, "").show();
                                            }
                                        });

                                        // Returning here skips the toast below, which is reached
                                        // only when a check has set message.
                                        return;
                                    } else message = "Please enter a valid Email";
                                }
                            }
                        }
                    }
                }

                displayToast(message);
            } else startActivity(new Intent(HelpCenterSupportActivity.this, LoginSelectionComposeActivity.class));
        });

        // Created before the observer below, which reads this field on every state change.
        progressDialog = ProgressDialogs.Companion.progressDialog(this, "", "");

        // LOADING shows the dialog and any other state dismisses it.
        getViewModel().getNetworkState().observe(HelpCenterSupportActivity.this, state -> {
            Dialog dialog = null;
            if (kotlin.jvm.internal.Intrinsics.areEqual(state, NetworkState.Companion.getLOADING())) {
                Dialog loadingDialog = progressDialog;
                if (loadingDialog == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                } else dialog = loadingDialog;

                dialog.show();
            } else {
                Dialog loadedDialog = progressDialog;
                if (loadedDialog == null) {
                    kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("progressDialog");
                } else dialog = loadedDialog;

                dialog.dismiss();
            }
        });
    }

    /**
     * Empty input fails before the pattern is tried. Otherwise the whole text must match
     * Patterns.EMAIL_ADDRESS, so surrounding spaces would fail, and this is why the callers trim
     * first.
     */
    private final boolean isValidEmail(CharSequence charSequence) {
        return !TextUtils.isEmpty(charSequence) && Patterns.EMAIL_ADDRESS.matcher(charSequence).matches();
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityHelpCenterSupportBinding inflate = ActivityHelpCenterSupportBinding.inflate(getLayoutInflater());
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        // Assigned before setContentView and init, both of which read the binding.
        this.binding = inflate;

        if (inflate == null) {
            kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }

        setContentView(inflate.getRoot_2());

        init();

        // Only signed-in users get a purchase check, and its answer arrives later through
        // purchaseResult.
        if (app.prefs.UserPrefs.INSTANCE.isUserLogIn()) {
            com.callazo.novel.util.GooglePurchaseHelper purchaseHelper = new com.callazo.novel.util.GooglePurchaseHelper(this, LifecycleOwnerKt.getLifecycleScope(this));
            purchaseHelper.setOnGooglePurchaseListener(this);
            purchaseHelper.checkPurchase("inapp");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NotNull String[] permissions, @NotNull int[] grantResults) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(permissions, "permissions");
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(grantResults, "grantResults");
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Reads the account only when the first result is granted (0). An empty result array,
        // which the platform delivers when the request is interrupted, leads to no read.
        if (!(grantResults.length == 0) && grantResults[0] == 0) getGoogleMail();
    }

    @Override
    protected void onResume() {
        // Reports a screen view each time the screen comes back to the front, not only on first
        // show.
        super.onResume();
        com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
        String screenTag = this.tag;
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(screenTag, "tag");
        analytics.sendScreenView(screenTag);
    }

    @Override
    public void purchaseResult(@NotNull String purchaseObj) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(purchaseObj, "purchaseObj");
        this.purchaseHistory = purchaseObj;
    }
}
