package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** A user's collected novels on their profile. */
class CollectionTitlesAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
