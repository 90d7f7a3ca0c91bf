/*
 * Response body carrying a single integer count of notifications.
 */
package com.callazo.novel.data.model

data class NotificationCountsDataResp(
    var notificationCount:Int
)
