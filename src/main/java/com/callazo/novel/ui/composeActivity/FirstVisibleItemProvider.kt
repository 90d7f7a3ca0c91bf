/*
 * Reads the LazyListState's first visible item index fresh on every invocation.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListState

class FirstVisibleItemProvider(
	private val listState: LazyListState,
) : Function0<Int> {
	override fun invoke(): Int = listState.firstVisibleItemIndex.toInt()
}
