/*
 * Gson writes chapterIds as the request body under the key "chapter_ids".
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class DeleteChaptersRequest(
    @SerializedName("chapter_ids") val chapterIds: List<String>,
)
