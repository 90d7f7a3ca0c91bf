/*
 * Edit request for the novel with titleId; the other fields default to null, and tags default to
 * an empty list.
 */
package com.callazo.novel.data.model

data class NovelEditRequest(
    var titleId: String,
    var title: String? = null,
    var description: String? = null,
    var genreId: String? = null,
    var language: String? = null,
    var publishStatus: String? = null,
    var status: String? = null,
    var tags: List<String> = arrayListOf(),
)
