package com.callazo.novel.ui.adapter

import android.content.Context
import com.callazo.novel.data.response.NovelsItem
import com.google.gson.Gson

/** The author's other novels on a novel's page (read as the detail answer gives them); a tap goes to the page's listener. */
class AuthorNovelsAdapter(context: Context, topNovels: List<Any>) :
    NovelItemsAdapter(context, topNovels.map { Gson().run { fromJson(toJsonTree(it), NovelsItem::class.java) } }) {

    interface AuthorNovelListener {
        fun onAuthorNovelClick(title_id: String)
    }

    private var listener: AuthorNovelListener? = null

    fun setAuthorNovelsListener(listener: AuthorNovelListener) {
        this.listener = listener
    }

    override fun onNovelClick(titleId: String) {
        listener?.onAuthorNovelClick(titleId) ?: super.onNovelClick(titleId)
    }
}
