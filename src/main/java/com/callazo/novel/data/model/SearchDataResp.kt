/*
 * Groups three required string lists: top searched novels, search suggestions and search history,
 * none with a default.
 */
package com.callazo.novel.data.model

data class SearchDataResp (
    var topSearchedNovels: List<String>,
    var searchSuggestions: List<String>,
    var searchHistory: List<String>)
