/*
 * Keys each section by its uuid and ignores the index. Compose needs keys to be unique within one
 * list.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionListInfo

private val sectionUuidKey = object : (Int, SectionListInfo) -> Any {
    override fun invoke(index: Int, item: SectionListInfo): Any {
        return item.uuid
    }
}
