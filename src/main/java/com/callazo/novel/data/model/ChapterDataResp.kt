/*
 * Carries a chapter list plus an auto-unlock flag and flattens them into a Parcel as the chapter
 * count, then each chapter's fields in turn, then the flag.
 */
package com.callazo.novel.data.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep

@Keep
data class ChapterDataResp(var chapterList: List<ChapterInfo>,var autoUnlock:Boolean=false) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // createFromParcel reads this count first to know how many chapter records follow.
        parcel.writeInt(chapterList.size)
        chapterList.forEach {
            it.writeToParcel(parcel, flags)
        }
        parcel.writeInt(if(autoUnlock) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ChapterDataResp> {
        override fun createFromParcel(parcel: Parcel): ChapterDataResp {
            var size = parcel.readInt()
            var list = ArrayList<ChapterInfo>(size)
            for(i in 0 until size){
                list.add(ChapterInfo.CREATOR.createFromParcel(parcel))
            }
            // The flag comes after all chapters, matching the write order; 1 reads as true and 0
            // as false.
            return ChapterDataResp(list,parcel.readInt()!=0)
        }

        override fun newArray(size: Int): Array<ChapterDataResp?> {
            return arrayOfNulls(size)
        }
    }
}
