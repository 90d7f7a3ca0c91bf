/*
 * Shows notifications in two swipeable tabs and lets a menu action clear the tab on screen. init
 * sets the title and the overflow button, then builds a ViewPager whose adapter creates one p_2
 * fragment per tab, and binds the PagerSlidingTabStrip to it. A fragment registers itself through
 * setFragmentRefreshListener. Choosing the clear-all item in the popup then calls that listener's
 * onDelete with the current page index. Only one listener is held at a time, so whichever
 * registration came last receives every clear request.
 */
package com.callazo.novel.activities;

import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.fragments.p_2;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import com.callazo.novel.util.AnalyticsEvents;
public class NotificationsListActivity extends BaseActivity{

    private final String TAG ="Notification Screen";
    /**
     * Single slot filled by setFragmentRefreshListener. It stays null until something registers,
     * and while it is null the clear-all menu item does nothing.
     */
    private NotificationFragmentListener mNotificationFragmentListener;
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabs;

    public NotificationFragmentListener getFragmentRefreshListener() {
        return this.mNotificationFragmentListener;
    }

    public void setFragmentRefreshListener(NotificationFragmentListener fragmentRefreshListener){
        this.mNotificationFragmentListener = fragmentRefreshListener;
    }

    /**
     * Inflates menu_notification into a popup anchored at the given view. The click handler
     * returns true for every item, so each click counts as consumed even when no action runs.
     */
    private void menuPopUp(View v) {
        PopupMenu popup = new PopupMenu(this, v);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_notification, popup.getMenu());

        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menuClearAll){
                if (getFragmentRefreshListener() != null){
                    // Passes the visible page index, 0 or 1 with this adapter, so the listener can
                    // tell which tab to clear.
                    getFragmentRefreshListener().onDelete(viewPager.getCurrentItem());
                }
            }
            return true;
        });

        popup.show();
    }

    /**
     * tabs must already be looked up, because it is dereferenced here; init assigns it just before
     * calling this method. The adapter is set on the pager before the strip is bound to it.
     */
    private void setupViewPager(ViewPager viewPager) {
        NotificationPagerAdapter adapter = new NotificationPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        tabs.setViewPager(viewPager);
        viewPager.setCurrentItem(0);
    }

    public void init(){
        ((TextView)findViewById(R.id.tv_pageTitle)).setTypeface(BOLD);
        ((TextView)findViewById(R.id.tv_pageTitle)).setText(getResources().getString(R.string.notification));

        ((ImageView)findViewById(R.id.iv_searchBtn)).setImageResource(R.drawable.ic_more_white);
        // The search icon is given a different image and reused as the overflow button, opening
        // the clear menu anchored on itself.
        findViewById(R.id.iv_searchBtn).setOnClickListener(view -> menuPopUp(findViewById(R.id.iv_searchBtn)));

        tabs           = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager      = (ViewPager) findViewById(R.id.vpNotifications);

        setupViewPager(viewPager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        init();
        findViewById(R.id.iv_backBtn).setOnClickListener(view -> NotificationsListActivity.this.finish());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only after creation, so returning to this screen logs another
        // view under TAG.
        AnalyticsEvents.sendScreenView(TAG);
    }

    public interface NotificationFragmentListener{
        void onDelete(int position);
    }

    class NotificationPagerAdapter extends FragmentPagerAdapter {
        /**
         * Titles are read from resources when the adapter is built. getCount uses the array
         * length, so adding a title adds a page, and getPageTitle indexes the same array.
         */
        private String[] mTitleList = {getResources().getString(R.string.notifications), getResources().getString(R.string.comments)};

        NotificationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return mTitleList.length;
        }

        @Override
        public Fragment getItem(int position) {
            // Builds a new fragment on each call: position 0 gets type 0, position 1 gets type 1,
            // and any other index falls back to 0. FragmentPagerAdapter only asks for a position
            // whose fragment the FragmentManager does not already hold.
            p_2 fragment = new p_2();
            if (position == 0){
                fragment.type = 0;
            }else if (position == 1){
                fragment.type = 1;
            }else {
                fragment.type = 0;
            }
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            return mTitleList[position];
        }
    }

}
