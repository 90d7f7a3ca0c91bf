/*
 * Shows the user's library as three swipeable pages (recent, collection, bookmark) in a ViewPager
 * with a tab strip, plus a bottom bar that opens other screens. Collection and bookmark pages are
 * driven through the listeners stored by the two setters: the activity asks them to refresh when
 * their tab is selected or edit mode is closed, and to delete when the delete icon is tapped. Edit
 * mode is shared state made of the header icons, the title and isEdit; the popup menu turns it on,
 * and any page change or the close button turns it off. onCreate must call init before
 * setupViewPager, because setupViewPager uses the tabs field that init binds.
 */
package com.callazo.novel.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.ui.activity.NotificationsListActivity;
import com.callazo.novel.ui.activity.SearchActivity;
import com.callazo.novel.fragments.RecentFragment;
import com.callazo.novel.loginactivity.SocialLoginActivity;
import com.callazo.novel.profile.ProfileActivity;
import com.callazo.novel.widgets.PagerSlidingTabStrip;

import app.prefs.UserPrefs;
import com.callazo.novel.util.AnalyticsEvents;
public class LibraryActivity extends BaseActivity implements View.OnClickListener {

	
	/**
	 * Used as the analytics category for every event here and as the screen-view name in onResume.
	 */
	private final String TAG="Library Screen";
	
	/**
	 * Page shown when the pager is set up in onCreate, so the screen opens on the recent page;
	 * later overwritten with the current page by the close and delete clicks.
	 */
	private int mPageIndex = 0;
	
	private PagerSlidingTabStrip tabs;
	private ViewPager viewPager;
	private TextView tvPageTitle;
	
	private ImageView ivCloseBtn;
	private ImageView ivSearchBtn;
	private ImageView ivMore,ivDelete;

	/**
	 * Callbacks to the bookmark page (index 2): onRefreshB runs when that tab is selected or edit
	 * mode is closed on it, onDeleteB when delete is tapped on it.
	 */
	public interface BookmarkRefreshListener {
		void onRefreshB();
		void onDeleteB();
	}
	
	/**
	 * Same pair of callbacks for the collection page (index 1).
	 */
	public interface CollectionRefreshListener {
		void onRefreshC();
		void onDeleteC();
	}

	/**
	 * Null until something calls the setter; every call site checks for null, so without a
	 * listener a tap only sends its analytics event.
	 */
	private BookmarkRefreshListener fragmentRefreshListenerB;
	public BookmarkRefreshListener getFragmentRefreshListenerB() {
		return fragmentRefreshListenerB;
	}
	public void setFragmentRefreshListenerB(BookmarkRefreshListener fragmentRefreshListenerB) {
		this.fragmentRefreshListenerB = fragmentRefreshListenerB;
	}
	
	private CollectionRefreshListener fragmentRefreshListenerC;

	
	public CollectionRefreshListener getFragmentRefreshListenerC() {
		return fragmentRefreshListenerC;
	}
	public void setFragmentRefreshListenerC(CollectionRefreshListener fragmentRefreshListenerC) {
		this.fragmentRefreshListenerC = fragmentRefreshListenerC;
	}
	
