/*
 * Adapts an (index, item) key function to the index-only form a lazy list takes, looking the item
 * up by index.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

private class NovelSectionKeyProvider(private val key: (Int, SectionInfo) -> Any, private val items: List<SectionInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
