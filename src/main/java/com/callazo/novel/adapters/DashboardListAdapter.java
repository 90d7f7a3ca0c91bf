/*
 * Builds each dashboard row from the single row_dashboard layout, showing or hiding its parts by
 * the item's type string. The parts are a horizontal strip filled with inflated child views for
 * titles, passes or authors, a single banner image, or a block of share buttons. Every getView
 * call first resets all those parts, and then the switch turns on only what that type needs and
 * wires its clicks. Taps either start an activity directly or go through onBanner to the optional
 * listener with a fixed code per control. viewAll picks the target of the "view all" actions.
 */
package com.callazo.novel.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;
import com.callazo.novel.activities.BookDetailActivity;
import com.callazo.novel.activities.DashboardTitlesListActivity;
import com.callazo.novel.activities.PremiumActivity;
import com.callazo.novel.model.DashboardItem;
import com.callazo.novel.model.PromoImage;
import com.callazo.novel.model.TitleItem;
import com.callazo.novel.model.UserItem;
import com.callazo.novel.profile.UserProfileActivity;

import java.util.ArrayList;

/**
 * Rows of the dashboard by db_type: title rows (T1, T2, T3, T10, T11) with their covers and a
 * "view all", pass images (T4, T5), authors (T12), the share-the-app row (T6) and the promotion
 * rows (T7, RC, NPGT, MEETUP). Titles open the book, authors their profile; the share and
 * promotion rows are handed to the screen through OnClickCelcomBannerListener (0 to 3 share, 4
 * carrier offer, 5 redeem code, 6 talent contest, 7 author meetup).
 */
public class DashboardListAdapter extends BaseAdapter {

    /**
     * Lets the hosting screen handle the share and promotion taps. The int is a fixed code chosen
     * in getView, not a list position.
     */
    public interface OnClickCelcomBannerListener {
        void onClickCelcomBannerListener(int position);
    }

    private final Context context;
    private ArrayList<DashboardItem> dataList;
    /**
     * Optional; while it is null, onBanner drops the tap.
     */
    private OnClickCelcomBannerListener celcomBannerListener;

