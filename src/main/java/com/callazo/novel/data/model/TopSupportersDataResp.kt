/*
 * Wraps a non-null list of TopSupporters entries, which has no default value.
 */
package com.callazo.novel.data.model

data class TopSupportersDataResp(
    var topSupporters: List<TopSupporters>
)
