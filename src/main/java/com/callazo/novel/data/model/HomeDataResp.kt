/*
 * Carries the home banner list and section list, both non-nullable and mutable.
 */
package com.callazo.novel.data.model

data class HomeDataResp(
    var bannerList: MutableList<BannerListInfo>,
    var sectionList: MutableList<SectionListInfo>,
)
