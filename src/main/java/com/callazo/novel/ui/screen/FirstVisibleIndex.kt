/*
 * Reports the index of the first item the list currently lays out as visible, or null when none
 * is.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyListState

internal class FirstVisibleIndex(private val listState: LazyListState) : Function0<Int?> {
    override fun invoke(): Int? {
        return listState.layoutInfo.visibleItemsInfo.firstOrNull()?.index
    }
}
