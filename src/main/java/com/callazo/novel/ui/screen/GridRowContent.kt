/*
 * Draws one entry of a lazy grid list. Items holds the section's novels split into chunks of
 * chunkedSize, and the chunk at index becomes a centred column with one cell per novel, followed
 * by a 12 dp gap. Sections of type "CG" get compact cells wired to GridNovelClick. Every other
 * type gets detailed cells that add the description and are wired to GridDetailClick.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.ui.common.GridCompactView
import com.callazo.novel.ui.common.GridDetailView
import com.callazo.novel.ui.composeActivity.MainComposeActivity

class GridRowContent(
    private val items: List<List<SectionInfo>>,
    private val chunkedSize: Int,
    private val type: String,
    private val activity: MainComposeActivity?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val chunk = items[index]
        Column(
            modifier = Modifier.wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Each cell gets a 1-based position across the whole section rather than within its
            // chunk. With chunkedSize 3, the second novel (i = 1) of chunk 2 gets 1 + 6 + 1 = 8.
            chunk.forEachIndexed { i, info ->
                val itemIndex = i + (index * chunkedSize) + 1
                if (type == "CG") {
                    GridCompactView(
                        imageUrl = info.coverPage,
                        title = info.title,
                        authorName = info.authorName,
                        context = LocalContext.current,
                        encodedId = info.encodedId,
                        clickAction = GridNovelClick(activity, info),
                        index = itemIndex,
                        isRanking = type == "RG"
                    )
                } else {
                    // Here isRanking is true only when the section type is "RG".
                    GridDetailView(
                        imageUrl = info.coverPage,
                        title = info.title,
                        authorName = info.authorName,
                        context = LocalContext.current,
                        encodedId = info.encodedId,
                        clickAction = GridDetailClick(activity, info),
                        description = info.description,
                        index = itemIndex,
                        isRanking = type == "RG"
                    )
                }
            }
        }
        // The spacer comes after the column, so every chunk is followed by a 12 dp gap, the last
        // one included.
        Spacer(Modifier.height(12.dp))
    }
}
