/*
 * Renders every placed widget instance from saved book data, showing the text first and adding the
 * cover once Glide delivers it. Each instance gets its own RemoteViews, click intent and
 * asynchronous cover load, and the widget manager is updated for it twice when a cover URL exists.
 */
package com.callazo.novel.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.callazo.novel.R;

import com.bumptech.glide.request.target.SimpleTarget;

import com.bumptech.glide.request.transition.Transition;

import app.prefs.WidgetDataUtils;

/**
 * Home-screen widget showing the book saved in WidgetDataUtils. Tapping it opens BookReadingActivity
 * with the same book details as extras.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * For each widget id, this sets the title, author and chapter labels, attaches the click
     * intent and pushes the views at once. When a cover URL exists, it also starts a bitmap load
     * whose callback sets the image and pushes the same RemoteViews again. The immediate update at
     * the end runs before the cover arrives, so the text appears without waiting on the network.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget_layout);

            remoteViews.setTextViewText(R.id.tvTitle, WidgetDataUtils.getTitle(context));
            remoteViews.setTextViewText(R.id.tvAuthorName, context.getResources().getString(R.string.author) + " : " + WidgetDataUtils.getAuthorName(context));
            remoteViews.setTextViewText(R.id.tvChapter, context.getResources().getString(R.string.chapter) + " : " + WidgetDataUtils.getChapterName(context));

            Intent intent = new Intent(context, BookReadingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cover_image", WidgetDataUtils.getCoverImg(context));
            bundle.putString("title", WidgetDataUtils.getTitle(context));
            bundle.putString("title_id", WidgetDataUtils.getTitleId(context));
            bundle.putString("description", WidgetDataUtils.getDescription(context));
            bundle.putString("author", WidgetDataUtils.getAuthorName(context));
            bundle.putFloat("rating", WidgetDataUtils.getRating(context));
            bundle.putString("category_name", WidgetDataUtils.getCategoryName(context));
            bundle.putString("category_id", WidgetDataUtils.getCategoryId(context));
            bundle.putString("no_of_views", WidgetDataUtils.getNoOfViews(context));
            bundle.putBoolean("is_premium", WidgetDataUtils.getIsPremium(context));
            bundle.putString("chapter_id", WidgetDataUtils.getChapterId(context));
            bundle.putString("chapter_name", WidgetDataUtils.getChapterName(context));
            bundle.putInt("page_no", WidgetDataUtils.getPageNo(context));
            bundle.putInt("premiumId", WidgetDataUtils.getPremiumId(context));
            // The fixed call_from value "w" is the only extra here that is not read from
            // WidgetDataUtils.
            bundle.putString("call_from", "w");
            bundle.putBoolean("is_share", WidgetDataUtils.getIsShare(context));
            bundle.putString("authorId", WidgetDataUtils.getAuthorId(context));
            bundle.putString("authorImg", WidgetDataUtils.getAuthorImg(context));
            intent.putExtras(bundle);

            // Request code 0 and equal intents for every widget id give one shared PendingIntent,
            // and FLAG_UPDATE_CURRENT replaces its extras with the latest ones.
            remoteViews.setOnClickPendingIntent(R.id.tvClickable,
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The cover URL is skipped when it is null, empty or the literal text "null".
            if (WidgetDataUtils.getCoverImg(context) != null && !WidgetDataUtils.getCoverImg(context).equals("null") && !WidgetDataUtils.getCoverImg(context).equals("")) {
                // Load the cover as a bitmap into the widget
                Glide.with(context)
                        .asBitmap()
                        .load(WidgetDataUtils.getCoverImg(context))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                // Runs after onUpdate has returned: it changes the RemoteViews
                                // that were already sent and sends them again with the bitmap
                                // added.
                                remoteViews.setImageViewBitmap(R.id.ivCoverImg, resource);
                                appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                            }
                        });
            }

            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
