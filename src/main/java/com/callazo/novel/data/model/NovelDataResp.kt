/*
 * Pairs a page marker with a required list of NovelInfo; currentPage is a string, not a number,
 * and defaults to "0".
 */
package com.callazo.novel.data.model

data class NovelDataResp(
    var currentPage: String? = "0",
    var novelList: ArrayList<NovelInfo>
)
