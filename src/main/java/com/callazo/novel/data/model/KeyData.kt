/*
 * Pairs an optional key with a name; both default to null.
 */
package com.callazo.novel.data.model

data class KeyData(
    val key: String? = null,
    val name: String? = null,
)
