/*
 * Declares the builder scope for lazy content: item adds one composable entry, and items adds
 * count entries built per index, each with optional keys and a content type.
 */
package app.lazylayout

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

interface LazyItemsScope {
    fun item(
        key: Any? = null,
        indexKey: ((index: Int) -> Any)? = null,
        contentType: Any? = null,
        content: @Composable LazyItemScope.() -> Unit
    )

    fun items(
        count: Int,
        key: ((index: Int) -> Any)? = null,
        itemKey: ((index: Int, key: Any?) -> Any)? = null,
        contentType: (index: Int) -> Any? = { null },
        itemContent: @Composable LazyItemScope.(index: Int) -> Unit
    )
}
