/*
 * Holds a chapter's text fields and three flags, and lets the object travel inside an Android
 * Parcel. writeToParcel writes the fields in declaration order. Creator.createFromParcel reads
 * them back in that same order and passes them by position to the constructor.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class NewChapterInfo(
    var authorThought: String? = null,
    var chapterName: String?= null,
    var position: String?= null,
    var created: String? = null,
    var updated: String? = null,
    var publishDate: String? = null,
    var publishStatus: String? = null,
    var version: String? = null,
    var requireUnlock: Boolean = false,
    var encodedId: String?=null,
    var unlockCoins: String?=null,
    var isUnlock: Boolean = false,
    var data: String?=null,
    var preview: String?=null,
    var showDelete: Boolean = false
) : Parcelable {

    /**
     * The write order here must match the read order in createFromParcel exactly. Swapping two
     * strings would silently put values into the wrong fields, and moving an int would misalign
     * every later read.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(authorThought)
        out.writeString(chapterName)
        out.writeString(position)
        out.writeString(created)
        out.writeString(updated)
        out.writeString(publishDate)
        out.writeString(publishStatus)
        out.writeString(version)
        // Booleans go out as ints, 1 for true and 0 for false, and the reader maps any nonzero
        // value back to true.
        out.writeInt(if (requireUnlock) 1 else 0)
        out.writeString(encodedId)
        out.writeString(unlockCoins)
        out.writeInt(if (isUnlock) 1 else 0)
        out.writeString(data)
        out.writeString(preview)
        out.writeInt(if (showDelete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    class Creator : Parcelable.Creator<NewChapterInfo> {
        override fun createFromParcel(`in`: Parcel): NewChapterInfo {
            return NewChapterInfo(
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readString(),
                `in`.readInt() != 0,
                `in`.readString(),
                `in`.readString(),
                `in`.readInt() != 0,
                `in`.readString(),
                `in`.readString(),
                `in`.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<NewChapterInfo?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NewChapterInfo> = Creator()
    }
}
