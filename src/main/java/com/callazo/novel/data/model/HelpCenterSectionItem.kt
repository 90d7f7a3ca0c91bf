/*
 * Holds matching lists of help-center headings and lines for one section.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class HelpCenterSectionItem(
    var heading: ArrayList<String>,
    var line: ArrayList<String>,
)
