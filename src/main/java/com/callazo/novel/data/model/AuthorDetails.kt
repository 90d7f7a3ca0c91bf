/*
 * Holds author profile data and serializes it for Parcelable by hand. The secondary constructor
 * reads fields in exactly the order writeToParcel writes them: four strings, nullable isFollowing
 * as a presence int then a value int, a count followed by each TopNovel inline, then nullable
 * isSubscribed the same way. CREATOR passes the parcel to that constructor, so adding or
 * reordering a field means changing both sides in the same order.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class AuthorDetails(
    var name: String? = null,
    var profileImg: String? = null,
    var encodedId: String? = null,
    var numberOfFollowers: String? = null,
    var isFollowing: Boolean? = false,
    var topNovels: List<TopNovel>,
    var isSubscribed: Boolean? = false
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 },
        parcel.readInt().let {
            // The written count sizes the list, so a count of 0 yields an empty list rather than
            // null.
            val list = ArrayList<TopNovel>(it)
            repeat(it) {
                list.add(parcelableCreator<TopNovel>().createFromParcel(parcel))
            }
            list
        },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() != 0 }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(profileImg)
        parcel.writeString(encodedId)
        parcel.writeString(numberOfFollowers)
        // Nullable booleans: presence marker, then the value
        isFollowing?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
        parcel.writeInt(topNovels.size)
        // Entries are written inline, matching the direct parcelableCreator<TopNovel>() reads in the
        // constructor.
        topNovels.forEach { it.writeToParcel(parcel, flags) }
        isSubscribed?.let {
            parcel.writeInt(1)
            parcel.writeInt(if (it) 1 else 0)
        } ?: parcel.writeInt(0)
    }

    /**
     * Returns 0, marking no special contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorDetails> {
        override fun createFromParcel(parcel: Parcel): AuthorDetails {
            return AuthorDetails(parcel)
        }

        /**
         * Slots start null until filled by the caller.
         */
        override fun newArray(size: Int): Array<AuthorDetails?> {
            return arrayOfNulls(size)
        }
    }
}
