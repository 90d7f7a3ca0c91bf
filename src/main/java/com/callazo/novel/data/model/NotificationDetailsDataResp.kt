/*
 * Response body wrapping one NotificationInfo for a notification's details.
 */
package com.callazo.novel.data.model

data class NotificationDetailsDataResp(
    var notificationInfo: NotificationInfo
)
