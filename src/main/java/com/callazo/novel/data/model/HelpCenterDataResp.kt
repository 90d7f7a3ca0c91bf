/*
 * Wraps a required, non-null list of help center sections, which may be empty.
 */
package com.callazo.novel.data.model

data class HelpCenterDataResp(
        var helpCenter: List<HelpCenterSection>
)
