package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** A user's novels on their profile. */
class NovelTitlesAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
