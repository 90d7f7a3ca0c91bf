/*
 * Request holding only a page number, which defaults to zero.
 */
package com.callazo.novel.data.model

data class TopRankedNovelRequest(
    var page: Int = 0
)
