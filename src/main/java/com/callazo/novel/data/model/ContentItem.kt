/*
 * Plain holder of mutable heading and line string lists, with no Parcelable support.
 */
package com.callazo.novel.data.model

data class ContentItem(
    var heading : ArrayList<String>,
    var line : ArrayList<String>
)
