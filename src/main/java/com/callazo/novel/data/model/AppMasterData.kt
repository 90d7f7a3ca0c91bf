package com.callazo.novel.data.model

/**
 *  Application master data entity
 **/

 data class AppMasterData(
    val user: MasterDataUserInfo? = null,
    val supportedLang: List<LangData>? = null,
    val platforms: List<PlatformData>? = null,
    val genders: List<KeyData>? = null,
    val genreList: List<GenreData>? = null,
    val publishStatus: List<KeyData>? = null,
    val status: List<KeyData>? = null,
    val sortingType: List<KeyData>? = null,
    val notificationType: List<String>? = null,
    val shippingCountry: List<ShippingData>? = null,
    val shippingState: List<ShippingStateData>? = null,
    val useDefaultSdkIap: Boolean = false,
    val forceUpdate: Boolean = false,
    val deviceTokenUpdated: String? = null,
    val adsInterval: String? = "0"
)
