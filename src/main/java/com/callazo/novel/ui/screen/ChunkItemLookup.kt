package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

/**
 * An index beyond the chunk count throws IndexOutOfBoundsException instead of returning null.
 */
class ChunkItemLookup(private val items: List<List<SectionInfo>>) : (Int) -> Any? {
    // Content type is always null; the lookup only checks the index
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
