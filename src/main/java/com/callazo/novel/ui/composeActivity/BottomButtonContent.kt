/*
 * Draws the text of the novel's bottom action button, choosing between the draft and publish
 * strings from the publish status of the activity's current novel.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.ui.common.CommonText

internal class BottomButtonContent(private val activity: EditNovelComposeActivity) {
    @Composable
    operator fun invoke(scope: RowScope) {
        // A null state value passes the cast as null, while a value of any other type would throw.
        val novelInfo = activity.novelInfo.value as NovelInfo?
        // A published novel offers moving it back to draft
        val buttonText = if (novelInfo?.publishStatus == "P") {
            stringResource(R.string.draft_novel)
        } else {
            stringResource(R.string.publish_novel)
        }
        CommonText(
            text = buttonText, color = colorResource(
                R.color.white
            ), style = MaterialTheme.typography.labelMedium.copy(
                fontSize = 16.sp, fontWeight = FontWeight.Bold
            ), textAlign = TextAlign.Center
        )
    }
}
