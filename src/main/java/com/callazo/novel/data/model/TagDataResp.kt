/*
 * Wraps a required, read-only list of TagInfo results.
 */
package com.callazo.novel.data.model

data class TagDataResp(
    var result: List<TagInfo>
)
