/*
 * Returns the index of the first item the list currently shows, or null when no item is visible.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleIndexSection(private val listState: LazyListState) : () -> Int? {
    override fun invoke(): Int? = listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
}
