/*
 * Data class of six required non-null strings; callers must supply every field.
 */
package com.callazo.novel.data.model

data class ReportCommonRequest(
    var titleId: String,
    var reporterEmail: String,
    var description: String,
    var category: String,
    var type: String,
    var reason: String
)
