/*
 * Adapts a caller-owned list into a (BookmarksModel) -> Unit callback that appends each model it
 * is given.
 */
package com.callazo.novel.data.newrepository

import com.callazo.novel.data.model.BookmarksModel

internal class BookmarkAppender(
    private val resultList: MutableList<BookmarksModel>
) : (BookmarksModel) -> Unit {
    override fun invoke(model: BookmarksModel) {
        resultList.add(model)
    }
}
