package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** A novel's full page in the old API's "details" answer: the novel, its author, first chapter, comments and related books. */
data class NovelDetailData(
    @SerializedName("title_id") val titleId: String? = null,
    @SerializedName("images") val images: ImagesItem? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("chapter") val chapter: ChapterItem? = null,
    @SerializedName("author_name") val authorName: String? = null,
    @SerializedName("authorDetail") val authorDetail: AuthorDetail? = null,
    @SerializedName("description") val description: String? = null,
    @SerializedName("status") val novelStatus: String? = null,
    @SerializedName("genre") val genre: Genre? = null,
    @SerializedName("views") val views: Int = 0,
    @SerializedName("ratings") val ratings: Double = 0.0,
    @SerializedName("total_chapters") val total_chapters: Int = 0,
    @SerializedName("lastUpdated") val lastUpdated: String? = null,
    @SerializedName("rank") val rank: String? = null,
    @SerializedName("total_rewards") val total_rewards: String? = null,
    @SerializedName("isFollowing") val isFollowing: Boolean = false,
    @SerializedName("total_comments") val totalComments: Int = 0,
    @SerializedName("comments") val comments: List<Comment>? = null,
    @SerializedName("isBlocked") val isBlocked: Boolean = false,
    @SerializedName("relatedBooks") val relatedBooks: List<NovelsItem>? = null,
    @SerializedName("publisher") val publisher: NovelTag? = null,
    @SerializedName("isbn") val isbn: String? = null,
    @SerializedName("publication_date") val publication_date: String? = null,
)
