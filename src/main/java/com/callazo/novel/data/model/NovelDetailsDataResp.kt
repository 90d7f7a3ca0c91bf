/*
 * Wraps a novel's details with its author, rewards, rank, comments, related books, two flags and
 * an optional deal so the whole response can travel through an Android Parcel. writeToParcel
 * writes the fields in a fixed order, and CREATOR.createFromParcel reads them back in exactly that
 * order, so the two must change together. The nullable comment list and deal are each preceded by
 * an int presence marker, and each list carries its size before its elements.
 */
package com.callazo.novel.data.model

import kotlinx.parcelize.parcelableCreator
import android.os.Parcel
import android.os.Parcelable

data class NovelDetailsDataResp(
    var novel: NovelDetails,
    var authorInfo: AuthorDetails,
    var totalRewards : String? ="0",
    var novelCurrentRank: String? ="0",
    var comments: List<UserComment>? = null,
    var relatedBooks: List<RelatedBooks>,
    var ownProfile: Boolean = true,
    var isInCollection: Boolean = false,
    var dealData : DealData? = null
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<NovelDetailsDataResp> = object : Parcelable.Creator<NovelDetailsDataResp> {
            // Reads mirror the write order; for example, a null comment list consumes one 0, while
            // two comments consume 1, then 2, then both comment bodies.
            override fun createFromParcel(parcel: Parcel): NovelDetailsDataResp {
                return NovelDetailsDataResp(
                    novel = NovelDetails.CREATOR.createFromParcel(parcel),
                    authorInfo = AuthorDetails.CREATOR.createFromParcel(parcel),
                    totalRewards = parcel.readString(),
                    novelCurrentRank = parcel.readString(),
                    // a zero marker means the list was null
                    comments = if (parcel.readInt() == 0) null else {
                        // The size follows the presence marker that was written as 1.
                        val size = parcel.readInt()
                        val list = ArrayList<UserComment>(size)
                        for (i in 0 until size) {
                            list.add(parcelableCreator<UserComment>().createFromParcel(parcel))
                        }
                        list
                    },
                    relatedBooks = run {
                        // relatedBooks is non-null, so no presence marker precedes its size.
                        val size = parcel.readInt()
                        val list = ArrayList<RelatedBooks>(size)
                        for (i in 0 until size) {
                            list.add(RelatedBooks.CREATOR.createFromParcel(parcel))
                        }
                        list
                    },
                    ownProfile = parcel.readInt() != 0,
                    isInCollection = parcel.readInt() != 0,
                    dealData = if (parcel.readInt() != 0) DealData.CREATOR.createFromParcel(parcel) else null
                )
            }

            override fun newArray(size: Int): Array<NovelDetailsDataResp?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Any field added or moved here must be mirrored in createFromParcel, or every later read is
     * shifted.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        novel.writeToParcel(parcel, flags)
        authorInfo.writeToParcel(parcel, flags)
        parcel.writeString(totalRewards)
        parcel.writeString(novelCurrentRank)
        // The var is copied to a local so the null check smart-casts.
        val commentList = comments
        if (commentList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(commentList.size)
            for (comment in commentList) {
                comment.writeToParcel(parcel, flags)
            }
        }
        parcel.writeInt(relatedBooks.size)
        for (book in relatedBooks) {
            book.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if (ownProfile) 1 else 0)
        parcel.writeInt(if (isInCollection) 1 else 0)
        val deal = dealData
        if (deal == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            deal.writeToParcel(parcel, flags)
        }
    }

    /**
     * 0 means no special contents such as file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }
}
