/*
 * Carries search paging and filters; page defaults to 0, while keyword, sorting type, genre and
 * tag default to null.
 */
package com.callazo.novel.data.model

class SearchRequest (
    var page : Int = 0,
    var searchKeyword : String? = null,
    var sortingType : String? = null,
    var genreId : String? = null,
    var tag : String? = null

        )
