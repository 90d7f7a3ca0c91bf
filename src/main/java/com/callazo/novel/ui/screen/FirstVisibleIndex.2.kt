package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleIndex(private val listState: LazyListState) : () -> Int? {
    /**
     * Null while nothing is laid out yet or when the list is empty.
     */
    override fun invoke(): Int? = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
}
