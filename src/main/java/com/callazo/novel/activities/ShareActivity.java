/*
 * Shows a screen after a chapter is published. The title id, cover, title and chapter name arrive
 * as intent extras, and init puts them into the views, loads the cover and builds the public link
 * from the title id. In onClick, the done button closes this screen and the chapter-editor
 * activity held in a static field; the copy row puts the link on the clipboard; and each share
 * icon calls shareText with a target code. shareText either lists every plain-text send target in
 * a grid dialog or, through singleShare, filters targets by package name and sends to the first
 * match. A banner ad loads only for users who are not subscribed.
 */
package com.callazo.novel.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.Glide;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.banner.BannerView;
import com.callazo.novel.R;
import com.callazo.novel.ui.adapter.SharePopUpGridAdapter;

import java.util.ArrayList;
import java.util.List;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
/**
 * {@link ShareActivity} is the share page.
 * */
public class ShareActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Resolves to the runtime class's simple name, which names the screen view and every analytics
     * event sent from here.
     */
    private final String TAG = this.getClass().getSimpleName();
    /**
     * These start as empty strings, but when a launching intent exists each is replaced by
     * getStringExtra, which gives null for a missing extra. The values then feed the text views,
     * the link and the share messages.
     */
    private String titleId = "", coverImage = "", title = "", chapterName = "";
    /**
     * Target codes passed to shareText: ALL opens the full chooser grid, and each of the other
     * three picks a package-name filter in singleShare.
     */
    private int FB = 1, WHATS_APP = 2, MAIL = 3, ALL = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // The null check guards the reads of the extras.
        Intent intent = getIntent();
        if (intent != null) {
            titleId = intent.getStringExtra("title_id");
            coverImage = intent.getStringExtra("cover_image");
            title = intent.getStringExtra("title");
            chapterName = intent.getStringExtra("chapter_name");
            Log.d(TAG, "Title id : " + titleId);
        }
        // init runs after the extras are read because it writes them into the views and the link.
        init();
        showAdv();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    /**
     * Initialize the resources.
     * */
    @SuppressLint({"CheckResult", "SetTextI18n"})
    private void init() {
        // The on-screen back arrow is hidden, so the done button is the way out of this screen.
        findViewById(R.id.iv_backBtn).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvSave)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMsg)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvNovelTitle)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvMsg2)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvShareLink)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tvCopyBtn)).setTypeface(REGULAR);
        ((TextView) findViewById(R.id.tv_pageTitle)).setText(R.string.congratulations);
        ((TextView) findViewById(R.id.tvSave)).setText(R.string.done);
        ((TextView) findViewById(R.id.tvMsg)).setText(R.string.you_just_published);
        ((TextView) findViewById(R.id.tvNovelTitle)).setText(chapterName);
        ((TextView) findViewById(R.id.tvMsg2)).setText(R.string.share_your_story);
        // The same drawable is used as the placeholder while the cover loads and as the fallback
        // if loading fails.
        RequestOptions options = new RequestOptions();
        options.placeholder(R.drawable.default_imgload);
        options.error(R.drawable.default_imgload);
        Glide.with(this).applyDefaultRequestOptions(options)
                .load(coverImage).into((ImageView) findViewById(R.id.ivCoverImg));
        ((TextView) findViewById(R.id.tvShareLink)).setText("https://m.storynest.example/details?id=" + titleId);

        // Every tappable view uses this activity as its listener, and onClick routes by id.
        findViewById(R.id.tvSave).setOnClickListener(this);
        findViewById(R.id.ivFbShare).setOnClickListener(this);
        findViewById(R.id.ivWhatsAppShare).setOnClickListener(this);
        findViewById(R.id.ivEmailShare).setOnClickListener(this);
        findViewById(R.id.ivOther).setOnClickListener(this);
        findViewById(R.id.llShare).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvSave: {
                // The static reference lets this screen close the chapter editor as well; the null
                // check covers the case where that field is not set.
                if (CreateNewChapterActivity.activity != null)
                    CreateNewChapterActivity.activity.finish();
                finish();
            }
            break;
            case R.id.ivFbShare: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "FB Share");
                shareText(FB);
            }
            break;
            case R.id.ivWhatsAppShare: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "WHATSAPP Share");
                shareText(WHATS_APP);
            }
            break;
            case R.id.ivEmailShare: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "EMAIL Share");
                shareText(MAIL);
            }
            break;
            case R.id.ivOther: {
                AnalyticsEvents.sendEvent(TAG, "button_click", "Share");
                shareText(ALL);
            }
            break;
            case R.id.llShare: {
                // Before API 11 only the older text clipboard exists. From API 11 on, a ClipData
                // labelled SHARE_LINK is set as the primary clip. Both branches copy the same link
                // that the screen shows.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                    android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    clipboard.setText("https://m.storynest.example/details?id=" + titleId);
                    displayToast("Copied to clipboard");
                } else {
                    android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    android.content.ClipData clip = ClipData.newPlainText("SHARE_LINK", "https://m.storynest.example/details?id=" + titleId);
                    clipboard.setPrimaryClip(clip);
                    displayToast("Copied to clipboard");
                }
            }
            break;
        }
    }

    /**
     * Select the specify social media for sharing.
     * @param appType is the id of the social media.
     * */
    public void shareText(int appType) {
        // The query returns every activity that accepts a plain-text ACTION_SEND. ALL shows all of
        // them in the grid, and any other code hands the list to singleShare for filtering. If
        // anything throws, the stack trace is printed and nothing is shared.
        try {
            Intent share = new Intent();
            share.setAction(Intent.ACTION_SEND);
            share.setType("text/plain");
            List<ResolveInfo> resInfo = getPackageManager().queryIntentActivities(share, 0);
            if (appType == ALL) {
                sharePopup(resInfo);
            } else {
                singleShare(appType, resInfo);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A dialog with no title bar and a transparent background, whose grid cells map one to one to
     * positions in resInfo; a tap closes it and sends to the chosen target.
     */
    private void sharePopup(List<ResolveInfo> resInfo) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.popup_share_layout);
        GridView gridview = dialog.findViewById(R.id.gv_share);
        gridview.setAdapter(new SharePopUpGridAdapter(this, resInfo));
        gridview.setOnItemClickListener((parent, view, position, id) -> {
            dialog.dismiss();
            String shareBody;
            ResolveInfo info = resInfo.get(position);
            String pkgName = info.activityInfo.packageName;
            try {
                // The short body is share_msg_3, the quoted chapter name, share_msg_4, the quoted
                // title and the link. The longer shareMsg wraps the same text with share_msg_1,
                // share_msg_2 and share_msg_5. Both are built on each tap, but only mail-like
                // targets receive shareMsg.
                shareBody = getResources().getString(R.string.share_msg_3) + " \"" + chapterName + "\" " + getResources().getString(R.string.share_msg_4) + " \"" + title + "\". " + "https://m.storynest.example/details?id=" + titleId;
                String shareMsg = getResources().getString(R.string.share_msg_1) + " \"" + title + "\" "  + getResources().getString(R.string.share_msg_2) + "\n"+ getResources().getString(R.string.share_msg_3) + " \"" + chapterName + "\" " + getResources().getString(R.string.share_msg_4) + " \"" + title + "\".\n\n"+getResources().getString(R.string.share_msg_5)+" "+"https://m.storynest.example/details?id="+titleId;
                AnalyticsEvents.sendEvent(TAG, "title_share", title);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Mail apps get a subject and the longer message.
                if (pkgName.contains("gm") || pkgName.contains("email")) {
                    // The subject is added only for packages whose name contains "gm" or "email",
                    // the same substrings singleShare uses for MAIL.
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Anda mesti suka novel ini.");
                    shareBody = shareMsg;
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The explicit package and class send the text straight to the tapped target, with
                // no further chooser.
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        });
        dialog.show();
    }

    /**
     * Subscribers have the banner view removed from the layout. All other users get the ads SDK
     * initialised and a 320x100 banner requested with the ad unit id from resources.
     */
    private void showAdv() {
        if (!UserPrefs.isSubscribed()) {
            findViewById(R.id.hw_banner_view).setVisibility(View.VISIBLE);
            HwAds.init(this);
            BannerView bannerView = (BannerView) findViewById(R.id.hw_banner_view);
            bannerView.setAdId(getResources().getString(R.string.unit_id_share_banner_small));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_100);
            AdParam adParam = new AdParam.Builder().build();
            bannerView.loadAd(adParam);
        } else {
            findViewById(R.id.hw_banner_view).setVisibility(View.GONE);
        }
    }

    /**
     * Collects, in query order, every target whose package name matches the filter for appType,
     * then sends only to the first one. For example, if MAIL matches two packages, the one the
     * package manager listed first wins. If nothing matches, the method returns without sharing or
     * showing anything.
     */
    private void singleShare(int appType, List<ResolveInfo> resInfo) {
        ArrayList<ResolveInfo> resInfoList = new ArrayList<>();
        for (int counter = 0; counter < resInfo.size(); counter++) {
            String pkgName = resInfo.get(counter).activityInfo.packageName;
            if (appType == FB) {
                if (pkgName.contains("facebook")) {
                    resInfoList.add(resInfo.get(counter));
                }
            } else if (appType == WHATS_APP) {
                if (pkgName.contains("whatsapp")) {
                    resInfoList.add(resInfo.get(counter));
                }
            } else if (appType == MAIL) {
                if (pkgName.contains("gm") || pkgName.contains("email")) {
                    resInfoList.add(resInfo.get(counter));
                }
            }
        }
        if (resInfoList.size() > 0) {
            ResolveInfo info = resInfoList.get(0);
            String pkgName = info.activityInfo.packageName;
            try {
                String shareBody;
                // This builds the same two messages as the grid dialog's click handler, so any
                // change to the share text has to be made in both places.
                shareBody = getResources().getString(R.string.share_msg_3) + " \"" + chapterName + "\" " + getResources().getString(R.string.share_msg_4) + " \"" + title + "\". " + "https://m.storynest.example/details?id=" + titleId;
                String shareMsg = getResources().getString(R.string.share_msg_1) + " \"" + title + "\" "  + getResources().getString(R.string.share_msg_2) + "\n"+ getResources().getString(R.string.share_msg_3) + " \"" + chapterName + "\" " + getResources().getString(R.string.share_msg_4) + " \"" + title + "\".\n\n"+getResources().getString(R.string.share_msg_5)+" "+"https://m.storynest.example/details?id="+titleId;
                AnalyticsEvents.sendEvent(TAG, "title_share", title);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // MAIL targets always pass this test, since they were selected by the same
                // substrings; each target that passes gets the subject and the longer message.
                if (pkgName.contains("gm") || pkgName.contains("email")) {
                    intent.putExtra(Intent.EXTRA_SUBJECT, "Anda mesti suka novel ini.");
                    shareBody = shareMsg;
                }
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
                startActivity(intent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
