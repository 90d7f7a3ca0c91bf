package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The related novels on a novel's page; a tap goes to the page's listener. */
class RelatedNovelsAdapter(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list) {

    interface RelatedNovelListener {
        fun onRelatedNovelClick(title_id: String)
    }

    private var listener: RelatedNovelListener? = null

    fun setRelatedNovelListener(listener: RelatedNovelListener) {
        this.listener = listener
    }

    override fun onNovelClick(titleId: String) {
        listener?.onRelatedNovelClick(titleId) ?: super.onNovelClick(titleId)
    }
}
