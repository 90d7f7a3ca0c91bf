/*
 * Holds a mutable key and its text; both are nullable and default to null.
 */
package com.callazo.novel.data.model

data class KeyText(
    var key: String? = null,
    var text: String? = null,
)
