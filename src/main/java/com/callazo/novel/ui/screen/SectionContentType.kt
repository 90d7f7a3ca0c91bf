/*
 * Content type callback for the section list; it returns null for every index, so all sections
 * share one type.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionListInfo

private class SectionContentType(private val items: List<SectionListInfo>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        // Items declare no content type
        return null
    }
}
