package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.TitleItem;

import java.util.ArrayList;

/**
 * A horizontal row of novels: cover, title, and the author (type 0) or the last chapter read (type 1, a collection).
 */
public class o_2 extends RecyclerView.Adapter<o_2.ViewHolder> {

    private final Context context;
    private ArrayList<TitleItem> dataList;
    private final int type;

    public o_2(Context context, ArrayList<TitleItem> dataList, int type) {
        this.context = context;
        this.dataList = dataList;
        this.type = type;
    }

    public void onDataSetChanged(ArrayList<TitleItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        TitleItem item = dataList.get(position);
        Glide.with(context).load(item.getImageUrl()).into(holder.ivItemImage);
        holder.tvItemName.setText(item.getTitle());
        holder.tvItemInfo.setText(type == 1 ? item.getChapterName() : item.getAuthorName());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView ivItemImage;
        final TextView tvItemName, tvItemInfo;

        ViewHolder(View itemView) {
            super(itemView);
            ivItemImage = itemView.findViewById(R.id.ivItemImage);
            tvItemName = itemView.findViewById(R.id.tvItemName);
            tvItemInfo = itemView.findViewById(R.id.tvItemInfo);
        }
    }
}
