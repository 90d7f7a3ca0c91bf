package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

class ContentTypeLookup(private val items: List<SectionInfo>) : (Int) -> Any? {
    // Content type is always null; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        // Indexing makes a stale index throw IndexOutOfBoundsException rather than quietly return
        // null.
        items[index]
        return null
    }
}
