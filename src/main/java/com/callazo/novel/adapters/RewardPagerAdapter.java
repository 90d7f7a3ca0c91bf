/*
 * Shows one page per TipAnimationGroup, each a three-column GridView built in code with an
 * anonymous adapter over that group's gifts. The selection lives in the GiftItem objects across
 * all groups. A tap clears every other gift, refreshes each page still held in pages, and then
 * tells the listener. instantiateItem adds a grid to pages and destroyItem removes it, so pages
 * holds only the grids the pager keeps.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.GiftItem;
import com.callazo.novel.model.TipAnimationGroup;

import java.util.ArrayList;

/**
 * The gifts of the tip screen, a grid per page. Tapping a gift makes it the only one picked (on
 * every page) and reports its coin value and id to the listener.
 */
public class RewardPagerAdapter extends PagerAdapter {

    public interface OnRewardSelectListener {
        void onRewardSelectListener(String rawGiftValue, String giftId);
    }

    private final Context context;
    private final ArrayList<TipAnimationGroup> dataList;
    /**
     * Used to redraw every live page after a selection, so picking a gift on one page removes the
     * mark from a gift on another page.
     */
    private final ArrayList<GridView> pages = new ArrayList<>();
    private OnRewardSelectListener listener;

    public RewardPagerAdapter(Context context, ArrayList<TipAnimationGroup> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnRewardSelectListener(OnRewardSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    /**
     * instantiateItem returns the grid view itself as the page key, so identity is enough to match
     * a view to its page.
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The grid's adapter reads this group's gift list directly for counts, items and views.
        ArrayList<GiftItem> gifts = dataList.get(position).getTipRewardAnimationListItems();
        GridView grid = new GridView(context);
        grid.setNumColumns(3);
        grid.setAdapter(new android.widget.BaseAdapter() {
            @Override
            public int getCount() {
                return gifts.size();
            }

            @Override
            public GiftItem getItem(int i) {
                return gifts.get(i);
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View convertView, ViewGroup parent) {
                if (convertView == null) {
                    convertView = View.inflate(context, R.layout.row_simple_item, null);
                }
                GiftItem gift = gifts.get(i);
                Glide.with(context).load(gift.getGiftImg()).into((ImageView) convertView.findViewById(R.id.ivIcon));
                ((TextView) convertView.findViewById(R.id.tvTitle)).setText(gift.getGiftName());
                ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(gift.getGiftValue());
                // The gift's flag sets the row's selected state on every bind, so a recycled cell
                // does not keep another gift's mark.
                convertView.setSelected(gift.isSelected());
                convertView.setOnClickListener(v -> {
                    // Clearing runs over all groups, so at most one gift in the whole pager stays
                    // marked. For example, picking a gift on page 2 clears the one picked on page
                    // 1.
                    for (TipAnimationGroup group : dataList) {
                        for (GiftItem other : group.getTipRewardAnimationListItems()) other.setSelected(other == gift);
                    }
                    for (GridView page : pages) ((android.widget.BaseAdapter) page.getAdapter()).notifyDataSetChanged();
                    // The listener gets the gift's value string and id. With no listener set, the
                    // selection still changes.
                    if (listener != null) listener.onRewardSelectListener(gift.getGiftValue(), gift.getGiftId());
                });
                return convertView;
            }
        });
        pages.add(grid);
        container.addView(grid);
        return grid;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Dropping the grid from pages stops later selections from refreshing a page the pager has
        // let go.
        pages.remove(object);
        container.removeView((View) object);
    }
}
