/*
 * Serves a mixed list of novel rows and banner-ad rows, told apart by a null entry in the list.
 * getItemViewType marks nulls as ads, so ListView only recycles an ad row into an ad position and
 * a title row into a title position. getView then hands off to the static adRow or titleRow
 * builders, which WriterNovelsAdapter also reuses. onDataSetChanged swaps in a new list and asks
 * the list to redraw.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.TitleItem;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import java.util.ArrayList;

/**
 * List of novels: cover, title, author, genre and description. A null entry is an ad slot, which
 * the lists put in for readers without a subscription.
 */
public class TitleListAdapter extends BaseAdapter {

    /**
     * View type ids must stay within 0..getViewTypeCount()-1, so here only 0 and 1.
     */
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_AD = 1;

    private final Context context;
    private ArrayList<TitleItem> dataList;

    public TitleListAdapter(Context context, ArrayList<TitleItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void onDataSetChanged(ArrayList<TitleItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public TitleItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return dataList.get(position) == null ? TYPE_AD : TYPE_TITLE;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleItem item = dataList.get(position);
        if (item == null) {
            return adRow(context, convertView, parent);
        }
        return titleRow(context, convertView, parent, item.getTitle(), item.getAuthorName(),
                item.getCategoryName(), item.getTitleDescription(), item.getImageUrl());
    }

    /**
     * Sets up the ad row once per inflated view: the banner's unit id, size and ad request are set
     * only when convertView is null, so a recycled ad row keeps its loaded banner and makes no new
     * request.
     */
    static View adRow(Context context, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_title_ad, parent, false);
            BannerView bannerView = convertView.findViewById(R.id.hw_banner_view);
            bannerView.setAdId(context.getResources().getString(R.string.unit_id_banner_footer_add));
            bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
            bannerView.loadAd(new AdParam.Builder().build());
        }
        return convertView;
    }

    /**
     * Fills a title row; the five strings go straight into the four text views and the cover, so
     * callers may pass any text in the author and category slots.
     */
    static View titleRow(Context context, View convertView, ViewGroup parent, String title, String author,
                         String category, String description, String imageUrl) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_title_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(title);
        ((TextView) convertView.findViewById(R.id.tvAuthorName)).setText(author);
        ((TextView) convertView.findViewById(R.id.tvCategoryName)).setText(category);
        ((TextView) convertView.findViewById(R.id.tvDescription)).setText(description);
        // The placeholder shows while the cover loads, and it also replaces a cover left over from
        // a recycled row.
        Glide.with(context).load(imageUrl).placeholder(R.drawable.default_cover)
                .into((ImageView) convertView.findViewById(R.id.ivCoverImage));
        return convertView;
    }
}
