/*
 * Gson fills Comment from the old API's comment JSON, and each reply nests as another Comment in
 * subComments.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A comment of the old API; commentType is 0 for a comment and 1 for a reply. */
data class Comment(
    @SerializedName("content") val content: String? = null,
    @SerializedName("created") val created: String? = null,
    @SerializedName("parent_id") val parentId: String? = null,
    @SerializedName("commentType") val commentType: Int = 0,
    @SerializedName("profile_image") val profileImage: String? = null,
    @SerializedName("subscriber") val subscribed: Boolean = false,
    @SerializedName("username") val userName: String? = null,
    @SerializedName("userId") val userId: String? = null,
    @SerializedName("sub_comments") val subComments: MutableList<Comment>? = null,
) {
    /**
     * Declared in the class body, so the data class's equals, hashCode, copy and toString ignore
     * it, and two comments that differ only in id compare equal.
     */
    @SerializedName("id")
    var commentId: String = ""
}
