/*
 * Data class with three mutable KeyText lists; noticeMsg alone may be null or omitted.
 */
package com.callazo.novel.data.model

data class ReportReasonDataResp(
    var noticeMsg: String? = null,
    var reportCategories: MutableList<KeyText>,
    var reportReasons: MutableList<KeyText>,
    var reportTypes: MutableList<KeyText>
)
