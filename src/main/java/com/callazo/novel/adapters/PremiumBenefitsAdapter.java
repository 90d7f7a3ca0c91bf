/*
 * Shows the premium benefits as row_simple_item rows. Each row uses the item's own drawable as its
 * icon and the item's title and message as its two text lines. The list reference is final and set
 * once in the constructor.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.novel.R;
import com.callazo.novel.model.PremiumBenefitItem;

import java.util.ArrayList;

/**
 * The benefit rows of the premium pass screen.
 */
public class PremiumBenefitsAdapter extends BaseAdapter {

    private final Context context;
    /**
     * The same list object serves every call to getCount, getItem and getView.
     */
    private final ArrayList<PremiumBenefitItem> dataList;

    public PremiumBenefitsAdapter(Context context, ArrayList<PremiumBenefitItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public PremiumBenefitItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when the list view has none to recycle.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false);
        }
        // The icon and both texts are set on each bind, so a recycled row never keeps another
        // benefit's icon or texts.
        PremiumBenefitItem option = dataList.get(position);
        ((ImageView) convertView.findViewById(R.id.ivIcon)).setImageDrawable(option.getImageIcon());
        ((TextView) convertView.findViewById(R.id.tvTitle)).setText(option.getTitle());
        ((TextView) convertView.findViewById(R.id.tvSubTitle)).setText(option.getMessage());
        return convertView;
    }
}
