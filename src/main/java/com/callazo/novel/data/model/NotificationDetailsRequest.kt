/*
 * Request body identifying one notification by its string id.
 */
package com.callazo.novel.data.model

data class NotificationDetailsRequest(val notificationId: String)
