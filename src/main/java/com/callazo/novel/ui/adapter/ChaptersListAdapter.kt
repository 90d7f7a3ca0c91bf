/*
 * Shows each chapter's name in the shared simple row. The right side shows an nCoins price only
 * for a chapter that needs unlocking and is not yet unlocked. Taps go to one listener.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.ChapterInfo

/** A novel's chapters; a paid chapter not yet unlocked shows its price. A tap goes to the listener. */
class ChaptersListAdapter(context: Context, list: List<ChapterInfo>) : SimpleRowsAdapter<ChapterInfo>(context, list) {

    interface ChaptersListAdapterListener {
        fun onChapterClick(chapterInfo: ChapterInfo)
    }

    /**
     * Taps are ignored until a listener is set.
     */
    private var listener: ChaptersListAdapterListener? = null

    fun setChaptersListAdapterListener(listener: ChaptersListAdapterListener) {
        this.listener = listener
    }

    override fun bind(holder: Holder, item: ChapterInfo, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = item.chapterName
        // Both flags decide this: is_unlock true with unlock_success false shows, for example, "5
        // nCoins". Any other combination clears the text, which matters because holders are
        // reused.
        holder.action.text = if (item.is_unlock && !item.unlock_success) item.unlock_price + " nCoins" else ""
        holder.itemView.setOnClickListener { listener?.onChapterClick(item) }
    }
}
