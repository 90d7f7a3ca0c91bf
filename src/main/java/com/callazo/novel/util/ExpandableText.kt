package com.callazo.novel.util

import android.text.TextUtils
import android.widget.TextView

/** A TextView text that shows only its first lines until tapped. */
object ExpandableText {
    /**
     * Shows [text] cut to [maxLines] lines with an ellipsis; when [viewMore], a tap on the view
     * toggles between the full text and the cut one.
     */
    fun setExpandableText(textView: TextView, text: String, maxLines: Int, viewMore: Boolean) {
        textView.text = text
        textView.maxLines = maxLines
        textView.ellipsize = TextUtils.TruncateAt.END
        if (viewMore) textView.setOnClickListener {
            textView.maxLines = if (textView.maxLines == maxLines) Int.MAX_VALUE else maxLines
        }
    }
}
