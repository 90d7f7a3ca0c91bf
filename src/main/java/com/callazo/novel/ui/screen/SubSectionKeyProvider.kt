/*
 * Turns an (index, item) key function into an index-only key lookup for the sub-section list.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SubSectionInfo

private class SubSectionKeyProvider(private val key: (Int, SubSectionInfo) -> Any, private val items: List<SubSectionInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
