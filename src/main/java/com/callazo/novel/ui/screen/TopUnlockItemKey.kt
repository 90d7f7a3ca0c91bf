/*
 * Reads items[it], which throws on a bad index, and returns null as every row's content type.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.TopUnlockNovelInfo

class TopUnlockItemKey(private val items: List<TopUnlockNovelInfo>) :
    Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        items[it]
        return null
    }
}