	/**
	 * True only while the header is in item-selection mode; public so code outside this class can
	 * read it.
	 */
	public boolean isEdit=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_library);
		init();
		setupViewPager(viewPager);
	}
	

	/**
	 * BOLD and REGULAR are not declared here or imported, so they come from the BaseActivity
	 * superclass chain.
	 */
	private void init(){
		tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		tvPageTitle = (TextView) findViewById(R.id.tvPageTitle);
		tvPageTitle.setTypeface(BOLD);
		
		ivCloseBtn = (ImageView) findViewById(R.id.ivCloseBtn);
		ivSearchBtn = (ImageView) findViewById(R.id.ivSearchBtn);
		ivMore = (ImageView) findViewById(R.id.ivMore);
		// Hidden at start because the pager opens on page 0, and onPageSelected keeps the overflow
		// icon hidden only on that page.
		ivMore.setVisibility(View.GONE);
		ivDelete = (ImageView) findViewById(R.id.ivDelete);

		TextView tvFeatured = (TextView) findViewById(R.id.tvFeatured);
		tvFeatured.setTypeface(REGULAR);
		TextView tvNotifications = (TextView) findViewById(R.id.tvNotifications);
		tvNotifications.setTypeface(REGULAR);
		TextView tvWrite = (TextView) findViewById(R.id.tvWrite);
		tvWrite.setTypeface(REGULAR);
		// The library tab gets a font but no click listener, so tapping it on this screen does
		// nothing.
		TextView tvRanking = (TextView) findViewById(R.id.tvLibrary);
		tvRanking.setTypeface(REGULAR);
		TextView tvProfile = (TextView) findViewById(R.id.tvProfile);
		tvProfile.setTypeface(REGULAR);

		ivCloseBtn.setOnClickListener(this);
		ivSearchBtn.setOnClickListener(this);
		ivMore.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		findViewById(R.id.tvFeatured).setOnClickListener(this);
		findViewById(R.id.tvWrite).setOnClickListener(this);
		findViewById(R.id.tvNotifications).setOnClickListener(this);
		findViewById(R.id.tvProfile).setOnClickListener(this);

		// Registered on the tab strip, which is connected to the pager later in setupViewPager.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageSelected(int pos) {
				// Only the recent page has no overflow menu, so it cannot enter edit mode.
				if(pos==0){
					ivMore.setVisibility(View.GONE);
				}else{
					ivMore.setVisibility(View.VISIBLE);
				}
				
				// Any page change leaves edit mode: e.g. in edit mode on collection, swiping to
				// bookmark restores the library title and search icon, hides delete, clears isEdit
				// and asks the bookmark listener to refresh.
				ivCloseBtn.setVisibility(View.GONE);
				tvPageTitle.setText(getResources().getString(R.string.library));
				ivSearchBtn.setVisibility(View.VISIBLE);
				ivDelete.setVisibility(View.GONE);
				isEdit=false;
				if(pos==1){
					AnalyticsEvents.sendEvent(TAG, "tab_click", "Collection Tab");
					if(getFragmentRefreshListenerC() != null) 
						getFragmentRefreshListenerC().onRefreshC();
				}else if(pos==2){
					AnalyticsEvents.sendEvent(TAG, "tab_click", "Bookmark Tab");
					if(getFragmentRefreshListenerB() != null) 
						getFragmentRefreshListenerB().onRefreshB();
				}
			}
		});
	}
	
	/**
	 * Popup anchored to the given view; only the edit item is handled, and other items are still
	 * reported as consumed by returning true.
	 */
	private void menuPopUp(View v) {
		PopupMenu popup = new PopupMenu(this, v);
		MenuInflater inflater = popup.getMenuInflater();
		inflater.inflate(R.menu.menu, popup.getMenu());

		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			public boolean onMenuItemClick(MenuItem item) {
				if(item.getItemId()==R.id.menuEdit){
					// Enter edit mode: header switches to a close button, the select-item title
					// and a delete icon, hiding search and overflow.
					ivCloseBtn.setVisibility(View.VISIBLE);
					tvPageTitle.setText(getResources().getString(R.string.select_item));
					ivSearchBtn.setVisibility(View.GONE);
					ivMore.setVisibility(View.GONE);
					ivDelete.setVisibility(View.VISIBLE);
					isEdit=true;
				}
				return true;
			}
		});
		popup.show();
	}

	/**
	 * Order matters: the adapter must be set before the tab strip is bound to the pager, then
	 * mPageIndex (0 at creation) picks the opening page.
	 */
	private void setupViewPager(ViewPager viewPager) {
		viewPager.setAdapter(new LibraryPagerAdapter(getSupportFragmentManager()));
		tabs.setViewPager(viewPager );
		viewPager.setCurrentItem( mPageIndex );
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; ids not listed fall through to default and do nothing.
		switch (v.getId()) {
		case R.id.ivSearchBtn:
			switchActivity(this, SearchActivity.class);
			break;
		case R.id.ivMore:
			menuPopUp(findViewById(R.id.ivMore));
			break;
		case R.id.tvFeatured:
			AnalyticsEvents.sendEvent(TAG, "tab_click", "Featured Tab");
			startActivity(new Intent(this,DashboardActivity.class));
			break;
		case R.id.tvProfile:
			AnalyticsEvents.sendEvent(TAG, "tab_click", "Profile Tab");
			startActivity(new Intent(this,ProfileActivity.class));
			break;
		case R.id.tvNotifications:
			AnalyticsEvents.sendEvent(TAG, "tab_click", "Notifications");
			// Clears the alert flag before opening the list, so onResume shows the plain bell icon
			// when the user comes back.
			UserPrefs.setNotificationAlert(false);
			startActivity(new Intent(this,NotificationsListActivity.class));
			break;
		case R.id.tvWrite:
			// Writing requires login; otherwise a dialog offers to open the login screen, with a
			// neutral cancel button that just closes it.
			if (UserPrefs.isUserLogIn()) {
				AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
				startActivity(new Intent(this,MyNovelsListActivity.class));
			} else {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(getResources().getString(R.string.start_writing_title));
				builder.setMessage(getResources().getString(R.string.start_writing_msg));
				builder.setNeutralButton(getResources().getString(R.string.cancel), null);
				builder.setPositiveButton(getResources().getString(R.string.btn_login), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						AnalyticsEvents.sendEvent(TAG, "button_click", "Write");
						startActivity(new Intent(LibraryActivity.this, SocialLoginActivity.class));
					}
				});
				builder.show();
			}
			break;
		case R.id.ivCloseBtn:
			// Leaves edit mode and restores the normal header.
			ivCloseBtn.setVisibility(View.GONE);
			tvPageTitle.setText(getResources().getString(R.string.library));
			ivSearchBtn.setVisibility(View.VISIBLE);
			ivMore.setVisibility(View.VISIBLE);
			ivDelete.setVisibility(View.GONE);
			// Reads the visible page, then refreshes that page's listener so it redraws without
			// selection; page 0 has no listener and gets no refresh.
			mPageIndex = viewPager.getCurrentItem();
			isEdit=false;
			if(mPageIndex==1){
				if(getFragmentRefreshListenerC() != null) 
					getFragmentRefreshListenerC().onRefreshC();
			}else if(mPageIndex==2){
				if(getFragmentRefreshListenerB() != null) 
					getFragmentRefreshListenerB().onRefreshB();
			}
			break;
		case R.id.ivDelete:
			// Delete is visible only in edit mode; it is forwarded to the current page's listener,
			// and on page 0 nothing happens.
			mPageIndex = viewPager.getCurrentItem();
			if(mPageIndex==1){
				AnalyticsEvents.sendEvent(TAG, "tab_click", "Edit Library");
				if(getFragmentRefreshListenerC() != null) 
					getFragmentRefreshListenerC().onDeleteC();
			}else if(mPageIndex==2){
				AnalyticsEvents.sendEvent(TAG, "tab_click", "Edit Bookmark");
				if(getFragmentRefreshListenerB() != null) 
					getFragmentRefreshListenerB().onDeleteB();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(UserPrefs.isNotificationAlert()){
			Drawable img = getResources().getDrawable(R.drawable.ic_notification_alert_grey);
			TextView tvNotifications = (TextView) findViewById(R.id.tvNotifications);
			tvNotifications.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}else{
			Drawable img = getResources().getDrawable(R.drawable.ic_notifications_grey);
			TextView tvNotifications = (TextView) findViewById(R.id.tvNotifications);
			tvNotifications.setCompoundDrawablesWithIntrinsicBounds(null, img, null, null);
		}
		AnalyticsEvents.sendScreenView(TAG);
	}

	/**
	 * Fixed three-page adapter; as an inner class it uses the activity's resources to build the
	 * titles.
	 */
	class LibraryPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Built when the adapter is constructed; its length sets the page count, so pages are
		 * added by adding a title here and a branch in getItem.
		 */
		private String[] mTitleList={getResources().getString(R.string.recent),
				getResources().getString(R.string.collection),
				getResources().getString(R.string.bookmark)
		};

		LibraryPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return mTitleList.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Positions 0, 1 and 2 map to recent, collection and bookmark; any other position
			// falls back to a recent page, though getCount only allows 0 to 2.
			if(position==0){
				return new RecentFragment();
			}else 
				if(position == 1)
					return new com.callazo.novel.fragments.CollectionsFragment();
			else 
				if(position == 2)
					return new com.callazo.novel.fragments.BookmarksFragment();
			else
				return new RecentFragment();

		}
		
		// Returns the page title for the top indicator
		@Override
		public CharSequence getPageTitle(int position) {
			// Position must be 0 to 2, or the array access throws.
			return mTitleList[position];
		}

	}
}
