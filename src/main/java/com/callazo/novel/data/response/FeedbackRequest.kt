/*
 * Carries feedback text with contact and device details; only mobileNo is optional, defaulting to
 * null.
 */
package com.callazo.novel.data.response

data class FeedbackRequest(
    val content: String,
    val email: String,
    val mobileNo: String? = null,
    val platform: String,
    val deviceName: String,
    val os: String,
    val appVersion: String,
)
