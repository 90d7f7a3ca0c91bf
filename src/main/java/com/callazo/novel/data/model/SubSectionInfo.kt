/*
 * Holds a sub-section's name, encoded id and type, plus a UUID that is randomly generated for each
 * new instance unless one is passed in, and implements Parcelable so instances can be written to
 * and rebuilt from an Android Parcel.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import java.util.UUID

data class SubSectionInfo(
    var name: String? = null,
    var encodedId: String? = null,
    var type: String? = null,
    var uuid: String = UUID.randomUUID().toString()
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(encodedId)
        parcel.writeString(type)
        parcel.writeString(this.uuid)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SubSectionInfo> {
        override fun createFromParcel(parcel: Parcel): SubSectionInfo {
            // Reads fields in the same order writeToParcel writes them; uuid is always written as
            // a non-null String, so the !! holds for parcels produced by writeToParcel.
            return SubSectionInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<SubSectionInfo?> {
            return arrayOfNulls(size)
        }
    }
}
