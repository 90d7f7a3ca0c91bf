/*
 * Holds one novel's details as nullable strings plus an optional list of TagInfo, and moves them
 * through a Parcel by hand. writeToParcel writes the 23 strings in constructor order, then the tag
 * list. Creator.createFromParcel reads them back in that same order and passes them positionally
 * to the constructor. The parcel does not label its values, so adding, removing or reordering a
 * property means changing both sides the same way, or every later value shifts.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

data class NovelDetails(
    var uuid: String? = null,
    var title: String? = null,
    var description: String? = null,
    var created: String? = null,
    var updated: String? = null,
    var status: String? = null,
    var notifyStatus: String? = null,
    var publishStatus: String? = null,
    var genreId: String? = null,
    var isbn: String? = null,
    var language: String? = null,
    var share: String? = null,
    var publicWriter: String? = null,
    var version: String? = null,
    var publishStart: String? = null,
    var coverPage: String? = null,
    var totalVotes: String? = null,
    var totalChapters: String? = null,
    var totalComments: String? = null,
    var authorName: String? = null,
    var ratings: String? = null,
    var totalHits: String? = null,
    var encodedId: String? = null,
    var tag: ArrayList<TagInfo>? = null,

    ) : Parcelable {
    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    override fun describeContents() = 0
    /**
     * writeString accepts null, so a missing value comes back as null after the round trip.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(uuid)
        writeString(title)
        writeString(description)
        writeString(created)
        writeString(updated)
        writeString(status)
        writeString(notifyStatus)
        writeString(publishStatus)
        writeString(genreId)
        writeString(isbn)
        writeString(language)
        writeString(share)
        writeString(publicWriter)
        writeString(version)
        writeString(publishStart)
        writeString(coverPage)
        writeString(totalVotes)
        writeString(totalChapters)
        writeString(totalComments)
        writeString(authorName)
        writeString(ratings)
        writeString(totalHits)
        writeString(encodedId)
        // Presence flag, then size and the items
        if (tag==null){
            writeInt(0)
        }else{
            writeInt(1)
            // An empty list writes 1 then 0 and is read back as an empty list, not null. A list of
            // two writes 1, then 2, then both TagInfo records.
            writeInt(tag!!.size)
            for (i in tag!!) {
                // Each TagInfo writes only its own fields with no class marker, so the reader must
                // know the type and uses TagInfo's generated creator.
                i.writeToParcel(this,flags)
            }
        }

    }

    class Creator : Parcelable.Creator<NovelDetails> {
        override fun createFromParcel(source: Parcel): NovelDetails = with(source) {
            // Arguments are positional: each readString must line up with the property written at
            // the same position in writeToParcel.
            NovelDetails(
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    readString(),
                    if (readInt() == 0) {
                        null
                    } else {
                        // Sizing the list to the written count up front avoids regrowth while the
                        // items are read.
                        val size = readInt()
                        ArrayList<TagInfo>(size).apply {
                            repeat(size) { add(parcelableCreator<TagInfo>().createFromParcel(source)) }
                        }
                    }
            )
        }

        /**
         * Parcelable.Creator requires this to build typed arrays, whose elements start as null.
         */
        override fun newArray(size: Int): Array<NovelDetails?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NovelDetails> = Creator()
    }
}
