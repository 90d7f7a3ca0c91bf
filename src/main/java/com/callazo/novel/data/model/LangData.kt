/*
 * Pairs a lang value with its langName; both default to null.
 */
package com.callazo.novel.data.model

data class LangData(
    val lang: String? = null,
    val langName: String? = null
)
