/*
 * Carries a list of published-chapter point lists and lets Android pass it between components as a
 * Parcel. Writing and reading must follow the same order: a presence int, a count, then each
 * PointList record.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class MetricData(


    var publishedChapter: List<PointList>? = null

) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val chapters = publishedChapter
        // Presence flag, then the size, then each element written in place
        if (chapters == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // Null and empty differ in the parcel: an empty list writes 1 then 0 and reads back as
            // an empty list.
            parcel.writeInt(chapters.size)
            for (chapter in chapters) {
                chapter.writeToParcel(parcel, flags)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the framework finds it as the class's creator field.
     */
    companion object CREATOR : Parcelable.Creator<MetricData> {
        override fun createFromParcel(parcel: Parcel): MetricData {
            val chapters: ArrayList<PointList>?
            if (parcel.readInt() == 0) {
                chapters = null
            } else {
                val size = parcel.readInt()
                chapters = ArrayList(size)
                for (i in 0 until size) {
                    chapters.add(PointList.CREATOR.createFromParcel(parcel))
                }
            }
            return MetricData(chapters)
        }

        override fun newArray(size: Int): Array<MetricData?> {
            return arrayOfNulls(size)
        }
    }
}
