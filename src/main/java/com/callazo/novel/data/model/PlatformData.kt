/*
 * Holds an optional platform string and name, both defaulting to null.
 */
package com.callazo.novel.data.model

data class PlatformData(
    val platform: String? = null,
    val name: String? = null
)
