/*
 * Status and the list under "shippingAddresses"; the list stays null when the key is absent.
 */
package com.callazo.novel.data.response

import com.google.gson.annotations.SerializedName

data class ShippingAddressResponse(
    @SerializedName("status") val status: String? = null,
    @SerializedName("shippingAddresses") val shippingAddresses: List<ShippingAddress>? = null,
)
