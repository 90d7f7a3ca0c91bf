/*
 * Data class of four required non-null strings, all set at construction.
 */
package com.callazo.novel.data.model

data class ReportUserRequest(
    var userId: String,
    var reporterEmail: String,
    var description: String,
    var reason: String
)
