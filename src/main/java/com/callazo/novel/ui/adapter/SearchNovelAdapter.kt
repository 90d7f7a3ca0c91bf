package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The novels a search found, grown block by block through onDataSetChanged. */
class SearchNovelAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list)
