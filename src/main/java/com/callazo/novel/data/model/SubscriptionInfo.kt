/*
 * Nullable subscription title, billing text, extra text and SubscriptionSectionItem section.
 */
package com.callazo.novel.data.model

data class SubscriptionInfo(
    var title: String? = null,
    var billingInfo: String? = null,
    var section: SubscriptionSectionItem? = null,
    var extraInfo: String? = null,
)
