/*
 * Keys each sub-section by its uuid and ignores the index. Compose needs uuids to be unique within
 * one list.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SubSectionInfo

private val subSectionUuidKey = object : (Int, SubSectionInfo) -> Any {
    override fun invoke(index: Int, item: SubSectionInfo): Any {
        return item.uuid
    }
}
