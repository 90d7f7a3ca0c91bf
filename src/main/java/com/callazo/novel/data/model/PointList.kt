/*
 * Holds an optional date and data string and implements Parcelable so the pair can be written to a
 * Parcel and rebuilt from it.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class PointList(
    val date: String? = null,
    val data: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes date, then data; createFromParcel reads two strings in that same order, so changing
     * one side without the other swaps the fields.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(date)
        out.writeString(data)
    }

    class Creator : Parcelable.Creator<PointList> {
        override fun createFromParcel(incoming: Parcel): PointList {
            return PointList(
                incoming.readString(),
                incoming.readString()
            )

        }

        override fun newArray(size: Int): Array<PointList?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PointList> = Creator()
    }
}
