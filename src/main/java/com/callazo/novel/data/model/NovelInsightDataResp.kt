/*
 * Wraps one optional NovelInsightData for Parcel transport, written as a 0 or 1 presence marker
 * followed by the nested object. A full write therefore holds this marker, then the insight's
 * marker, then the metric data.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class NovelInsightDataResp(
    var insights: NovelInsightData? = null
) : Parcelable {
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val insights = this.insights
        if (insights == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            insights.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<NovelInsightDataResp> {
        override fun createFromParcel(parcel: Parcel): NovelInsightDataResp {
            // Reading mirrors writing, so marker 0 gives null insights and reads nothing further.
            return NovelInsightDataResp(
                if (parcel.readInt() == 0) null else NovelInsightData.CREATOR.createFromParcel(parcel)
            )
        }

        override fun newArray(size: Int): Array<NovelInsightDataResp?> = arrayOfNulls(size)
    }
}
