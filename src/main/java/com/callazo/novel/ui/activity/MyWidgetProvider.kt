/*
 * Fills each home screen widget instance with the stored book title, author, chapter and cover
 * from WidgetDataUtils, and makes a tap open NovelReadingActivity at the stored page. All the work
 * runs in a coroutine on the IO dispatcher because the cover is fetched with a blocking Glide
 * call. Every instance gets the same data, and the loop differs only in the widget id passed to
 * updateAppWidget.
 */
package com.callazo.novel.ui.activity

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.RemoteViews
import app.prefs.WidgetDataUtils
import com.bumptech.glide.Glide
import com.callazo.novel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implementation of App Widget functionality.
 */

class MyWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // There may be multiple widgets active, so update all of them

        CoroutineScope(Dispatchers.IO).launch {
            for (appWidgetId in appWidgetIds) {
                val views =
                    RemoteViews(context.packageName, R.layout.widget_layout)
                views.setTextViewText(R.id.tvTitle, WidgetDataUtils.getTitle(context))
                views.setTextViewText(
                    R.id.tvAuthorName, context.resources.getString(R.string.author) + " : " + WidgetDataUtils.getAuthorName(
                        context
                    )
                )
                views.setTextViewText(
                    R.id.tvChapter,
                    context.resources.getString(R.string.chapter) + " : " + WidgetDataUtils.getChapterName(context)
                )

                // The extras carry what the reading screen needs to reopen the stored chapter and
                // page. They are read again from WidgetDataUtils at each update.
                val intent = Intent(context, NovelReadingActivity::class.java)
                val bundle = Bundle()
                bundle.putString("cover_image", WidgetDataUtils.getCoverImg(context))
                bundle.putString("title", WidgetDataUtils.getTitle(context))
                bundle.putString("title_id", WidgetDataUtils.getTitleId(context))
                bundle.putString("chapter_id", WidgetDataUtils.getChapterId(context))
                bundle.putInt("page_no", WidgetDataUtils.getPageNo(context))
                bundle.putString("call_from", "w")
                intent.putExtras(bundle)
                // Request code 0 and the same target give every instance one shared PendingIntent,
                // and FLAG_UPDATE_CURRENT replaces its extras with the latest values.
                // FLAG_IMMUTABLE exists only from API 23, so older versions pass just the update
                // flag.
                views.setOnClickPendingIntent(
                    R.id.tvClickable,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        PendingIntent.getActivity(
                            context,
                            0,
                            intent,
                            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                        )
                    } else PendingIntent.getActivity(
                        context,
                        0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )

                // submit(100, 120).get() blocks until a 100 by 120 bitmap is decoded, which Glide
                // does not allow on the main thread. If loading fails, the error is logged and the
                // widget is still updated with its text but without a new cover.
                try {
                    val b = Glide.with(context.applicationContext)
                        .asBitmap()
                        .load(WidgetDataUtils.getCoverImg(context))
                        .submit(100, 120)
                        .get()
                    views.setImageViewBitmap(R.id.ivCoverImg, b)
                } catch (e: Exception) {
                    Log.e("Widget", "Err Msg : " + e.message)
                }
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }

    }

}
