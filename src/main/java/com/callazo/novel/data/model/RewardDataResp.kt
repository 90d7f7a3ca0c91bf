/*
 * Data class bundling RewardInfo list and terms; gifUrl is nullable, defaulting null.
 */
package com.callazo.novel.data.model

data class RewardDataResp(
    var rewardDenominations: MutableList<RewardInfo>,
    var termsConditions: TermsAndConditionInfo,
    var gifUrl: String? = null
)
