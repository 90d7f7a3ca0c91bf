/*
 * Mutable plain class holding a reply's fields; anonymous defaults false, without data-class
 * equality.
 */
package com.callazo.novel.data.model

class ReplyRequest(
    var commentId: String,
    var comment_type: String,
    var content: String,
    var anonymous: Boolean = false
)
