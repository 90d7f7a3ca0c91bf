/*
 * Suspend block, run in a coroutine, that mirrors a chapter-list response held in observed state
 * into a shared snapshot list that Compose readers redraw from.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import com.callazo.novel.data.model.ChapterDataResp
import com.callazo.novel.data.model.ChapterInfo
import com.callazo.novel.data.model.ChapterListModel
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

class ChapterListUpdate(
    private val novelChaptersResponse : State<Any?>,
    private val dataList:Ref.ObjectRef<SnapshotStateList<ChapterInfo>>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val delegate = novelChaptersResponse
        val dataList = this.dataList
        val chapterListModel = delegate.value as ChapterListModel?
        if (chapterListModel?.statusCode == "1000") {
            dataList.element.clear()
            val data = chapterListModel.data as ChapterDataResp?
            dataList.element.addAll(data?.chapterList?: ArrayList<ChapterInfo>())
        }
    }
}
