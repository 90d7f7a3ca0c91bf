/*
 * Holds one banner's id, image and target fields, each nullable and reassignable.
 */
package com.callazo.novel.data.model

data class PopUpBannerInfo(
    var encodedId: String? = null,
    var image: String? = null,
    var targetType: String? = null,
    var targetId: String? = null
)
