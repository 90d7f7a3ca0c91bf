/*
 * Wraps a required list of SearchResults entries, which has no default and cannot be null.
 */
package com.callazo.novel.data.model

data class SearchedDataResp (
    var results: List<SearchResults>
)
