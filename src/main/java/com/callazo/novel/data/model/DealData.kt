/*
 * Carries a deal's id, costs, discount percent and chapter count, all as nullable strings, and
 * writes them to a Parcel field by field.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class DealData(
    var encodedDealId : String? = null,
    var originalCost : String? = null,
    var discountedCost : String? = null,
    var discountPercent : String? = null,
    var chaptersCount : String? = null
) : Parcelable{
    /**
     * Reads the five strings in the order writeToParcel writes them; fields are matched only by
     * position, so adding or reordering a field means changing both sides together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encodedDealId)
        parcel.writeString(originalCost)
        parcel.writeString(discountedCost)
        parcel.writeString(discountPercent)
        parcel.writeString(chaptersCount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<DealData> {
        override fun createFromParcel(parcel: Parcel): DealData {
            return DealData(parcel)
        }

        override fun newArray(size: Int): Array<DealData?> {
            return arrayOfNulls(size)
        }
    }

}
