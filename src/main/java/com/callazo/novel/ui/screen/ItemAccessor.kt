package com.callazo.novel.ui.screen

// Content type of each list item; always null.
private class ItemAccessor(
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        items[index]
        return null
    }
}
