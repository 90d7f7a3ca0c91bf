/*
 * Wraps an optional, read-only list of notification strings, null when omitted.
 */
package com.callazo.novel.data.model

data class UpdateNotificationsRequest(
    val notifications: List<String>? = null
)
