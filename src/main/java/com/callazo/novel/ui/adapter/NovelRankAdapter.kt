package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The novel ranking: each row shows the novel's place. */
class NovelRankAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list) {
    override fun detail(novel: NovelsItem) = "No. " + novel.rank
}
