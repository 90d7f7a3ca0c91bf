/*
 * Makes author insight data parcelable by hand: the writer emits each list as a presence flag, a
 * size and its items, then the two strings, and the parcel constructor reads them back in that
 * same order. The two sides must stay in step, since a parcel carries no field names. Each list
 * item is written by its own writer and read by its type's creator.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class AuthorInsightData(
    var topUnlockNovel: List<TopUnlockNovelInfo>? = null,
    var topViewedNovel: List<TopViewedNovelInfo>? = null,
    var totalTipping: String? = null,
    var followingGrowthPercent: String? = null,
) : Parcelable {
    // Each list is read as a presence flag, then its size and its items
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { parcelableCreator<TopUnlockNovelInfo>().createFromParcel(parcel) },
        if (parcel.readInt() == 0) null else List(parcel.readInt()) { TopViewedNovelInfo.CREATOR.createFromParcel(parcel) },
        parcel.readString(),
        parcel.readString()
    )

    /**
     * A null list writes only 0, so null lists with strings "5" and "2%" give 0, 0, "5", "2%".
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The local copy lets the null check smart-cast, which a mutable property does not allow.
        val topUnlockNovel = topUnlockNovel
        if (topUnlockNovel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The size comes before the items so the reader knows how many to create, and an empty
            // list writes 1 then 0.
            parcel.writeInt(topUnlockNovel.size)
            for (info in topUnlockNovel) {
                info.writeToParcel(parcel, flags)
            }
        }
        val topViewedNovel = topViewedNovel
        if (topViewedNovel == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(topViewedNovel.size)
            for (info in topViewedNovel) {
                info.writeToParcel(parcel, flags)
            }
        }
        // Null strings are written as such, and readString returns them as null.
        parcel.writeString(totalTipping)
        parcel.writeString(followingGrowthPercent)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorInsightData> {
        override fun createFromParcel(parcel: Parcel): AuthorInsightData {
            return AuthorInsightData(parcel)
        }

        override fun newArray(size: Int): Array<AuthorInsightData?> {
            return arrayOfNulls(size)
        }
    }
}
