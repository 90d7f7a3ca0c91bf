/*
 * Holds a related book's title, cover page, author name and encoded id, and implements Parcelable
 * so an instance can be written to a Parcel as four strings and rebuilt from them.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class RelatedBooks(
    var title: String? = null,
    var coverPage: String? = null,
    var authorName: String? = null,
    var encodedId: String? = null
) : Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order is title, cover page, author name, encoded id; createFromParcel passes its reads
     * to the constructor by position, so reordering either side silently swaps fields.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeString(title)
        out.writeString(coverPage)
        out.writeString(authorName)
        out.writeString(encodedId)
    }

    class Creator : Parcelable.Creator<RelatedBooks> {
        override fun createFromParcel(incoming: Parcel): RelatedBooks {
            return RelatedBooks(
                incoming.readString(),
                incoming.readString(),
                incoming.readString(),
                incoming.readString()
            )

        }

        override fun newArray(size: Int): Array<RelatedBooks?> {
            return arrayOfNulls(size)
        }

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RelatedBooks> = Creator()
    }
}
