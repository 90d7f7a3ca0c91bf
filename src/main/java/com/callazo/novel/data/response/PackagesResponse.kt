package com.callazo.novel.data.response

/** The top-up packages: status SUCCESS with packagesList, or ERROR with errMsg. */
data class PackagesResponse(
    val status: String,
    val packagesList: List<PackageItem>,
    val errMsg: String? = null
)
