/*
 * Wraps the activity's ReadButton so it can be drawn inside an animated visibility block, passing
 * along both shared states and the current collected flag.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.callazo.novel.data.model.ChapterListModel
import com.callazo.novel.data.model.NovelDetailsModel

class AnimatedReadButtonContent(
    private val activity: NovelDetailsComposeActivity,
    private val novelDetails: MutableState<NovelDetailsModel?>,
    private val chapterList: MutableState<ChapterListModel?>
) {
    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // The collected flag is false while the details or their data are null, so the button can
        // render before loading finishes.
        activity.ReadButton(
            isCollected = novelDetails.value?.data?.isInCollection ?: false,
            novelDetails = novelDetails,
            chapterList = chapterList
        )
    }
}