    public DashboardListAdapter(Context context, ArrayList<DashboardItem> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    public void setOnClickCelcomBannerListener(OnClickCelcomBannerListener listener) {
        this.celcomBannerListener = listener;
    }

    /**
     * Swaps in the new list reference (no copy is made) and redraws every row.
     */
    public void onDataSetChanged(ArrayList<DashboardItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public DashboardItem getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // One layout serves every row type, so a recycled view may still show another type's
        // strip, banner or share block. The reset steps below undo that.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_dashboard, parent, false);
        }
        final DashboardItem item = dataList.get(position);
        TextView tvName = convertView.findViewById(R.id.tvRowName);
        TextView tvDescription = convertView.findViewById(R.id.tvRowDescription);
        TextView tvViewAll = convertView.findViewById(R.id.tvViewAll);
        ImageView ivRowImage = convertView.findViewById(R.id.ivRowImage);
        LinearLayout llItems = convertView.findViewById(R.id.llItems);
        View hsvItems = convertView.findViewById(R.id.hsvItems);
        View llShareApp = convertView.findViewById(R.id.llShareApp);

        tvName.setText(item.getName());
        tvDescription.setText(item.getDesc());
        // The name and description lines collapse when null or empty, so a row without them takes
        // no space.
        tvName.setVisibility(item.getName() == null || item.getName().isEmpty() ? View.GONE : View.VISIBLE);
        tvDescription.setVisibility(item.getDesc() == null || item.getDesc().isEmpty() ? View.GONE : View.VISIBLE);
        // All optional parts and the old banner click are reset first. Otherwise a view that
        // showed a T5 banner and is reused for a T1 row would keep its image visible and its
        // premium click.
        tvViewAll.setVisibility(View.GONE);
        ivRowImage.setVisibility(View.GONE);
        ivRowImage.setOnClickListener(null);
        hsvItems.setVisibility(View.GONE);
        llShareApp.setVisibility(View.GONE);
        // Child views from the previous binding are dropped here. Without this, a reused strip
        // would append new covers after the old ones.
        llItems.removeAllViews();
        // The background returns to transparent first, so a row without a bg colour does not
        // inherit the previous row's colour.
        convertView.setBackgroundColor(Color.TRANSPARENT);
        // Color.parseColor throws IllegalArgumentException for text it cannot parse. The catch
        // logs it and the row keeps the transparent background.
        try {
            if (item.getBgColor() != null && !item.getBgColor().isEmpty()) {
                convertView.setBackgroundColor(Color.parseColor(item.getBgColor()));
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Types not listed fall through to default and show just the name, description and
        // background left by the reset.
        switch (item.getType()) {
            case "T1":
            case "T2":
            case "T3":
            case "T10":
            case "T11":
                // Title rows show the view-all link and the strip. Each title gets its own
                // inflated child on every bind, so a row of 10 titles builds 10 child views each
                // time it scrolls into view.
                tvViewAll.setVisibility(View.VISIBLE);
                tvViewAll.setOnClickListener(v -> viewAll(item));
                hsvItems.setVisibility(View.VISIBLE);
                for (final TitleItem title : item.getTitlesDataList()) {
                    View child = LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, llItems, false);
                    if (title.getTitleId().equals("T3")) {
                        // The closing entry of a T3 row leads to the whole list.
                        ((TextView) child.findViewById(R.id.tvItemName)).setText(R.string.view_all);
                        child.setOnClickListener(v -> viewAll(item));
                    } else {
                        ((TextView) child.findViewById(R.id.tvItemName)).setText(title.getTitle());
                        ((TextView) child.findViewById(R.id.tvItemInfo)).setText(title.getAuthorName());
                        // Glide shows default_cover while the cover loads.
                        Glide.with(context).load(title.getImageUrl()).placeholder(R.drawable.default_cover)
                                .into((ImageView) child.findViewById(R.id.ivItemImage));
                        // The book screen receives the title id under the extra key "title_id".
                        child.setOnClickListener(v -> context.startActivity(new Intent(context, BookDetailActivity.class)
                                .putExtra("title_id", title.getTitleId())));
                    }
                    llItems.addView(child);
                }
                break;
            // Pass rows put every pass image in the strip, and a tap on any of them opens the
            // premium screen whichever pass was tapped.
            case "T4":
                hsvItems.setVisibility(View.VISIBLE);
                for (PromoImage pass : item.getPassDataList()) {
                    View child = LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, llItems, false);
                    Glide.with(context).load(pass.getImage()).into((ImageView) child.findViewById(R.id.ivItemImage));
                    child.setOnClickListener(v -> context.startActivity(new Intent(context, PremiumActivity.class)));
                    llItems.addView(child);
                }
                break;
            case "T12":
                hsvItems.setVisibility(View.VISIBLE);
                // The author info line joins the follower count, a space and the localized
                // "followers" string; 120 followers gives "120 " followed by that string.
                for (final UserItem author : item.getAuthorsDataList()) {
                    View child = LayoutInflater.from(context).inflate(R.layout.row_dashboard_item, llItems, false);
                    ((TextView) child.findViewById(R.id.tvItemName)).setText(author.getDisplayName());
                    ((TextView) child.findViewById(R.id.tvItemInfo)).setText(author.getNoOfFollowers() + " "
                            + context.getString(R.string.followers));
                    Glide.with(context).load(author.getProfileImage()).into((ImageView) child.findViewById(R.id.ivItemImage));
                    // The profile screen gets the author's user id under "id", the same key
                    // viewAll uses for T11 rows.
                    child.setOnClickListener(v -> context.startActivity(new Intent(context, UserProfileActivity.class)
                            .putExtra("id", author.getUserId())));
                    llItems.addView(child);
                }
                break;
            // The banner types use showImage, which draws only the first entry of the item's pass
            // list into the single row image.
            case "T5":
                showImage(ivRowImage, item);
                ivRowImage.setOnClickListener(v -> context.startActivity(new Intent(context, PremiumActivity.class)));
                break;
            case "RC":
                showImage(ivRowImage, item);
                ivRowImage.setOnClickListener(v -> onBanner(5));
                break;
            case "NPGT":
                showImage(ivRowImage, item);
                ivRowImage.setOnClickListener(v -> onBanner(6));
                break;
            case "MEETUP":
                showImage(ivRowImage, item);
                ivRowImage.setOnClickListener(v -> onBanner(7));
                break;
            // The share block hands its four buttons to the host as codes 0 to 3.
            case "T6":
                llShareApp.setVisibility(View.VISIBLE);
                convertView.findViewById(R.id.tvShareAll).setOnClickListener(v -> onBanner(0));
                convertView.findViewById(R.id.tvShareFacebook).setOnClickListener(v -> onBanner(1));
                convertView.findViewById(R.id.tvShareWhatsapp).setOnClickListener(v -> onBanner(2));
                convertView.findViewById(R.id.tvShareEmail).setOnClickListener(v -> onBanner(3));
                break;
            // T7 shows the bundled default_cover drawable instead of an image loaded by Glide.
            case "T7":
                ivRowImage.setVisibility(View.VISIBLE);
                ivRowImage.setImageResource(R.drawable.default_cover);
                ivRowImage.setOnClickListener(v -> onBanner(4));
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * Makes the image visible even when the pass list is null or empty; in that case no image is
     * loaded into it.
     */
    private void showImage(ImageView imageView, DashboardItem item) {
        imageView.setVisibility(View.VISIBLE);
        if (item.getPassDataList() != null && !item.getPassDataList().isEmpty()) {
            Glide.with(context).load(item.getPassDataList().get(0).getImage()).into(imageView);
        }
    }

    /**
     * Null check in one place, so each banner and share control can be wired without checking the
     * listener itself.
     */
    private void onBanner(int position) {
        if (celcomBannerListener != null) {
            celcomBannerListener.onClickCelcomBannerListener(position);
        }
    }

    // An author's row (T11) leads to the author's profile, any other row to its whole list.
    private void viewAll(DashboardItem item) {
        if (item.getType().equals("T11")) {
            context.startActivity(new Intent(context, UserProfileActivity.class).putExtra("id", item.getAuthorId()));
        } else {
            // The list screen gets the row's name and id under "list_name" and "list_id".
            context.startActivity(new Intent(context, DashboardTitlesListActivity.class)
                    .putExtra("list_name", item.getName()).putExtra("list_id", item.getId()));
        }
    }
}
