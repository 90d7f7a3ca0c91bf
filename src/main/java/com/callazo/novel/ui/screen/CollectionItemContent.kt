/*
 * Draws one row of a lazy collection list. It takes the SectionInfo at the given index and passes
 * its cover, title, author, id, discount and chapter count to CollectionListView. A click on the
 * row builds an OpenNovelDetailsAction for the activity and the item, then runs it.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.ui.common.CollectionListView
import com.callazo.novel.ui.composeActivity.MainComposeActivity

class CollectionItemContent(
    private val items: List<SectionInfo>,
    private val activity: MainComposeActivity?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside items throws here.
        val info = items[index]
        // Nothing is drawn while activity is null, because the activity is the context
        // CollectionListView receives.
        activity?.let { act ->
            CollectionListView(
                imageUrl = info.coverPage,
                title = info.title,
                authorName = info.authorName,
                context = act,
                encodedId = info.encodedId,
                clickAction = { OpenNovelDetailsAction(activity, info)() },
                dealDiscount = info.discountedCost,
                discountPercentage = info.discountPercent,
                totalChapters = info.chaptersCount
            )
        }
    }
}
