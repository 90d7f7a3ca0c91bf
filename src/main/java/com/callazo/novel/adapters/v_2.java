package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.model.UserItem;

import java.util.ArrayList;

/**
 * The users someone follows, in a horizontal row: picture, name and number of followers.
 */
public class v_2 extends RecyclerView.Adapter<a_2.ViewHolder> {

    private final Context context;
    private ArrayList<UserItem> dataList;

    public v_2(Context context, ArrayList<UserItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public a_2.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new a_2.ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull a_2.ViewHolder holder, int position) {
        UserItem item = dataList.get(position);
        Glide.with(context).load(item.getProfileImage()).into(holder.ivItemImage);
        holder.tvItemName.setText(item.getDisplayName());
        holder.tvItemInfo.setText(String.valueOf(item.getNoOfFollowers()));
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }
}
