/*
 * Describes one novel entry with all values as nullable strings plus an instance uuid, and
 * flattens it into an Android Parcel. The constructor reads fourteen strings in the same order
 * writeToParcel writes them, so any added or moved field needs matching changes in both.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * uuid defaults to a random value and is part of data class equals; copy() keeps it.
 */
data class SectionInfo(
    var encodedDealId: String? = null,
    var encodedId: String? = null,
    var title: String? = null,
    var description: String? = null,
    var authorName: String? = null,
    var genreId: String? = null,
    var ratings: String? = null,
    var totalHits: String? = null,
    var updated: String? = null,
    var coverPage: String? = null,
    var discountedCost: String? = null,
    var discountPercent: String? = null,
    var chaptersCount: String? = null,
    var uuid: String = UUID.randomUUID().toString()
) : Parcelable {
    /**
     * Only the last string, uuid, is asserted non-null, relying on writeToParcel never writing it
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encodedDealId)
        parcel.writeString(encodedId)
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(authorName)
        parcel.writeString(genreId)
        parcel.writeString(ratings)
        parcel.writeString(totalHits)
        parcel.writeString(updated)
        parcel.writeString(coverPage)
        parcel.writeString(discountedCost)
        parcel.writeString(discountPercent)
        parcel.writeString(chaptersCount)
        parcel.writeString(uuid)
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SectionInfo> {
            override fun createFromParcel(parcel: Parcel): SectionInfo {
                return SectionInfo(parcel)
            }

            override fun newArray(size: Int): Array<SectionInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
