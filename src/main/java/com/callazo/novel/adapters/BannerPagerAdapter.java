/*
 * Feeds a ViewPager with one ImageView per banner, created in instantiateItem and removed in
 * destroyItem. Each view serves as its own page key, which isViewFromObject checks by identity.
 * The click handler picks its target from the banner's type fields at tap time.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.callazo.novel.activities.BannerWebPageActivity;
import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.activities.DashboardTitlesListActivity;
import com.callazo.novel.model.BannerItem;

import java.util.ArrayList;

/**
 * The dashboard's banner pager. A tap on a DB banner opens the novel or the dashboard list it
 * names; any other banner opens its URL in the in-app web page.
 */
public class BannerPagerAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<BannerItem> bannerList;

    public BannerPagerAdapter(Context context, ArrayList<BannerItem> bannerList) {
        this.context = context;
        this.bannerList = bannerList;
    }

    @Override
    public int getCount() {
        return bannerList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        final BannerItem banner = bannerList.get(position);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Glide.with(context).load(banner.getImage()).into(imageView);
        imageView.setOnClickListener(v -> {
            // type must equal "DB" exactly, while dbType is matched ignoring case. For example,
            // type "DB", dbType "Title" and dbId 42 open BookDetailActivity with title_id 42,
            // whereas type "db" falls through to the URL branch.
            if ("DB".equals(banner.getType())) {
                if ("title".equalsIgnoreCase(banner.getDbType())) {
                    context.startActivity(new Intent(context, BookDetailActivity.class).putExtra("title_id", banner.getDbId()));
                } else {
                    // Any DB banner whose dbType is not "title" opens a dashboard list, passing
                    // the banner's name as list_name and its dbId as list_id.
                    context.startActivity(new Intent(context, DashboardTitlesListActivity.class)
                            .putExtra("list_name", banner.getName()).putExtra("list_id", banner.getDbId()));
                }
            } else if (banner.getUrl() != null && !banner.getUrl().isEmpty()) {
                // A non-DB banner with a null or empty URL has no target, so tapping it does
                // nothing.
                context.startActivity(new Intent(context, BannerWebPageActivity.class).putExtra("web_url", banner.getUrl()));
            }
        });
        // The view must be added to the container before it is returned as the page key.
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
