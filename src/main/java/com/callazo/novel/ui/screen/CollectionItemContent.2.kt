/*
 * Builds a lazy-list item renderer that draws the novel at each index and uses a default NovelInfo
 * for null entries.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.NovelInfo

internal fun CollectionItemContent(items: List<NovelInfo?>): @Composable LazyItemScope.(Int) -> Unit = { index ->
    val info = items[index]
    CollectionItem(info ?: NovelInfo())
}
