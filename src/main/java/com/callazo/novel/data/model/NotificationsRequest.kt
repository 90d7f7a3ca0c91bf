/*
 * Carries paging and type filters for a notifications request; page starts at 0 unless given,
 * while type must always be supplied.
 */
package com.callazo.novel.data.model

data class NotificationsRequest(
    val page: Int = 0,
    val type: List<String>,
)
