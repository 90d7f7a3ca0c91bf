package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The novels of a chart. */
class ChartNovelsAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
