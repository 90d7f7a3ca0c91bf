/*
 * Pairs an optional title message with a required list of deal sections.
 */
package com.callazo.novel.data.model

data class MyDealsDataResp(
    var titleMsg: String? = null,
    var dealData: List<SectionInfo>

)
