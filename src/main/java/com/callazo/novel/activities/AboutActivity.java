/*
 * Shows the app's about screen: it styles the text views, prints the installed version, and opens
 * one of three legal screens when its link is tapped, logging an analytics event first. onCreate
 * must inflate the layout before init runs, because init looks up every view by id.
 */
package com.callazo.novel.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callazo.novel.R;

import com.callazo.novel.util.AnalyticsEvents;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Resolves to the runtime class's simple name, here "AboutActivity", and is passed as the
     * analytics category for each link tap.
     */
    private final String TAG = getClass().getSimpleName();

	private void init(){

        ((TextView)findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.about_us));
        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);

        ((TextView)findViewById(R.id.tvAppName)).setTypeface(REGULAR);
        ((TextView)findViewById(R.id.tvAppVersion)).setTypeface(REGULAR);
        ((TextView)findViewById(R.id.tvTermsCond)).setTypeface(REGULAR);
        ((TextView)findViewById(R.id.tvWriterTermsCond)).setTypeface(REGULAR);
        ((TextView)findViewById(R.id.tvPrivacyPolicy)).setTypeface(REGULAR);
        ((TextView)findViewById(R.id.tvCopyrightText)).setTypeface(REGULAR);

        // The activity itself handles these four clicks, and onClick tells them apart by view id.
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        findViewById(R.id.tvTermsCond).setOnClickListener(this);
        findViewById(R.id.tvWriterTermsCond).setOnClickListener(this);
        findViewById(R.id.tvPrivacyPolicy).setOnClickListener(this);

        // The version comes from the installed package; if the lookup fails, the version view
        // keeps whatever text it already had.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0 ) . versionName ;
            ((TextView)findViewById(R.id.tvAppVersion)).setText("v" + versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_backBtn:
                finish();
                break;

            // Both terms links send the same event action and differ only by the label in the
            // third argument.
            case R.id.tvTermsCond:
                AnalyticsEvents.sendEvent(TAG, "T&C Button Click", "Terms and Conditions");
                startActivity(new Intent(this, TermsAndCondActivity.class));
                break;

            case R.id.tvWriterTermsCond:
                AnalyticsEvents.sendEvent(TAG, "T&C Button Click", "Writer Platform Terms and Conditions");
                startActivity(new Intent(this, WriterTermsCondActivity.class));
                break;

            case R.id.tvPrivacyPolicy:
                AnalyticsEvents.sendEvent(TAG, "Privacy Policy Button Click", "Privacy Policy");
                startActivity(new Intent(this, PrivacyPolicyActivity.class));
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        init();
    }

}
