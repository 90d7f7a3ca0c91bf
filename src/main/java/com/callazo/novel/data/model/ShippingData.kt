/*
 * Holds one code and text pair, both optional and null by default.
 */
package com.callazo.novel.data.model

data class ShippingData(
    val code: String? = null,
    val text: String? = null
)
