/*
 * Pairs a required old token with an optional device token that is null by default.
 */
package com.callazo.novel.data.model

data class ExtendLoginRequest (
        val oldToken: String,
        val deviceToken: String? = null
)
