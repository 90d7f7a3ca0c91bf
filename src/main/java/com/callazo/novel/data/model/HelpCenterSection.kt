/*
 * Pairs a section string with one HelpCenterSectionItem; both are required and non-null.
 */
package com.callazo.novel.data.model

data class HelpCenterSection(
        var section: String,
        var data: HelpCenterSectionItem
)
