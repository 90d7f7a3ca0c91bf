/*
 * Wraps optional author insight data for parceling: an int flag records whether insights are
 * present, followed by the nested data from its own writer, which the nested creator reads back.
 * Reads and writes must stay in this order.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable

data class AuthorInsightDataResp(
    var insights: AuthorInsightData? = null
) : Parcelable {
    constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) null else AuthorInsightData.CREATOR.createFromParcel(parcel)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        val insights = insights
        // A null value writes only 0, so the reader skips the nested read.
        if (insights == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            insights.writeToParcel(dest, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<AuthorInsightDataResp> {
        override fun createFromParcel(parcel: Parcel): AuthorInsightDataResp {
            return AuthorInsightDataResp(parcel)
        }

        override fun newArray(size: Int): Array<AuthorInsightDataResp?> {
            return arrayOfNulls(size)
        }
    }
}
