/*
 * Holds one notification record with every field optional, so an instance can be built with no
 * arguments; read starts false.
 */
package com.callazo.novel.data.model

data class NotificationInfo(
    var userId: String? = null,
    var type: String? = null,
    var title: String? = null,
    var content: String? = null,
    var read: Boolean = false,
    var status: String? = null,
    var createdAt: String? = null,
    var encodedId: String? = null,
)
