/*
 * Holds one gift entry: name, cost, ncoins, timestamps, id and image URLs, each a nullable string
 * defaulting to null.
 */
package com.callazo.novel.data.model

data class RewardInfo(

    var ncoins: String? = null,
    var giftName: String? = null,
    var cost: String? = null,
    var created: String? = null,
    var updated: String? = null,
    var encodedId: String? = null,
    var gifUrl: String? = null,
    var iconUrl: String? = null

)
