/*
 * Wraps one optional MetricData for Parcel transport. It writes an Int marker, 0 for null and 1
 * for present, and the metric's own fields follow only when it is present.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class NovelInsightData(
    var metric: MetricData? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val metric = this.metric
        if (metric == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            metric.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NovelInsightData> {
        override fun createFromParcel(parcel: Parcel): NovelInsightData {
            // The marker is read first, and 0 yields a null metric without reading any more of the
            // parcel for this object.
            return NovelInsightData(
                if (parcel.readInt() == 0) null else MetricData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NovelInsightData?> = arrayOfNulls(size)
    }
}
