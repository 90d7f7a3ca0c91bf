/*
 * Gives each novel's uuid as its lazy-list key and ignores the index.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

object ItemKeyProvider : (Int, SectionInfo) -> Any {
    override fun invoke(index: Int, item: SectionInfo): Any = item.uuid
}
