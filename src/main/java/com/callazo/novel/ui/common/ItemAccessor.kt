package com.callazo.novel.ui.common

class ItemAccessor(private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(it: Int): Any? {
        // Reads the item at the index; no content type is given for it.
        items[it]
        // Always null, so every item shares the default content type.
        return null
    }

}
