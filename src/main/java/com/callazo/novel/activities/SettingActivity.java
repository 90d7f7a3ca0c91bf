/*
 * Builds a settings screen whose rows each lead to another screen, a dialog, a web page or a share
 * picker. onCreate inflates the layout and calls init, which sets fonts, makes this activity the
 * click listener of every row and shows the current language text. onResume re-reads login state
 * each time the screen comes to the front, so the logout and account rows appear only while a user
 * is logged in. onClick dispatches by view id; the recommend row queries installed plain-text
 * share targets and shows them in a grid dialog, where a pick sends a fixed invitation text
 * straight to that target.
 */
package com.callazo.novel.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.TextView;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.facebook.FacebookSdk;
import com.callazo.novel.R;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;
import com.callazo.novel.fragments.LanguageDialogFragment;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.model.AppSettings;
import com.callazo.novel.profile.AccountSettingsActivity;

import java.util.List;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
/**
 * {@link SettingActivity} is the setting page.
 * */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both as the screen name for the screen-view event and as the category of every
     * button-click event sent from this page.
     */
    private final String TAG = "Settings Screen";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Visibility is refreshed on every resume rather than only once in init, so a login
        // finished on a screen started from here (the wallet and subscription rows open the login
        // screen) is reflected when the user returns.
        findViewById(R.id.tvLogOut).setVisibility(UserPrefs.isUserLogIn() ? View.VISIBLE : View.GONE);
        findViewById(R.id.tvAccountSettings).setVisibility(UserPrefs.isUserLogIn() ? View.VISIBLE : View.GONE);
        AnalyticsEvents.sendScreenView(TAG);
    }

    /**
     * Initialize all the resources.
     * */
    public void init() {
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.settings));
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvAccountSettings)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMyWallet)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLanguageBtn)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLanguage)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvRecommend)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCommunity)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvHelp)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCheckUpdates)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvAboutUs)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvFeedback)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvSubscription)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvLogOut)).setTypeface(REGULAR);

        // One listener, this activity, serves every row, and onClick tells them apart by id, so a
        // new row needs both a line here and a matching case there.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvAccountSettings).setOnClickListener(this);
        findViewById(R.id.tvMyWallet).setOnClickListener(this);
        findViewById(R.id.tvLanguageBtn).setOnClickListener(this);
        findViewById(R.id.tvLanguage).setOnClickListener(this);
        findViewById(R.id.tvRecommend).setOnClickListener(this);
        findViewById(R.id.tvCommunity).setOnClickListener(this);
        findViewById(R.id.tvHelp).setOnClickListener(this);
        findViewById(R.id.tvCheckUpdates).setOnClickListener(this);
        findViewById(R.id.tvAboutUs).setOnClickListener(this);
        findViewById(R.id.tvFeedback).setOnClickListener(this);
        findViewById(R.id.tvSubscription).setOnClickListener(this);
        findViewById(R.id.tvLogOut).setOnClickListener(this);

        ((TextView) findViewById(R.id.tvLanguage)).setText(AppSettings.getLanguageText(this));
    }

    @Override
    public void onClick(View v) {
        // Each case runs its block and then breaks; any id without a case reaches default and
        // nothing happens.
        switch (v.getId()) {
            case R.id.iv_backBtn: {
                finish();
            }
            break;
            case R.id.tvAccountSettings: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Account Settings");
                startActivity(new Intent(SettingActivity.this, AccountSettingsActivity.class));
            }
            break;
            case R.id.tvMyWallet: {
                // Wallet and subscription use the same gate: logged-in users get an analytics
                // event and the target screen, while everyone else goes to the login screen with
                // no event sent.
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "My Wallet");
                    startActivity(new Intent(this, MyWalletActivity.class));
                } else {
                    startActivity(new Intent(this, SocialLoginActivity.class));
                }
            }
            break;
            // The empty block has no break, so a tap on the language button falls through into the
            // language label's case, and both open the same dialog.
            case R.id.tvLanguageBtn: {
            }
            case R.id.tvLanguage: {
                // A new dialog fragment is created on each tap and shown with an empty tag.
                LanguageDialogFragment fragment = new LanguageDialogFragment();
                fragment.show(getSupportFragmentManager(), "");
            }
            break;
            case R.id.tvRecommend: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Recommend to Friends");
                recommendFriends();
            }
            break;
            case R.id.tvCommunity: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Community");
                // The URL is handed to the system as a VIEW intent, so whichever browser or app
                // claims the link opens it.
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/storynest/"));
                startActivity(browserIntent);
            }
            break;
            case R.id.tvHelp: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Help");
                startActivity(new Intent(SettingActivity.this, HelpActivity.class));
            }
            break;
            case R.id.tvAboutUs: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "About");
                startActivity(new Intent(SettingActivity.this, AboutActivity.class));
            }
            break;
            case R.id.tvFeedback: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Feedback");
                startActivity(new Intent(SettingActivity.this, FeedbackActivity.class));
            }
            break;
            case R.id.tvSubscription: {
                if (UserPrefs.isUserLogIn()) {
                    AnalyticsEvents.sendEvent(TAG, "button_click", "My Subscription");
                    startActivity(new Intent(this, SubscriptionDetailActivity.class));
                } else {
                    startActivity(new Intent(this, SocialLoginActivity.class));
                }
            }
            break;
            case R.id.tvLogOut: {
                // Local login state is cleared first; the check that follows hides the logout and
                // account rows only if the user is actually logged out afterwards.
                UserPrefs.logout();
                if (!UserPrefs.isUserLogIn()) {
                    findViewById(R.id.tvLogOut).setVisibility(View.GONE);
                    findViewById(R.id.tvAccountSettings).setVisibility(View.GONE);
                }
                // The Facebook login session is separate from the app's own, and it is closed only
                // when a current access token exists.
                if (AccessToken.getCurrentAccessToken() != null) {
                    LoginManager.getInstance().logOut();
                }
                FacebookSdk.sdkInitialize(getApplicationContext());
                displayToast("Successfully Logout");
                // Resets the stored writer-profile flag to 0 as part of logout.
                UserPrefs.setShowWriterProfile(0);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Share the app through one of the installed share targets.
     */
    public void recommendFriends() {
        // The probe intent carries no extras and serves only to ask the package manager which
        // activities accept a plain-text ACTION_SEND; the returned list becomes the grid's data.
        // If any step throws, the stack trace is printed and no popup appears.
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
            sharePopup(resInfo);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds a dialog with no title bar and a transparent window background, so only the popup
     * layout shows. It fills the grid from resInfo and shows it; the adapter and the click handler
     * use the same list, so a grid position maps to the matching target.
     */
    private void sharePopup(List<ResolveInfo> resInfo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.popup_share_layout);
        GridView gridview = dialog.findViewById(R.id.gv_share);
        gridview.setAdapter(new SharePopUpGridAdapter(this, resInfo));
        // The dialog closes before the send is attempted, so it is gone whether or not the launch
        // succeeds.
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            String shareBody = "Join me on StoryNest: a mobile social reading app to get unlimited books and novels for FREE! http://get.storynest.example/?c=4jbgz1";
            // position indexes resInfo directly; for example, tapping the third cell sends to
            // resInfo.get(2).
            ResolveInfo info = resInfo.get(position);
            String pkgName = info.activityInfo.packageName;
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Mail apps get a subject and the longer message.
                if (pkgName.contains("gm") || pkgName.contains("email")) {
                    // The subject is set only on this branch; every other target receives the
                    // short body with no subject.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Saya dah jatuh cinta dengan app ini. Giliran anda pula!");
                    shareBody = "Join me on StoryNest: a mobile social reading app to get unlimited books and novels for FREE! http://get.storynest.example/?c=4jbgz1\n\nStoryNest adalah aplikasi sosial untuk membaca secara mudah alih dan platform penerbitan kreatif yang mampu menghubungkan pengguna di seluruh dunia. " +
                            "Melalui StoryNest, anda bukan sahaja boleh membaca novel kegemaran tanpa had tetapi juga menerbitkan novel anda sekali gus berhubung dengan para pembaca. Maklumat lanjut di www.storynest.example.\n";
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Naming the exact package and activity makes this an explicit intent, so the
                // chosen target opens without a second system chooser.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        dialog.show();
    }
}
