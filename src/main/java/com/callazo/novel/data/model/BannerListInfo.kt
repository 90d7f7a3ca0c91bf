/*
 * Describes a banner by id, name, position, image URL, type and nested extra data; every field is
 * nullable and defaults to null.
 */
package com.callazo.novel.data.model

data class BannerListInfo(
    var encodedId: String? = null,
    var name: String? = null,
    var position: String? = null,
    var imageUrl: String? = null,
    var type: String? = null,
    var extraData: ExtraDataInfo? = null
)
