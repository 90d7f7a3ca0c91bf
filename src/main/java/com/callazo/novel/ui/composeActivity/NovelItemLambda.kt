/*
 * Renders the novel at a lazy-row index through the activity's novelItem composable.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.NovelInfo

internal class NovelItemLambda(
    private val novelList: ArrayList<NovelInfo>,
    private val activity: AuthorProfileComposeActivity
) {

    @Composable
    operator fun invoke(itemScope: LazyItemScope, index: Int) {
        // Throws if the index is outside the list's size.
        val novelInfo = novelList[index]
        activity.novelItem(novelInfo)
    }
}
