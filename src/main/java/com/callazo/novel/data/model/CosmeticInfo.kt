/*
 * Pairs a nullable type string with a nullable value string and makes the pair Parcelable.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class CosmeticInfo(
    var type: String? = null,
    var value: String? = null
) : Parcelable {
    /**
     * Reads type then value to match the write order in writeToParcel; swapping either side would
     * exchange the two fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(type)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CosmeticInfo> {
        override fun createFromParcel(parcel: Parcel): CosmeticInfo {
            return CosmeticInfo(parcel)
        }

        override fun newArray(size: Int): Array<CosmeticInfo?> {
            return arrayOfNulls(size)
        }
    }

}
