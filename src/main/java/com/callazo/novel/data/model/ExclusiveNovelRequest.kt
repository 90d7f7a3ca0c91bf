/*
 * Carries a page number, which defaults to 0, and an optional sorting type.
 */
package com.callazo.novel.data.model

data class ExclusiveNovelRequest (
        var page: Int = 0,
        var sortingType: String? = null
)
