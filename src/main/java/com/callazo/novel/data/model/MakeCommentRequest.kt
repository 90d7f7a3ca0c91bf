/*
 * Carries a comment's text with optional title and chapter ids, posted non-anonymously unless set.
 */
package com.callazo.novel.data.model

class MakeCommentRequest(
    var titleId: String? = null,
    var chapterId: String? = null,
    var content: String,
    var anonymous: Boolean = false
) {
}
