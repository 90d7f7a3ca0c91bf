/*
 * Holds an author's id, name, image, optional cosmetic list and an instance uuid, and flattens
 * them into an Android Parcel; the Parcel constructor reads back in writeToParcel's exact order.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

/**
 * uuid defaults to a random value and counts in equals, so otherwise identical authors differ.
 */
data class SectionAuthorInfo(
    var encodedId: String? = null,
    var authorName: String? = null,
    var profileImg: String? = null,
    var cosmetic: List<CosmeticInfo>? = null,
    var uuid: String = UUID.randomUUID().toString()
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { hasList ->
            if (hasList == 0) null
            else {
                // Flag 0 means null; otherwise the next int is the count, e.g. 1 then 2 reads two
                // CosmeticInfo entries.
                mutableListOf<CosmeticInfo>().apply {
                    repeat(parcel.readInt()) {
                        add(CosmeticInfo.CREATOR.createFromParcel(parcel))
                    }
                }
            }
        },
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(encodedId)
        parcel.writeString(authorName)
        parcel.writeString(profileImg)
        // Null writes only 0, while empty writes 1 then 0, so null and empty survive the round
        // trip.
        parcel.writeInt(if (cosmetic == null) 0 else 1)
        cosmetic?.let {
            parcel.writeInt(it.size)
            it.forEach { cosmetic -> cosmetic.writeToParcel(parcel, flags) }
        }
        parcel.writeString(uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SectionAuthorInfo> {
            override fun createFromParcel(parcel: Parcel): SectionAuthorInfo {
                return SectionAuthorInfo(parcel)
            }

            override fun newArray(size: Int): Array<SectionAuthorInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
