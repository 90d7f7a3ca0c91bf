/*
 * Paged rewards result: balance, top-rewarded novels, history and bonus expiry text, all nullable.
 */
package com.callazo.novel.data.model

data class MyRewardsDataResp(
    var currentPage: String? = null,
    var rewardBalance: String? = null,
    var topRewardNovel: List<TopRewardNovel>? = null,
    var history: List<TransactionHistory>? = null,
    var bonusExpiryDesc: String? =  null


)
