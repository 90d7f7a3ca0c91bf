/*
 * Renders the novel at a given index of a snapshot list as a ListItem. The item is composed only
 * while profileContext is non-null, and that context is passed on to the item.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.ui.common.ListItem
import kotlin.jvm.internal.Lambda

class NovelListItemContent(
    private val novelList: androidx.compose.runtime.snapshots.SnapshotStateList<NovelInfo>
) : Lambda<Unit>(4) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // get(index) throws for an index outside the list, so callers must pass an index below
        // novelList.size. Because the intrinsic sizes are applied after their padding, the padding
        // sits outside them: the item is its minimum intrinsic height plus 24dp tall and its
        // minimum intrinsic width plus 16dp wide.
        val novel: NovelInfo = novelList.get(index)
        // The item is only shown once the screen context is available
        profileContext?.let { context ->
            ListItem(
                item = novel,
                modifier = Modifier.padding(vertical = 12.dp)
                    .height(IntrinsicSize.Min)
                    .padding(end = 16.dp)
                    .width(IntrinsicSize.Min),
                context = context,
                0
            )
        }
    }
}
