/*
 * Shows notifications in a tabbed ViewPager and turns the header's search button into a "more"
 * button whose popup offers a clear-all action. A page registers itself through
 * setNotificationFragmentListener. Choosing clear-all passes the index of the page now on screen
 * to that listener, and nothing happens if no listener has been set.
 */
package com.callazo.novel.ui.activity;

import app.binding.ActivityNotificationsBinding;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.callazo.novel.R;
import com.callazo.novel.ui.adapter.NotificationsPagerAdapter;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class NotificationsListActivity extends BaseActivity {

    private ActivityNotificationsBinding binding;
    /**
     * Holds one listener at a time, so only the most recently set listener receives clear-all.
     */
    private NotificationFragmentListener notificationFragmentListener;
    /**
     * Simple class name, sent as the screen name on every resume.
     */
    private final String tag = NotificationsListActivity.class.getSimpleName();

    /**
     * Receives clear-all requests; position is the ViewPager's current item index, counted from 0.
     */
    public interface NotificationFragmentListener {
        void clearAll(int position);
    }

    /**
     * Builds the popup from menu_notification, anchored to the given view. The click handler
     * returns true for every item, marking the click as handled, but only menuClearAll does
     * anything.
     */
    private final void menuPopUp(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.getMenuInflater().inflate(R.menu.menu_notification, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.menuClearAll) {
                NotificationFragmentListener listener = notificationFragmentListener;
                if (listener != null) {
                    if (listener == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("notificationFragmentListener");
                        listener = null;
                    }

                    ActivityNotificationsBinding currentBinding = binding;
                    if (currentBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        currentBinding = null;
                    }
                    // The index is read at click time, so with the second tab showing the listener
                    // gets 1.
                    listener.clearAll(currentBinding.viewPager.getCurrentItem());
                }
            }
            return true;
        });

        popupMenu.show();
    }

    /**
     * Attaches the notifications adapter, then binds the tab strip to the same pager. This method
     * reads binding, so it must run after onCreate assigns it.
     */
    private final void setupViewPager(ViewPager viewPager) {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        Intrinsics.checkNotNullExpressionValue(supportFragmentManager, "supportFragmentManager");
        viewPager.setAdapter(new NotificationsPagerAdapter(this, supportFragmentManager));

        ActivityNotificationsBinding currentBinding = this.binding;
        if (currentBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            currentBinding = null;
        }

        currentBinding.tabs.setViewPager(viewPager);
    }

    @Override
    protected void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        ActivityNotificationsBinding inflate = ActivityNotificationsBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        // Assigned before setupViewPager and the header setup below, which all read this field.
        this.binding = inflate;

        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }

        setContentView(inflate.getRoot_2());

        ActivityNotificationsBinding binding1 = this.binding;
        ActivityNotificationsBinding menuBinding = null;
        if (binding1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding1 = null;
        }

        ViewPager viewPager = binding1.viewPager;
        Intrinsics.checkNotNullExpressionValue(viewPager, "binding.viewPager");
        setupViewPager(viewPager);

        ActivityNotificationsBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }

        binding2.header.ivBackBtn.setOnClickListener(view -> finish());

        ActivityNotificationsBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding3 = null;
        }

        binding3.header.tvPageTitle.setText(getResources().getString(R.string.notification));

        ActivityNotificationsBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }

        // Reuses the search button as the overflow button, giving it the "more" icon; its click
        // opens the popup anchored to the button itself.
        binding4.header.ivSearchBtn.setImageResource(R.drawable.ic_more_white);

        ActivityNotificationsBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else menuBinding = binding5;

        menuBinding.header.ivSearchBtn.setOnClickListener(view -> {
            ActivityNotificationsBinding currentBinding = binding;
            if (currentBinding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                currentBinding = null;
            }

            ImageView imageView = currentBinding.header.ivSearchBtn;
            Intrinsics.checkNotNullExpressionValue(imageView, "binding.header.ivSearchBtn");
            menuPopUp(imageView);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        com.callazo.novel.util.AnalyticsEvents.Companion analytics = com.callazo.novel.util.AnalyticsEvents.Companion;
        String screenTag = this.tag;
        Intrinsics.checkNotNullExpressionValue(screenTag, "tag");
        // Reports a screen view on every resume.
        analytics.sendScreenView(screenTag);
    }

    /**
     * Replaces any listener set earlier; a null argument is rejected by the parameter check.
     */
    public final void setNotificationFragmentListener(@NotNull NotificationFragmentListener notificationFragmentListener) {
        Intrinsics.checkNotNullParameter(notificationFragmentListener, "notificationFragmentListener");
        this.notificationFragmentListener = notificationFragmentListener;
    }
}
