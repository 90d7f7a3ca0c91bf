package com.callazo.novel.data.response

/** A coin package on the top-up screen; isSelected marks the one the user picked to buy. */
data class PackageItem(
    val productId: String,
    val coinsAmount: String,
    val bonusAmount: String,
    val coinsCosts: String,
    var isSelected: Boolean = false
)
