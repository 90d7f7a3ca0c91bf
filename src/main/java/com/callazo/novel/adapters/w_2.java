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
import com.callazo.novel.model.l_2;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.BannerAdSize;
import com.huawei.hms.ads.banner.BannerView;

import java.util.ArrayList;

/**
 * The writer's own novels: cover, title, publish state and description. A null entry is an ad
 * slot, which the list puts in for writers without a subscription.
 */
public class w_2 extends BaseAdapter {

    private final Context context;
    private final ArrayList<l_2> dataList;

    public w_2(Context context, ArrayList<l_2> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public l_2 getItem(int position) {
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
        return dataList.get(position) == null ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        l_2 item = dataList.get(position);
        if (item == null) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.row_title_ad, parent, false);
                BannerView bannerView = convertView.findViewById(R.id.hw_banner_view);
                bannerView.setAdId(context.getResources().getString(R.string.unit_id_banner_footer_add));
                bannerView.setBannerAdSize(BannerAdSize.BANNER_SIZE_320_50);
                bannerView.loadAd(new AdParam.Builder().build());
            }
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_title_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.tvAuthorName)).setText(item.getPublishStatus());
        ((TextView) convertView.findViewById(R.id.tvCategoryName)).setText(item.getNoOfViews() + " views, " + item.getNoOfComments() + " comments");
        ((TextView) convertView.findViewById(R.id.tvDescription)).setText(item.getDescription());
        Glide.with(context).load(item.getTitleImg()).placeholder(R.drawable.default_cover)
                .into((ImageView) convertView.findViewById(R.id.ivCoverImage));
        return convertView;
    }
}
