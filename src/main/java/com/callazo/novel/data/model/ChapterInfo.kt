/*
 * Describes one chapter (its text, preview, unlock cost and unlock state) and copies it to and
 * from a Parcel field by field. Booleans travel as ints, 1 or 0. A Parcel keeps no field names, so
 * the reader must take values in exactly the order writeToParcel puts them in.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ChapterInfo(

    /**章节介绍**/
    var authorThought: String? = null,

    /**章节名称**/
    var chapterName: String? = null,

    /**章节位置**/
    var position: String? = null,

    /**章节创建时间**/
    var created: String? = null,

    /**章节更新时间**/
    var updated: String? = null,

    /**章节发布时间**/
    var publishDate: String? = null,

    /**发布状态**/
    var publishStatus: String? = null,

    /**版本号**/
    var version: String? = null,

    /**这个章节是否需要解锁**/
    var requireUnlock: Boolean = false,

    /**章节Id**/
    var encodedId: String? = null,

    /**需要多少金币解锁**/
    var unlockCoins: String? = null,

    /**是否已经解锁**/
    var isUnlock: Boolean = false,

    var data: String? = null,

    var preview: String? = null,

    /**当前章节排序position**/
    var index:Int=0,

    /**是否显示删除**/
    var showDelete:Boolean=false,

    ) : Parcelable {

    /**
     * Writes sixteen values. Null strings are allowed, since readString gives them back as null on
     * the reading side.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorThought)
        parcel.writeString(chapterName)
        parcel.writeString(position)
        parcel.writeString(created)
        parcel.writeString(updated)
        parcel.writeString(publishDate)
        parcel.writeString(publishStatus)
        parcel.writeString(version)
        parcel.writeInt(if (requireUnlock) 1 else 0)
        parcel.writeString(encodedId)
        parcel.writeString(unlockCoins)
        parcel.writeInt(if (isUnlock) 1 else 0)
        parcel.writeString(data)
        parcel.writeString(preview)
        // index is written as a raw int, unlike the flags on either side of it, which are mapped
        // to 1 or 0.
        parcel.writeInt(index)
        parcel.writeInt(if (showDelete) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChapterInfo> {
        override fun createFromParcel(parcel: Parcel): ChapterInfo {
            // Arguments are positional, so their order must mirror writeToParcel. Adding or moving
            // a field means changing both, or later values land in the wrong properties. For
            // example, swapping the first two reads would silently swap authorThought and
            // chapterName.
            return ChapterInfo(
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
                parcel.readInt() != 0,
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt() != 0,
            )
        }

        override fun newArray(size: Int): Array<ChapterInfo?> {
            return arrayOfNulls(size)
        }
    }

}
