package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.RelatedBooks

// Content type of each related book item; none is set
class RelatedBookKeyProvider(val items: List<RelatedBooks>) : (Int) -> Any? {

    /**
     * Indexing first makes an out-of-range index throw here.
     */
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
