/*
 * Holds the nullable list of SectionInfo entries from a section response.
 */
package com.callazo.novel.data.model

data class SectionDataResp(
    var novelList: List<SectionInfo>?
)
