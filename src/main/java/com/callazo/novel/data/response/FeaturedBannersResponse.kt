package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

/** The featured page's banners ("dashboard/adhoc"). */
data class FeaturedBannersResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("banners") val banners: List<Banner> = emptyList(),
) {
    /** A banner's picture and what it opens: type "novel", "list" or "url", with its target. */
    data class Banner(
        @SerializedName("image") val image: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("target") val target: String? = null,
        @SerializedName("name") val name: String? = null,
    )
}
