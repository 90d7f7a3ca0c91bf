/*
 * Builds the settings screen from a view binding and wires a click handler onto each row in
 * init(). Most handlers send a select event through AnalyticsEvents, then open an activity, a view
 * intent, a share dialog or a confirmation dialog. UserPrefs is the shared state: its login flag
 * decides which screen the wallet, subscription and orders rows open, and which rows are visible
 * on resume and after logout. The update check creates appUpdateManager on demand, and onResume
 * reuses it to resume an update once it exists. Clearing the cache removes the app cache directory
 * through the recursive deleteDir().
 */
package com.callazo.novel.ui.activity;

import com.callazo.novel.ui.composeActivity.WalletComposeActivity;
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity;
import com.callazo.novel.ui.composeActivity.HelpCenterComposeActivity;
import app.binding.ActivitySettingBinding;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import app.prefs.UserPrefs;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.callazo.novel.R;
import com.callazo.novel.ui.common.ShareDialog;

import java.io.File;

import org.jetbrains.annotations.Nullable;

/**
 * Settings screen. Rows for wallet, subscription and orders send the user to LoginSelectionComposeActivity instead
 * when UserPrefs.INSTANCE.isUserLogIn() is false.
 */
public final class SettingActivity extends BaseActivity {
    /**
     * Set in onCreate before init() runs; every click handler and onResume dereference it, so it
     * must be inflated first.
     */
    private ActivitySettingBinding binding;
    /**
     * Used both as the log tag and as the screen name sent with each screen-view event.
     */
    private final String tag = SettingActivity.class.getSimpleName();
    /**
     * Stays null until the user first taps the update row in this activity instance; onResume
     * treats null as "no check has run" and skips the resume step.
     */
    private AppUpdateManager appUpdateManager;
    /**
     * Passed to startUpdateFlowForResult so the update flow's result can be told apart from other
     * activity results.
     */
    private final int myRequestCode = 1007;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflation has to come before init(), which reads binding's header and row views.
        binding = ActivitySettingBinding.inflate(getLayoutInflater());
        // The view returned by getRoot_2() becomes the content view, so the views the handlers use
        // live in this hierarchy.
        setContentView(binding.getRoot_2());

