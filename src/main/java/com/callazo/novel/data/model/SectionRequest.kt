/*
 * Asks for one page of a section; page defaults to 0, and sorting is optional.
 */
package com.callazo.novel.data.model

class SectionRequest(
    var page: Int = 0,
    var sectionId: String,
    var sorting_type: String? = null
)
