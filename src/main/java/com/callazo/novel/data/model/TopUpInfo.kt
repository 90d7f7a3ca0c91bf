/*
 * Describes one top-up denomination; every field, amounts and costs included, is a nullable string
 * defaulting to null.
 */
package com.callazo.novel.data.model

data class TopUpInfo(
    var productId: String? = null,
    var coinsAmount: String? = null,
    var coinsCosts: String? = null,
    var bonusAmount: String? = null,
    var extraMessages: String? = null,
    var encodedId: String? = null,
    var promoBonus: String? = null
)
