/*
 * Draws one row of a section's lazy list, choosing the row composable by the section's type
 * string. "T1" rows use ListItem. "T2", "DL" and "CR" rows use CollectionListView, whose click
 * handler is a BookmarkOrOpenClick built from the section, the row's item, the view model and the
 * activity. A null activity, or any other type string, leaves the row empty.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.SectionListInfo
import com.callazo.novel.ui.common.CollectionListView
import com.callazo.novel.ui.common.ListItem
import com.callazo.novel.ui.composeActivity.MainComposeActivity
import com.callazo.novel.ui.newviewmodel.HomeViewModel2

// Content lambda for the itemsIndexed() builder; the row layout depends on the section type.
class SectionItemsContent(
    private val items: List<SectionInfo>,
    private val section: SectionListInfo,
    private val activity: MainComposeActivity?,
    private val isDeal: Boolean,
    private val composeViewModel: HomeViewModel2
) {
    @Composable
    operator fun invoke(
        p1: LazyItemScope,
        p2: Int
    ) {
        // p2 must be a valid index into items, because an out-of-range index throws here before
        // any drawing happens.
        val item = items[p2]
        // Type strings must match exactly, since no else branch exists and an unknown type draws
        // nothing.
        when (section.type) {
            "T1" -> if (activity != null) {
                // Modifier order matters here: the 12dp vertical padding sits outside the
                // intrinsic-min sizing, while the 16dp end padding is inside it and so counts
                // toward the measured width.
                ListItem(
                    item, modifier = Modifier
                        .padding(vertical = 12.dp)  // Vertical padding
                        .width(IntrinsicSize.Min)
                        .height(IntrinsicSize.Min)
                        .padding(end = 16.dp), activity, 0
                )
            }
            "T2", "DL", "CR" -> if (activity != null) {
                // isDeal comes from the constructor, so it is the same for every row of this
                // section; the discount and chapter fields are passed straight from the item.
                CollectionListView(
                    item.coverPage,
                    item.title,
                    item.authorName,
                    activity,
                    item.encodedId,
                    isDeal = isDeal,
                    clickAction = BookmarkOrOpenClick(section, item, composeViewModel, activity),
                    dealDiscount = item.discountedCost,
                    discountPercentage = item.discountPercent,
                    totalChapters = item.chaptersCount
                )
            }
        }

    }

}
