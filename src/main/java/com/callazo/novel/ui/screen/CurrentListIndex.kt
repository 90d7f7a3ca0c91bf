package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

private class CurrentListIndex(
    private val listState: LazyListState
) : () -> Int? {
    override fun invoke(): Int? {
        return listState.layoutInfo
            .visibleItemsInfo
            .firstOrNull()
            ?.index
    }
}
