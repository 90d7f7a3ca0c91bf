/*
 * Shows a user's followers and following lists as two tabs of a ViewPager, linked to a
 * PagerSlidingTabStrip. The intent extras userId, userName and page_no are read before the views
 * are set up, because the title uses userName and the starting tab uses pageIndex. The static
 * activity field is set on every onCreate, so it points to the most recently created instance.
 */
package com.callazo.novel.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.fragments.FollowersFragment;
import com.callazo.novel.fragments.FollowingFragment;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import com.callazo.novel.util.AnalyticsEvents;

public class FollowActivity extends BaseActivity implements View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    public static Activity activity;
    private PagerSlidingTabStrip tabs;
    private ViewPager viewPager;
    public String userId = "";
    public String userName = "";
    /**
     * 0 opens the Followers tab; Bundle.getInt also returns 0 when "page_no" is missing.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_follow);
        // Has to run before init, which sets the title text from userName.
        getData();
        activity = this;
        init();
        setupViewPager(viewPager);
    }


    private void getData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            userName = bundle.getString("userName");
            pageIndex = bundle.getInt("page_no");
        }
    }

    private void init() {
        findViewById(R.id.ivBackBtn).setOnClickListener(this);
        ((TextView) findViewById(R.id.tvPageTitle)).setTypeface(BOLD);
        ((TextView) findViewById(R.id.tvPageTitle)).setText(userName);
        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsEvents.sendScreenView(TAG);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBackBtn:
                finish();
                break;
        }
    }

    /**
     * The adapter must be attached before tabs.setViewPager so the strip can read the page titles.
     * setCurrentItem then picks the first tab shown, so page_no 1 opens Following.
     */
    private void setupViewPager(ViewPager viewPager) {
        FollowPagerAdapter adapter = new FollowPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * The page count is the length of the title array, which is 2. The titles are loaded from
     * resources when the adapter is built.
     */
    class FollowPagerAdapter extends FragmentPagerAdapter {
        private String mTitleList[] = {getResources().getString(R.string.Followers),
                getResources().getString(R.string.Following)};

        private FollowPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Followers and 1 is Following. Any other position falls back to
            // Followers, though getCount limits positions to 0 and 1.
            if (position == 0) {
                return new FollowersFragment();
            } else if (position == 1) {
                return new FollowingFragment();
            }
            return new FollowersFragment();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList[position];
        }
    }

    /**
     * Replaces userId, userName and pageIndex from the new intent's extras. A missing bundle keeps
     * the old values. Only these fields change; the views are not touched here.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            userId = bundle.getString("userId");
            userName = bundle.getString("userName");
            pageIndex = bundle.getInt("page_no");
        }
    }

}
