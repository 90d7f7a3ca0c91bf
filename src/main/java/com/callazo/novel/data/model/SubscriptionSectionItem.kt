/*
 * Holds three required mutable string lists: headings, lines and images.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class SubscriptionSectionItem(
    var heading: ArrayList<String>,
    var line: ArrayList<String>,
    var image: ArrayList<String>
)
