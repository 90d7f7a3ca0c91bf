/*
 * Shows the premium benefits as a list, with a header holding a subscribe button and a footer
 * linking to the FAQ. onCreate sets the layout and then calls init, which builds the four benefit
 * items, finds the views, attaches the header and footer, wires the listeners and sets the
 * adapter. While the list scrolls, onScroll hides the toolbar title, banner and toolbar subscribe
 * button until the header's own subscribe button passes the toolbar button's position. onResume
 * relabels both subscribe buttons from the subscription state in UserPrefs, and onClick sends both
 * buttons down the same path.
 */
package com.callazo.novel.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.adapters.PremiumBenefitsAdapter;
import com.callazo.novel.model.PremiumBenefitItem;

import java.util.ArrayList;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
public class PremiumActivity extends BaseActivity
        implements AbsListView.OnScrollListener, View.OnClickListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * Filled by addOptions and handed to PremiumBenefitsAdapter, so the order here is the order on
     * screen.
     */
    private ArrayList<PremiumBenefitItem> optionsDataList;

    /**
     * The header and footer are inflated in init and attached to lvOptions rather than placed in
     * the activity layout.
     */
    private View toolbar, listHeader, listFooter;

    private TextView tvToolbarTitle;

    private ImageView ivPassBanner;

    /**
     * The toolbar and header subscribe buttons share one click branch and get the same text and
     * background in onResume.
     */
    private TextView btnToolbarSubscribe;
    private TextView btnHeaderSubscribe;

    private ListView lvOptions;

    /**
     * Builds a new list on each call, so calling init again replaces the list instead of adding to
     * it.
     */
    private void addOptions() {
        optionsDataList = new ArrayList<>();

        PremiumBenefitItem option_0 = new PremiumBenefitItem();
        option_0.setImageIcon(getResources().getDrawable(R.drawable.ic_no_ads));
        option_0.setTitle(getResources().getString(R.string.reading_without_ads));
        option_0.setMessage(getResources().getString(R.string.read_without_distraction));

        PremiumBenefitItem option_1 = new PremiumBenefitItem();
        option_1.setImageIcon(getResources().getDrawable(R.drawable.ic_unlimited_access));
        option_1.setTitle(getResources().getString(R.string.unlimited_access));
        option_1.setMessage(getResources().getString(R.string.unlimited_access_to_novels));

        PremiumBenefitItem option_2 = new PremiumBenefitItem();
        option_2.setImageIcon(getResources().getDrawable(R.drawable.ic_instant_access));
        option_2.setTitle(getResources().getString(R.string.instant_access));
        option_2.setMessage(getResources().getString(R.string.read_wherever_whenever));

        PremiumBenefitItem option_3 = new PremiumBenefitItem();
        option_3.setImageIcon(getResources().getDrawable(R.drawable.ic_vip_identification));
        option_3.setTitle(getResources().getString(R.string.vip_identification));
        option_3.setMessage(getResources().getString(R.string.vip_members_enjoy_profile_highlighter));

        // The list starts empty, so adding at indexes 0 to 3 is the same as appending in order.
        optionsDataList.add(0, option_0);
        optionsDataList.add(1, option_1);
        optionsDataList.add(2, option_2);
        optionsDataList.add(3, option_3);
    }

    /**
     * Must run after setContentView, because every findViewById here reads from the
     * activity_premium layout.
     */
    private void init() {
        addOptions();
        toolbar = findViewById(R.id.toolbarPremium);
        tvToolbarTitle = (TextView) findViewById(R.id.tvToolbarTitle);
        ivPassBanner = (ImageView) findViewById(R.id.ivPassBanner);
        btnToolbarSubscribe = (TextView) findViewById(R.id.tvToolbarSubscribe);
        lvOptions = (ListView) findViewById(R.id.lvOptions);
        // The banner and toolbar only have real heights at the first pre-draw, so the offset is
        // measured here rather than straight after findViewById.
        toolbar.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener first makes the offset apply only once, and not
                        // again on every frame.
                        toolbar.getViewTreeObserver().removeOnPreDrawListener(this);
                        int imageHeight = ivPassBanner.getHeight();
                        int toolbarHeight = toolbar.getHeight();
                        // For example, a 56 px toolbar and a 200 px banner give -144, which moves
                        // the banner up by 144 px.
                        int difference = toolbarHeight - imageHeight;

                        // setTranslationY exists only from API 11 on, so older devices leave the
                        // banner where it is.
                        if (Build.VERSION.SDK_INT >= 11)
                            ivPassBanner.setTranslationY(difference);

                        // Returning true lets this first frame draw.
                        return true;
                    }
                });

        LayoutInflater inflater = getLayoutInflater();
        listHeader = inflater.inflate(R.layout.header_premium_activity, null, false);
        listFooter = inflater.inflate(R.layout.footer_premium_activity, null, false);
        btnHeaderSubscribe = (TextView) listHeader.findViewById(R.id.tvHeaderSubscribe);
        // Passing false for isSelectable keeps the header and footer from reacting as list items.
        // Both are added before setAdapter, which older ListView versions require.
        lvOptions.addHeaderView(listHeader, null, false);
        lvOptions.addFooterView(listFooter, null, false);
        tvToolbarTitle.setTypeface(BOLD);
        btnToolbarSubscribe.setTypeface(BOLD);
        btnHeaderSubscribe.setTypeface(BOLD);
        // These start hidden, and onScroll shows them once the header button has scrolled up to
        // the toolbar.
        tvToolbarTitle.setVisibility(View.INVISIBLE);
        ivPassBanner.setVisibility(View.INVISIBLE);
        btnToolbarSubscribe.setVisibility(View.INVISIBLE);
        TextView tvFaq = (TextView) listFooter.findViewById(R.id.tvFAQ);
        tvFaq.setTypeface(REGULAR);
        findViewById(R.id.iv_backBtn).setOnClickListener(this);
        lvOptions.setOnScrollListener(this);
        btnToolbarSubscribe.setOnClickListener(this);
        btnHeaderSubscribe.setOnClickListener(this);
        listFooter.findViewById(R.id.llFaqBtn).setOnClickListener(this);

        PremiumBenefitsAdapter adapter = new PremiumBenefitsAdapter(this, optionsDataList);
        lvOptions.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.iv_backBtn:
                finish();
                break;
            case R.id.tvToolbarSubscribe:
            case R.id.tvHeaderSubscribe:
                // When already subscribed, a toast appears instead of the purchase screen.
                if (!UserPrefs.isSubscribed()) {
                    startActivity(new Intent(this, SubscriptionActivity.class));
                } else {
                    displayToast(getResources().getString(R.string.already_premium));
                }
                break;
            case R.id.llFaqBtn:
                startActivity(new Intent(this, FaqActivity.class));
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {

        // The list has no child views before its first layout, and the position test below needs
        // the top of child 0.
        if (lvOptions.getChildAt(0) != null) {
            // Hide when the header is still the first row and its button, moved by child 0's top
            // (negative when scrolled up), is still below the toolbar button. For example, a
            // button at y 300 with the row top at -100 gives 200, which is more than a toolbar
            // button at 20, so the views stay hidden. At a row top of -290 the sum is 10, so they
            // show. Any first visible position above 0 means the header is off screen, so they
            // show.
            if (lvOptions.getFirstVisiblePosition() <= 0 &&
                    !(btnHeaderSubscribe.getY()
                            + lvOptions.getChildAt(0).getTop() <= btnToolbarSubscribe.getY())) {
                ivPassBanner.setVisibility(View.INVISIBLE);
                tvToolbarTitle.setVisibility(View.INVISIBLE);
                btnToolbarSubscribe.setVisibility(View.INVISIBLE);
            } else {
                ivPassBanner.setVisibility(View.VISIBLE);
                tvToolbarTitle.setVisibility(View.VISIBLE);
                btnToolbarSubscribe.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Required by OnScrollListener. Only scroll position matters here, not scroll state.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_premium);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // TAG is the class's simple name, so the screen is reported as PremiumActivity.
        AnalyticsEvents.sendScreenView(TAG);

        // This runs on every resume, so returning from SubscriptionActivity after a purchase
        // switches both buttons to the subscribed text and background.
        if (UserPrefs.isSubscribed()) {
            btnHeaderSubscribe.setText(getResources().getString(R.string.already_premium).toUpperCase());
            btnToolbarSubscribe.setText(getResources().getString(R.string.already_premium).toUpperCase());
            btnHeaderSubscribe.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribed));
            btnToolbarSubscribe.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribed));
        } else {
            btnHeaderSubscribe.setText(getResources().getString(R.string.try_premium).toUpperCase());
            btnToolbarSubscribe.setText(getResources().getString(R.string.try_premium).toUpperCase());
            btnHeaderSubscribe.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribe));
            btnToolbarSubscribe.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribe));
        }
    }
}