        init();

    }

    private void init() {
        binding.header.tvPageTitle.setText(getResources().getString(R.string.settings));
        binding.header.ivBackBtn.setOnClickListener(v -> {
            this.finish();
        });
        binding.tvAccountSettings.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Account Settings");
            Intent intent = new Intent(SettingActivity.this, AccountSettingsActivity.class);
            startActivity(intent);
        });
        binding.tvMyWallet.setOnClickListener(v -> {
            Intent intent;
            // The analytics event is sent only on the logged-in branch. A logged-out tap opens
            // LoginSelectionComposeActivity with no event.
            if (UserPrefs.INSTANCE.isUserLogIn()) {
                com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
                analytics.sendSelectEvent("btn_click", "My Wallet");
                intent = new Intent(SettingActivity.this, WalletComposeActivity.class);
            } else {
                intent = new Intent(SettingActivity.this, LoginSelectionComposeActivity.class);
            }
            startActivity(intent);
        });
        // The code may be null; "ms".equals(null) and "id".equals(null) are both false, so null
        // falls through to English.
        String selectedLang = UserPrefs.INSTANCE.getLanguageCode();
        // Only "ms" and "id" get their own labels; any other code, such as "en" or "fr", shows
        // "English". The label is set once here.
        binding.tvLanguage.setText("ms".equals(selectedLang) ? "Bahasa Malaysia" : "id".equals(selectedLang) ? "Bahasa Indonesia" : "English");
        // The label and its separate button both open the same language dialog.
        binding.tvLanguageBtn.setOnClickListener(v -> setUpLanguage());
        binding.tvLanguage.setOnClickListener(v -> setUpLanguage());
        binding.tvRecommend.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Recommend to Friends");
            // Passes this activity plus a title string and a body string to ShareDialog, then
            // shares with option 0.
            new ShareDialog(SettingActivity.this, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!", "Join me on ReadNest: a mobile social reading app to get unlimited books and novels for FREE! http://get.readnest.example/?c=4jbgz1\n\nReadNest adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. Melalui ReadNest, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.readnest.example.\n").shareOn(0);
        });

        binding.tvCommunity.setOnClickListener(v -> {

            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Community");
            Intent viewIntent =
                    new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://www.facebook.com/readnest/"));
            startActivity(viewIntent);
        });
        binding.tvHelp.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Help");
            Intent intent = new Intent(SettingActivity.this, HelpCenterComposeActivity.class);
            startActivity(intent);
        });
        binding.tvCheckUpdates.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Update App");
            checkUpdateAvailable();
        });
        binding.tvClearCache.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Clear Cache");
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingActivity.this);
            builder.setTitle(getResources().getString(R.string.clear_cache));
            builder.setMessage(getResources().getString(R.string.clear_cache_msg));
            builder.setNeutralButton(getResources().getString(R.string.cancel), null);
            // Only the positive button clears; the neutral button has a null listener, so it just
            // dismisses the dialog.
            builder.setPositiveButton(getResources().getString(R.string.clear_cache), (dialogInterface, i) -> {
                try {
                    // Passes the cache directory itself, so deleteDir() removes its contents and
                    // then tries to remove the directory.
                    deleteDir(getApplicationContext().getCacheDir());
                    // The toast follows whenever deleteDir() returns without throwing, whatever
                    // boolean it returns.
                    displayToast(getResources().getString(R.string.clear_cache_toast));

                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
            builder.show();
        });


        binding.tvAboutUs.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "About");
            Intent intent = new Intent(SettingActivity.this, AboutActivity.class);
            startActivity(intent);
        });
        binding.tvSubscription.setOnClickListener(v -> {
            Intent intent;
            // When logged in, opens the Play Store subscriptions page for this package via an
            // ACTION_VIEW intent; when logged out, the login screen opens with no analytics event.
            if (UserPrefs.INSTANCE.isUserLogIn()) {
                com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
                analytics.sendSelectEvent("btn_click", "My Subscription");
                intent = new Intent(Intent.ACTION_VIEW)
                        .setData(Uri.parse("https://play.google.com/store/account/subscriptions?sku=premium_30d&package=com.callazo.novel"));
            } else
                intent = new Intent(SettingActivity.this, LoginSelectionComposeActivity.class);
            startActivity(intent);
        });
        binding.tvMyOrders.setOnClickListener(v -> {
            Intent intent;
            // Same login gate as the wallet and subscription rows.
            if (UserPrefs.INSTANCE.isUserLogIn()) {
                com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
                analytics.sendSelectEvent("btn_click", "My Orders");
                intent = new Intent(SettingActivity.this, OrdersHistoryActivity.class);
            } else
                intent = new Intent(SettingActivity.this, LoginSelectionComposeActivity.class);
            startActivity(intent);
        });
        binding.tvLogOut.setOnClickListener(v -> {
            com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
            analytics.sendSelectEvent("btn_click", "Logout");
            // The login state is read back after logout(), so the rows are hidden only if the flag
            // actually turned false.
            UserPrefs.INSTANCE.logout();
            if (!UserPrefs.INSTANCE.isUserLogIn()) {
                // Looks the rows up by id rather than through binding; they are the same views,
                // and onResume also sets their visibility from the login flag.
                findViewById(R.id.tvLogOut).setVisibility(View.GONE);
                findViewById(R.id.tvAccountSettings).setVisibility(View.GONE);
            }
            // The second logout call runs only when AccessToken.getCurrentAccessToken() returns non-null.
            if (AccessToken.getCurrentAccessToken() != null) {
                LoginManager.getInstance().logOut();
            }
            // The toast is shown after both logout steps whatever the login flag reads.
            displayToast("Successfully Logout");
            // Resets the writer-profile flag to 0 as part of logout.
            UserPrefs.INSTANCE.setShowWriterProfile(0);
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume, so coming back from LoginSelectionComposeActivity or a logout elsewhere
        // updates these rows.
        binding.tvLogOut.setVisibility(UserPrefs.INSTANCE.isUserLogIn() ? View.VISIBLE : View.GONE);
        binding.tvAccountSettings.setVisibility(UserPrefs.INSTANCE.isUserLogIn() ? View.VISIBLE : View.GONE);
        // Non-null only after checkUpdateAvailable() has run, so the resume step is skipped until
        // the user has checked for updates.
        if (appUpdateManager != null)
            onAppUpdate();

        // A screen-view event is sent on every resume, not just the first.
        com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
        analytics.sendScreenView(this.tag);
    }

    private void checkUpdateAvailable() {
        // Each tap creates a new manager and replaces the previous one; onResume then uses the
        // latest one.
        appUpdateManager = com.google.android.play.core.appupdate.AppUpdateManagerFactory.create(SettingActivity.this);
        Task<com.google.android.play.core.appupdate.AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            // Only status 2 starts the update flow. Any other value says no update is on offer.
            if (appUpdateInfo.updateAvailability() == 2) {
                // Logs at error level whether update type 1 is allowed, but startUpdateApp() runs
                // whatever that result is.
                Log.e(tag, "Update available : " + appUpdateInfo.isUpdateTypeAllowed(1));
                startUpdateApp(appUpdateInfo);
            } else {
                Log.e(tag, "Update not available");
                displayToast(R.string.current_api_is_newest);
            }
        }).addOnFailureListener(e -> displayToast(R.string.current_api_is_newest));
    }

    private void startUpdateApp(com.google.android.play.core.appupdate.AppUpdateInfo appUpdateInfo) {
        try {
            // Starts the flow with update type 1 and myRequestCode. A SendIntentException is only
            // printed, with no message to the user.
            appUpdateManager.startUpdateFlowForResult(appUpdateInfo, 1, this, myRequestCode);
        } catch (android.content.IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }

    // Resumes an update that is already in progress.
    private void onAppUpdate() {
        appUpdateManager.getAppUpdateInfo().addOnSuccessListener(appUpdateInfo -> {
            // Only value 3 restarts the flow; any other availability value does nothing on resume.
            if (appUpdateInfo.updateAvailability() == 3) {
                startUpdateApp(appUpdateInfo);
            }
        });
    }

    // Recursively deletes a file or a directory tree.
    private boolean deleteDir(File dir) {
        // Example: a cache dir holding file a and empty subdir b deletes a, then b, then the dir
        // itself. The first child that fails stops the walk and returns false, leaving the rest in
        // place.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // dir.list() can return null, for example on an I/O error; the loop is then skipped
            // and dir.delete() is still attempted.
            if (children != null) {
                for (String child : children) {
                    boolean success = deleteDir(new File(dir, child));
                    if (!success) {
                        return false;
                    }
                }
            }
        } else if (dir == null || !dir.isFile()) {
            return false;
        }
        // A directory is deleted only after its children, since File.delete() fails on a non-empty
        // directory.
        return dir.delete();
    }

    private void setUpLanguage() {
        // A new dialog fragment is created on every tap and shown with an empty tag.
        com.callazo.novel.fragments.LanguageDialogFragment dialogFragment = new com.callazo.novel.fragments.LanguageDialogFragment();
        dialogFragment.show(getSupportFragmentManager(), "");
    }


}
