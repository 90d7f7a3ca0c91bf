/*
 * Carries a single nullable encodedId string, which is null by default.
 */
package com.callazo.novel.data.model

data class NovelUpdateDataResp(
    var encodedId:String? = null
)
