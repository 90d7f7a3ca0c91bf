/*
 * Holds a list of NovelInfo entries, and the list itself is non-nullable.
 */
package com.callazo.novel.data.model

data class ExclusiveNovelDataResp (
        var novelList: ArrayList<NovelInfo>
)
