/*
 * Groups a country with its optional list of state code and text entries.
 */
package com.callazo.novel.data.model

import java.util.ArrayList

data class ShippingStateData(
    val country: String? = null,
    val state: ArrayList<ShippingData>? = null
)
