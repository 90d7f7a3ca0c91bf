/*
 * Reads items[it], which throws on a bad index, and returns null as every row's content type.
 */
package com.callazo.novel.ui.screen

import com.callazo.novel.data.model.TopViewedNovelInfo

class TopViewedItemKey(private val items: List<TopViewedNovelInfo>) :
    Function1<Int, Any?> {
    override fun invoke(it: Int): Any? {
        items[it]

        return null
    }

}
