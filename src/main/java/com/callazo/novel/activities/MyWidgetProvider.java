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

import d2.ImageTarget;

import e2.ImageTransition;

import e5.BookPrefs;

/**
 * Home-screen widget showing the book saved in BookPrefs. Tapping it opens BookReadingActivity
 * with the same book details as extras.
 */
public class MyWidgetProvider extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Every widget instance gets identical content, built from the same preferences.
        for (int appWidgetId : appWidgetIds) {
            RemoteViews remoteViews = new RemoteViews(
                    context.getPackageName(), R.layout.widget_layout);

            remoteViews.setTextViewText(R.id.tvTitle, BookPrefs.getTitle(context));
            remoteViews.setTextViewText(R.id.tvAuthorName, context.getResources().getString(R.string.author) + " : " + BookPrefs.getAuthorName(context));
            remoteViews.setTextViewText(R.id.tvChapter, context.getResources().getString(R.string.chapter) + " : " + BookPrefs.getChapterName(context));

            Intent intent = new Intent(context, BookReadingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("cover_image", BookPrefs.getCoverImg(context));
            bundle.putString("title", BookPrefs.getTitle(context));
            bundle.putString("title_id", BookPrefs.getTitleId(context));
            bundle.putString("description", BookPrefs.getDescription(context));
            bundle.putString("author", BookPrefs.getAuthorName(context));
            bundle.putFloat("rating", BookPrefs.getRating(context));
            bundle.putString("category_name", BookPrefs.getCategoryName(context));
            bundle.putString("category_id", BookPrefs.getCategoryId(context));
            bundle.putString("no_of_views", BookPrefs.getNoOfViews(context));
            bundle.putBoolean("is_premium", BookPrefs.getIsPremium(context));
            bundle.putString("chapter_id", BookPrefs.getChapterId(context));
            bundle.putString("chapter_name", BookPrefs.getChapterName(context));
            bundle.putInt("page_no", BookPrefs.getPageNo(context));
            bundle.putInt("premiumId", BookPrefs.getPremiumId(context));
            bundle.putString("call_from", "w");
            bundle.putBoolean("is_share", BookPrefs.getIsShare(context));
            bundle.putString("authorId", BookPrefs.getAuthorId(context));
            bundle.putString("authorImg", BookPrefs.getAuthorImg(context));
            intent.putExtras(bundle);

            // Request code 0 with FLAG_UPDATE_CURRENT makes all instances share one PendingIntent,
            // and each update overwrites its extras with the current preferences.
            remoteViews.setOnClickPendingIntent(R.id.tvClickable,
                    PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

            // The cover is skipped when the stored URL is null, empty, or the literal text "null".
            if (BookPrefs.getCoverImg(context) != null && !BookPrefs.getCoverImg(context).equals("null") && !BookPrefs.getCoverImg(context).equals("")) {
                // Load the cover as a bitmap into the widget
                Glide.with(context)
                        .b()
                        .w0(BookPrefs.getCoverImg(context))
                        .p0(new ImageTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, ImageTransition<? super Bitmap> transition) {
                                remoteViews.setImageViewBitmap(R.id.ivCoverImg, resource);
                            }
                        });
            }

            // Pushes the text and tap target for this id. Both are set synchronously above.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
    }
}
