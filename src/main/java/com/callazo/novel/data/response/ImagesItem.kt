/*
 * Holds an image entry parsed by Gson and passed between Android components as a Parcelable.
 * createFromParcel reads titleImg and then isTemplate, the same order in which writeToParcel
 * writes them.
 */
package com.callazo.novel.data.response

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class ImagesItem(

	@field:SerializedName("1")
	val titleImg: String? = null,

	@field:SerializedName("is_template")
	 val isTemplate: Int = 0
) : Parcelable {

	override fun writeToParcel(parcel: Parcel, flags: Int) {
		parcel.writeString(titleImg)
		parcel.writeInt(isTemplate)
	}

	override fun describeContents(): Int {
		return 0
	}

	companion object CREATOR : Parcelable.Creator<ImagesItem> {
		override fun createFromParcel(parcel: Parcel): ImagesItem {
			return ImagesItem(parcel.readString(), parcel.readInt())
		}

		override fun newArray(size: Int): Array<ImagesItem?> {
			return arrayOfNulls(size)
		}
	}
}
