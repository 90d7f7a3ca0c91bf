/*
 * Wraps a list of pop-up banner entries; the list itself cannot be null.
 */
package com.callazo.novel.data.model

data class PopUpBannerDataResp(
    var bannerList: List<PopUpBannerInfo>
)
