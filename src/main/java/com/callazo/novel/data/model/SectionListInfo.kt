/*
 * Holds one section's data for display: ids, type, texts, position, background image, and optional
 * lists of novels, sub-sections and authors, plus an auto-list flag.
 */
package com.callazo.novel.data.model

import java.util.UUID

/**
 * Each instance gets a fresh random uuid unless one is passed, so otherwise identical sections
 * compare unequal.
 */
data class SectionListInfo(
    var encodedId: String? = null,
    var type: String? = null,
    var db_type: String? = null,
    var name: String? = null,
    var description: String? = null,
    var position: String? = null,
    var backgroundImage: String? = null,
    var novelList: List<SectionInfo>? = null,
    var subSectionList: List<SubSectionInfo>? = null,
    var authorList: List<SectionAuthorInfo>? = null,
    var isAutoList: Int = 0,
    var uuid: String = UUID.randomUUID().toString()
)
