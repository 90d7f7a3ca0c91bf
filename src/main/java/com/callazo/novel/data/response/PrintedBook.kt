/*
 * Describes a printed book with prices and a mutable quantity, and makes it Parcelable so it can
 * pass between Android components. writeToParcel and createFromParcel must keep the same field
 * order, since a Parcel is read back in sequence.
 */
package com.callazo.novel.data.response

import android.os.Parcel
import android.os.Parcelable

data class PrintedBook(
    val authorName: String,
    val genre: String,
    val imageUrl: String?,
    val isPreOrder: Boolean,
    val oriCost: Double,
    val preCost: Double,
    val printedBookId: String,
    val title: String,
    var qty: Int
): Parcelable {
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(authorName)
        parcel.writeString(genre)
        parcel.writeString(imageUrl)
        // The boolean is stored as an int, 1 for true and 0 for false; on reading, any nonzero
        // value means true.
        parcel.writeInt(if (isPreOrder) 1 else 0)
        parcel.writeDouble(oriCost)
        parcel.writeDouble(preCost)
        parcel.writeString(printedBookId)
        parcel.writeString(title)
        parcel.writeInt(qty)
    }

    companion object CREATOR : Parcelable.Creator<PrintedBook> {
        override fun createFromParcel(parcel: Parcel): PrintedBook {
            // The !! makes a null in a non-null string field throw; only imageUrl may be null.
            return PrintedBook(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readInt() != 0,
                parcel.readDouble(),
                parcel.readDouble(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<PrintedBook?> {
            return arrayOfNulls(size)
        }
    }
}
