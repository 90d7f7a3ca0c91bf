/*
 * Binds wallet entries into RecyclerView rows built from the shared simple-item layout. The
 * ViewHolder finds the three text views once. onBindViewHolder joins the entry's type, novel title
 * and chapter name into one title line, then sets date and amount. onDataSetChanged replaces the
 * list that both onBindViewHolder and getItemCount read.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.callazo.novel.R;
import com.callazo.novel.model.WalletItem;

import java.util.ArrayList;

/**
 * The wallet history: what each entry was (and for which novel and chapter), its date and amount.
 */
public class WalletAdapter extends RecyclerView.Adapter<WalletAdapter.ViewHolder> {

    private final Context context;
    private ArrayList<WalletItem> dataList;

    public WalletAdapter(Context context, ArrayList<WalletItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void onDataSetChanged(ArrayList<WalletItem> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_simple_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WalletItem item = dataList.get(position);
        String title = item.getType();
        // Null parts are skipped together with their separator: type "Unlock", title "Moon" and
        // chapter "Ch 2" give "Unlock - Moon - Ch 2"; with a null title they give "Unlock - Ch 2".
        if (item.getTitle() != null) title += " - " + item.getTitle();
        if (item.getChapterName() != null) title += " - " + item.getChapterName();
        holder.tvTitle.setText(title);
        holder.tvSubTitle.setText(item.getDate());
        holder.tvAction.setText(item.getAmount());
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Holds only text views; the row's icon is left as the layout declares it.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle, tvSubTitle, tvAction;

        ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvSubTitle = itemView.findViewById(R.id.tvSubTitle);
            tvAction = itemView.findViewById(R.id.tvAction);
        }
    }
}
