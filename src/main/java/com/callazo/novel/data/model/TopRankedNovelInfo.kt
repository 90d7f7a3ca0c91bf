/*
 * Holds one ranked novel's display fields and copies them through an Android Parcel by hand, so it
 * can travel between components. writeToParcel writes the fields in a fixed order and
 * createFromParcel reads them back in that same order, because a Parcel has no field names, only
 * position. The tag list is written as a presence flag, then a count, then each tag written by the
 * tag itself; the reader rebuilds it with the Parcelize creator for TagInfo.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class TopRankedNovelInfo(
    var title: String? = null,
    var description: String? = null,
    var language: String? = null,
    var publishStatus: String? = null,
    var status: String? = null,
    var genreId: String? = null,
    var ratings: String? = null,
    var totalHits: String? = null,
    var isUnlock: Boolean = false,
    var coverPage: String? = null,
    var authorName:String? = null,
    var totalComments: String? = null,
    var encodedId: String? = null,
    var tag: List<TagInfo>? = null,

    ) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(description)
        parcel.writeString(language)
        parcel.writeString(publishStatus)
        parcel.writeString(status)
        parcel.writeString(genreId)
        parcel.writeString(ratings)
        parcel.writeString(totalHits)
        // A Boolean is stored as an int, and the reader treats any nonzero value as true.
        parcel.writeInt(if (isUnlock) 1 else 0)
        parcel.writeString(coverPage)
        parcel.writeString(authorName)
        parcel.writeString(totalComments)
        parcel.writeString(encodedId)

        // Presence flag, then the size and each tag
        if (tag == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count goes before the items so the reader knows how many to read, e.g. two tags
            // give 1, 2, tag, tag.
            parcel.writeInt(tag!!.size)
            tag!!.forEach { it.writeToParcel(parcel, flags) }
        }

    }

    override fun describeContents(): Int {
        // Zero means the parcel carries no special objects such as file descriptors.
        return 0
    }

    /**
     * Android finds the creator by the name CREATOR, which is why the companion carries that name.
     */
    companion object CREATOR : Parcelable.Creator<TopRankedNovelInfo> {
        override fun createFromParcel(parcel: Parcel): TopRankedNovelInfo {
            // Arguments are positional, so their order must match the writes above, or fields land
            // in the wrong slots.
            return TopRankedNovelInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                if (parcel.readInt() == 0) {
                    // A zero flag gives null, not an empty list, so a null list and an empty list
                    // stay distinct.
                    null
                } else {
                    val size = parcel.readInt()
                    ArrayList<TagInfo>(size).apply {
                        for (i in 0 until size) {
                            add(parcelableCreator<TagInfo>().createFromParcel(parcel))
                        }
                    }
                }
            )
        }

        override fun newArray(size: Int): Array<TopRankedNovelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
