/*
 * Wraps an (index, item) key function so a lazy list can request keys by index alone, fetching the
 * item itself.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionListInfo

private class SectionKeyProvider(private val key: (Int, SectionListInfo) -> Any, private val items: List<SectionListInfo>) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key.invoke(index, items[index])
    }
}
