/*
 * Holds two optional strings, dbType and encodedId, and both are null unless set.
 */
package com.callazo.novel.data.model

data class ExtraDataInfo (
    var dbType: String? = null,
    var encodedId: String? = null
)
