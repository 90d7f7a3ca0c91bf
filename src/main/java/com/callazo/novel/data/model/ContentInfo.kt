/*
 * Holds two string lists, heading and line, and writes them into a Parcel so the value can be
 * passed between Android components.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class ContentInfo(
    var heading: List<String>,
    var line: List<String>
) : Parcelable {
    /**
     * Reads heading then line, in the order writeToParcel writes them; the !! throws if the parcel
     * holds a null list.
     */
    constructor(parcel: Parcel) : this(
        parcel.createStringArrayList()!!,
        parcel.createStringArrayList()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeStringList(heading)
        parcel.writeStringList(line)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ContentInfo> {
        override fun createFromParcel(parcel: Parcel): ContentInfo {
            return ContentInfo(parcel)
        }

        override fun newArray(size: Int): Array<ContentInfo?> {
            return arrayOfNulls(size)
        }
    }

}
