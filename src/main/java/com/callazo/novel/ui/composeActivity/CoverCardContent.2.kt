/*
 * Renders the cover section of a novel-editing card: a bold heading with its description slot
 * switched off, then a white row with the cover image at the start and a grey right arrow at the
 * far end. LoadImage gets two sources at once, the cover address held in coverPage and the
 * activity's uploadedImage value. Both are Compose state reads, so a change to either one
 * recomposes this content.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import com.callazo.novel.ui.common.ItemListTitleWithDescription
import com.callazo.novel.ui.common.LoadImage
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.painterResource

/**
 * Keeps references to the cover state and the activity, so each call to invoke reads their current
 * values.
 */
internal class EditCoverCardContent(
    private val coverPage: MutableState<String>,
    private val activity: EditNovelComposeActivity
) {
    @Composable
    fun invoke(
        cardScope: ColumnScope
    ) {
        ItemListTitleWithDescription(
            title = stringResource(R.string.cover),
            description = "",
            isTitleBold = true,
            showDescription = false,
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(16.dp)
        )
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color.White)
                .padding(16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            LoadImage(
                url = coverPage.value,
                bitmap = activity.uploadedImage.value,
            )
            // Takes all the width the image and arrow leave over, which pins the arrow to the
            // right edge.
            Spacer(modifier = Modifier.weight(1f))
            Image(
                painter = painterResource(id = R.drawable.ic_arrow_right_grey_24),
                contentDescription = "Arrow Right"
            )
        }
    }
}
