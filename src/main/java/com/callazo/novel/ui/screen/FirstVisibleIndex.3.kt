package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleIndex(private val listState: LazyListState) :
    Function0<Int?> {
    /**
     * Returns null when no row is laid out, for example when the list is empty.
     */
    override fun invoke(): Int? {
        val layoutInfo = listState.layoutInfo
        val visibleItemsInfo = layoutInfo.visibleItemsInfo
        val firstVisibleItem = visibleItemsInfo.firstOrNull()
        return firstVisibleItem?.index
    }
}
