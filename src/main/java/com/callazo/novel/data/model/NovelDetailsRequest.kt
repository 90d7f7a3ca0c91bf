/*
 * Request holding a title id, an optional uuid and a from-search flag.
 */
package com.callazo.novel.data.model

class NovelDetailsRequest(
    var titleId: String,
    var uuid: String = "",
    var fromSearch : Boolean=false
)
