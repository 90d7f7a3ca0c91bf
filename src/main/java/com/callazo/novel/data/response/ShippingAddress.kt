/*
 * Holds a shipping address and makes it Parcelable so it can travel between Android components.
 * Gson reads the id from the shippingAddressId key into addressId. Fields are written and read in
 * one fixed order, which both sides must keep in step.
 */
package com.callazo.novel.data.response

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

data class ShippingAddress(
    val address1: String,
    val address2: String?,
    val city: String,
    val country: String,
    val email: String,
    val fullName: String,
    val phone: String,
    val postcode: String,
    @SerializedName("shippingAddressId") val addressId: String,
    val state: String
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    /**
     * Writes each field as a string in declaration order; address2 may be written as null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(address1)
        parcel.writeString(address2)
        parcel.writeString(city)
        parcel.writeString(country)
        parcel.writeString(email)
        parcel.writeString(fullName)
        parcel.writeString(phone)
        parcel.writeString(postcode)
        parcel.writeString(addressId)
        parcel.writeString(state)
    }
    companion object CREATOR: Parcelable.Creator<ShippingAddress> {
        /**
         * Rebuilds the address in the written order; only address2 accepts null, and !! makes a
         * null in any other field throw.
         */
        override fun createFromParcel(parcel: Parcel): ShippingAddress {
            return ShippingAddress(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!
            )
        }
        override fun newArray(size: Int): Array<ShippingAddress?> {
            return arrayOfNulls(size)
        }
    }
}
