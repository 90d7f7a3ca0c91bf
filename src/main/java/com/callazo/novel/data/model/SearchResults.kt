/*
 * Holds one search result as nullable text fields that default to null, plus a generated uuid.
 */
package com.callazo.novel.data.model

import java.util.UUID

/**
 * Because uuid is a constructor property with a fresh random default, two results built from
 * identical fields are unequal and hash differently, while copy() keeps the uuid.
 */
data class SearchResults (
    var title : String? = null,
    var description : String? = null,
    var created : String? = null,
    var coverPage : String? = null,
    var authorName : String? = null,
    var ratings : String? = null,
    var encodedId : String? = null,
        var uuid: String = UUID.randomUUID().toString())
