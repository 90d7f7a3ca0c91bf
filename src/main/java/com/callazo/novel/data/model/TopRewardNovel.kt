/*
 * Holder for a reward novel's title fields, total reward, cover and expiry text.
 */
package com.callazo.novel.data.model

data class TopRewardNovel(
    var novelTitle: String? = null,
    var novelTitleUuid: String? = null,
    var totalReward: Int = 0,
    var coverImage: String? = null,
    var bonusExpiryDesc: String? = null
)
