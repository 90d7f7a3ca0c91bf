/*
 * Holds one novel's descriptive fields and writes them to an Android Parcel by hand, with the
 * CREATOR companion rebuilding them. A Parcel is read by position, so writeToParcel and
 * createFromParcel must handle the same fields in the same order and with the same types. Adding,
 * removing or moving a field means changing both methods together. The tag list comes last, behind
 * a presence marker.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class NovelInfo(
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
    var authorName: String? = null,
    var totalComments: String? = null,
    var encodedId: String? = null,
    var tag: List<TagInfo>? = null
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
        // The Boolean is written as an Int, 1 for true and 0 for false, and the reader treats any
        // nonzero value as true.
        parcel.writeInt(if (isUnlock) 1 else 0)
        parcel.writeString(coverPage)
        parcel.writeString(authorName)
        parcel.writeString(totalComments)
        parcel.writeString(encodedId)
        // Null marker, then the size and each tag
        val tags = tag
        if (tags == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The count tells the reader how many entries to read. An empty list writes marker 1
            // and then size 0, so it comes back as an empty list, not as null.
            parcel.writeInt(tags.size)
            for (item in tags) {
                item.writeToParcel(parcel, flags)
            }
        }
    }

    /**
     * Nothing here writes file descriptors, so no content flags are reported.
     */
    override fun describeContents(): Int = 0
    companion object CREATOR : Parcelable.Creator<NovelInfo> {
        override fun createFromParcel(parcel: Parcel): NovelInfo {
            // Reads must follow the exact write order, because one mismatch shifts every field
            // after it.
            val title = parcel.readString()
            val description = parcel.readString()
            val language = parcel.readString()
            val publishStatus = parcel.readString()
            val status = parcel.readString()
            val genreId = parcel.readString()
            val ratings = parcel.readString()
            val totalHits = parcel.readString()
            val isUnlock = parcel.readInt() != 0
            val coverPage = parcel.readString()
            val authorName = parcel.readString()
            val totalComments = parcel.readString()
            val encodedId = parcel.readString()
            val tag: ArrayList<TagInfo>?
            if (parcel.readInt() == 0) {
                tag = null
            } else {
                val size = parcel.readInt()
                tag = ArrayList(size)
                var i = 0
                // The loop runs until i equals size, so size 0 adds nothing. With size 2, it reads
                // two TagInfo records through the creator that parcelize provides for TagInfo.
                while (i != size) {
                    tag.add(parcelableCreator<TagInfo>().createFromParcel(parcel))
                    i++
                }
            }
            return NovelInfo(
                title,
                description,
                language,
                publishStatus,
                status,
                genreId,
                ratings,
                totalHits,
                isUnlock,
                coverPage,
                authorName,
                totalComments,
                encodedId,
                tag
            )
        }

        override fun newArray(size: Int): Array<NovelInfo?> = arrayOfNulls(size)
    }
}
