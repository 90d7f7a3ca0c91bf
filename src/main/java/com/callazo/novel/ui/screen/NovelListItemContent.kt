package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.c_2
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.ui.common.ListItem
import kotlin.jvm.internal.Lambda

class NovelListItemContent(
    private val novelList: u2.v_2<NovelInfo>
) : Lambda<Unit>(4) {
    @Composable
    operator fun LazyItemScope.invoke(index: Int) {
        // NovelListRowContent bounds the index by novelList.size, so get stays in range. The novel
        // is read even when no context is available and no row is drawn.
        val novel: NovelInfo = novelList.get(index)
        // The item is only shown once the screen context is available
        mContext?.let { context ->
            ListItem(
                item = novel,
                modifier = c_2.b(
                    c_2.a(
                        Modifier.padding(vertical = 12.dp),
                        IntrinsicSize.Min
                    ).padding(end = 16.dp),
                    IntrinsicSize.Min
                ),
                context = context,
                0
            )
        }
    }
}
