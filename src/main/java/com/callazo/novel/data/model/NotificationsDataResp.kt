/*
 * Wraps a list of Notifications entries; the list must be supplied and has no default.
 */
package com.callazo.novel.data.model

data class NotificationsDataResp(
    var notifications: List<Notifications>
)
