/*
 * Turns a key function over (index, item) into a key lookup that needs only the index, taking the
 * item from items.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.SectionInfo

class KeyMapper(
    private val key: (Int, SectionInfo) -> Any,
    private val items: List<SectionInfo>
) : (Int) -> Any {
    override fun invoke(index: Int) = key(index, items[index])
}
