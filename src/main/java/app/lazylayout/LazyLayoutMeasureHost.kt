/*
 * Adapts a LazyMeasureState to LazyLayoutAnimateScrollScope. It forwards snapping and scrolling to
 * the state and derives the item count, the last visible index and an average item size from the
 * state's layout info. Consecutive items that share a line (vertical) or a lane (horizontal) form
 * one group, and only that group's largest extent counts.
 */
package app.lazylayout

import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.ScrollScope
import androidx.compose.foundation.lazy.layout.LazyLayoutAnimateScrollScope

class LazyLayoutMeasureHost(
    private val state: LazyMeasureState,
) : LazyLayoutAnimateScrollScope {
    override val itemCount: Int get() = state.itemCount
    override val visibleItemsAverageSize: Int get() = estimateItemSize(state.layoutInfo)
    /**
     * Falls back to 0 when no items are visible.
     */
    override val lastVisibleItemIndex: Int get() = state.layoutInfo.items.lastOrNull()?.index ?: 0

    override fun ScrollScope.snapToItem(index: Int, offset: Int) {
        state.scrollToItem(index, offset)
    }

    override suspend fun scroll(block: suspend ScrollScope.() -> Unit) {
        state.scroll(block = block)
    }

    fun estimateItemSize(info: LazyMeasureInfo): Int {
        var sizeSum = 0
        var count = 0
        val vertical = info.orientation == Orientation.Vertical
        val items = info.items
        val lineOf: (Int) -> Int = { index -> if (vertical) items[index].lineIndex else items[index].laneIndex }
        var i = 0
        while (i < items.size) {
            val line = lineOf(i)
            if (line == -1) {
                i++
                continue
            }
            var maxSize = 0
            while (i < items.size && lineOf(i) == line) {
                val item = items[i]
                maxSize = maxOf(maxSize, if (vertical) item.size.height else item.size.width)
                i++
            }
            sizeSum += maxSize
            count++
        }
        return if (count == 0) 0 else sizeSum / count + info.beforeContentPadding
    }
}
