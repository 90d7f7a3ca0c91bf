/*
 * Holds a voucher's encoded id and name, both nullable and defaulting to null.
 */
package com.callazo.novel.data.model

data class Voucher(
    var encodedId: String? = null,
    var name: String? = null
)
