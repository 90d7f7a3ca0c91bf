package com.callazo.novel.ui.screen

// Content type of each collection item; always null.
internal fun CollectionItemKey(items: List<*>): (Int) -> Any? = { index ->
    items[index]
    null
}
