/*
 * Holds a novel's title, total view count and unique read count as nullable strings, and copies
 * them into and out of an Android Parcel.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class TopViewedNovelInfo(
    var title: String? = null,
    var totalView: String? = null,
    var uniqueRead: String? = null
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(totalView)
        parcel.writeString(uniqueRead)
    }

    companion object CREATOR : Parcelable.Creator<TopViewedNovelInfo> {
        override fun createFromParcel(parcel: Parcel): TopViewedNovelInfo {
            // Reads the three strings in the same order writeToParcel wrote them, so changing
            // either order silently swaps the fields.
            return TopViewedNovelInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<TopViewedNovelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
