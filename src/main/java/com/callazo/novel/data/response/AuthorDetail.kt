/*
 * Carries an author's profile, which Gson parses from JSON where two fields also accept alternate
 * key names, and passes it between Android components as a Parcelable. writeToParcel and
 * createFromParcel must handle the same fields in the same order. topNovels is preceded by a
 * presence flag and, when present, by a count.
 */
package com.callazo.novel.data.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class AuthorDetail(
    @SerializedName("author_name")
    val authorName: String,

    @SerializedName("number_of_followers")
    val numberOfFollowers: Int,

    @SerializedName(value = "profile_image", alternate = ["author_img"])
    val authorImg: String,

    @SerializedName("top_novels")
    val topNovels: ArrayList<Any>?,

    @SerializedName(value = "user_id", alternate = ["author_user_id"])
    val authorId: String?,

    @SerializedName("author_thought")
    val authorThought: String?

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorName)
        parcel.writeInt(numberOfFollowers)
        parcel.writeString(authorImg)
        // A flag of 0 stands for a null list. A flag of 1 is followed by the size and then each
        // element, which writeValue tags with its type.
        if (topNovels == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(topNovels.size)
            for (topNovel in topNovels) {
                parcel.writeValue(topNovel)
            }
        }
        parcel.writeString(authorId)
        parcel.writeString(authorThought)

    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<AuthorDetail> {
        override fun createFromParcel(parcel: Parcel): AuthorDetail {
            // Fields are read in the order they were written, and the two !! calls throw if
            // authorName or authorImg was written as null.
            return AuthorDetail(
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readString()!!,
                if (parcel.readInt() == 0) {
                    null
                } else {
                    val size = parcel.readInt()
                    val tmpReviewData = ArrayList<Any?>(size)
                    for (i in (0 until size)) {
                        tmpReviewData.add(parcel.readValue(AuthorDetail::class.java.classLoader))
                    }
                    // Elements come back as Any?, so the list is cast to match the topNovels type
                    // without checking for nulls.
                    @Suppress("UNCHECKED_CAST") (tmpReviewData as ArrayList<Any>)
                },
                parcel.readString(),
                parcel.readString()
            )

        }

        override fun newArray(size: Int): Array<AuthorDetail?> {
            return arrayOfNulls(size)
        }
    }
}
