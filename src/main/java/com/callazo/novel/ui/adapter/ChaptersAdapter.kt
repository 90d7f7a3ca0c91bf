/*
 * Fills the shared simple row with a chapter's name and a word for its publish status, with the
 * icon hidden. Taps go to one listener set on the adapter. Any code other than "DF" or "S" reads
 * as Published, including unknown or missing codes.
 */
package com.callazo.novel.ui.adapter

import android.content.Context
import android.view.View
import com.callazo.novel.data.response.ChapterItem

/** A writer's chapters with their publish state ("DF" draft, "S" scheduled, "P" published); type 0 is the novel's page. */
class ChaptersAdapter(context: Context, private val type: Int, list: List<ChapterItem>) : SimpleRowsAdapter<ChapterItem>(context, list) {

    interface OnChapterClickListener {
        fun onChapterClick(position: Int, chapterId: String)
    }

    /**
     * Null until setOnChapterClick is called, so taps before then do nothing.
     */
    private var listener: OnChapterClickListener? = null

    fun setOnChapterClick(listener: OnChapterClickListener) {
        this.listener = listener
    }

    override fun bind(holder: Holder, item: ChapterItem, position: Int) {
        holder.icon.visibility = View.GONE
        holder.title.text = item.chapterName
        holder.action.text = when (item.publishStatus) {
            "DF" -> "Draft"
            "S" -> "Scheduled"
            else -> "Published"
        }
        // The position is the one captured when the row was bound; it is not read again when the
        // tap happens.
        holder.itemView.setOnClickListener { listener?.onChapterClick(position, item.chapterId) }
    }
}
