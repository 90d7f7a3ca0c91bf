/*
 * Wraps exactly one bookmark record, which is non-null and has no default.
 */
package com.callazo.novel.data.model

data class BookmarksDataResp(
    var bookmark: BookmarksInfo
)
