/*
 * Key function that ignores the index and keys each novel by its uuid.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

private val novelSectionUuidKey = object : (Int, SectionInfo) -> Any {
    override fun invoke(index: Int, item: SectionInfo): Any {
        return item.uuid
    }
}
