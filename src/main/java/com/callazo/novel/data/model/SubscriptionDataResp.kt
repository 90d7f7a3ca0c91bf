/*
 * Response wrapper holding one optional SubscriptionInfo, null by default.
 */
package com.callazo.novel.data.model

data class SubscriptionDataResp(
    var subscriptionInfo: SubscriptionInfo? = null,
)
