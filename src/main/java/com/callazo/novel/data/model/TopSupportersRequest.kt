/*
 * Holds one required titleId string with no default value.
 */
package com.callazo.novel.data.model

class TopSupportersRequest(
    var titleId:String
)
