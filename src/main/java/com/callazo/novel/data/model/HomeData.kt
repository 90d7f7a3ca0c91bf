/*
 * Keeps the current home payload for the whole process, so every caller shares one copy. Call
 * initializeHomeData first; until then the getters read a default-constructed HomeModel.
 */
package com.callazo.novel.data.model

object HomeData {

    private var homeModel: HomeModel = HomeModel()
    val homeData: HomeDataResp?
        get() = homeModel.data

    fun initializeHomeData(homeData: HomeModel) {
        homeModel = HomeModel()
        homeModel = homeData
    }

    val sectionList: List<SectionListInfo>?
        get() = homeModel.data?.sectionList

    val bannerList: List<BannerListInfo>?
        get() = homeModel.data?.bannerList

    /**
     * Uses the first section whose type matches and returns "" if the data, the list, a match or
     * its encodedId is missing.
     */
    fun getSectionId(type: String): String =
        homeModel.data?.sectionList?.find { it.type == type }?.encodedId ?: ""

    fun getSectionInfo(type: String): List<SectionInfo>? =
        homeModel.data?.sectionList?.find { it.type == type }?.novelList
}
