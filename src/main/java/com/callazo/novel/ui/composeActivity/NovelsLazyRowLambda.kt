/*
 * Populates a lazy row with one entry per novel in the list, delegating each index to a fresh
 * NovelItemLambda.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyListScope
import com.callazo.novel.data.model.NovelInfo

internal class NovelsLazyRowLambda(
    private val novelList: ArrayList<NovelInfo>,
    private val activity: AuthorProfileComposeActivity
) : (LazyListScope) -> Unit {

    /**
     * The count is the list's size when this runs; an empty list adds no items.
     */
    override fun invoke(lazyRow: LazyListScope) = lazyRow.items(
        count = novelList.size,
        itemContent = { index ->
            NovelItemLambda(
                novelList, activity
            )(this, index)
        }
    )
}
