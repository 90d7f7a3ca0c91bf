/*
 * Collects the fields for adding a novel, all nullable except tags, which starts as a new empty
 * mutable list for each instance.
 */
package com.callazo.novel.data.model

data class NovelAddRequest(
    var title: String? = null,
    var description: String? = null,
    var genreId: String? = null,
    var language: String? = null,
    var tags: MutableList<String> = mutableListOf()
)
