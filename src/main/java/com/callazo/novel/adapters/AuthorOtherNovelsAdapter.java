/*
 * Binds a list of TitleItem to dashboard-style rows of cover, title and info text in a
 * RecyclerView. The list is held by reference and swapped whole by onDataSetChanged. info supplies
 * the third line and can be overridden by subclasses.
 */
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
 * The other novels of a novel's author, in a horizontal row: cover and title.
 */
public class AuthorOtherNovelsAdapter extends RecyclerView.Adapter<AuthorOtherNovelsAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<TitleItem> dataList;

    public AuthorOtherNovelsAdapter(Context context, ArrayList<TitleItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    /**
     * Replaces the list reference and redraws all rows, with no per-item diff.
     */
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
        // Glide loads the cover URL asynchronously and ties the request to this ImageView, so a
        // rebound holder shows the new cover.
        Glide.with(context).load(item.getImageUrl()).into(holder.ivItemImage);
        holder.tvItemName.setText(item.getTitle());
        holder.tvItemInfo.setText(info(item));
    }

    /**
     * The default info text is the novel's description; a subclass may return other text for the
     * same row.
     */
    protected String info(TitleItem item) {
        return item.getTitleDescription();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Looks up the three row views once per holder, so binding does no further findViewById calls.
     */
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
