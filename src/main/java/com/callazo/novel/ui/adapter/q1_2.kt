package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem

/** The related novels on a novel's page; a tap goes to the page's listener. */
class q1_2(context: Context, list: List<NovelsItem>) : NovelItemsAdapter(context, list) {

    interface a_2 {
        fun onRelatedNovelClick(title_id: String)
    }

    private var listener: a_2? = null

    fun setRelatedNovelListener(listener: a_2) {
        this.listener = listener
    }

    override fun onNovelClick(titleId: String) {
        listener?.onRelatedNovelClick(titleId) ?: super.onNovelClick(titleId)
    }
}
