/*
 * Wraps a mutable ArrayList of TopRankedNovelInfo, and the list itself is not nullable.
 */
package com.callazo.novel.data.model

data class TopRankedNovelDataResp(var novelList: ArrayList<TopRankedNovelInfo>)
