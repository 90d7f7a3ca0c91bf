/*
 * Holds three nullable author fields, each null unless set, with data-class equality and copy.
 */
package com.callazo.novel.data.model

data class AuthorInfo(
    var authorUserId: String?=null,
    var authorName: String?=null,
    var authorImg: String?=null,
)
