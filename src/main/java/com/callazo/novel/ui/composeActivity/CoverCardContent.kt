/*
 * Draws the tappable cover row of the novel form: a 100 by 150 dp thumbnail on the left and a bold
 * add-cover label filling the rest of the width. Tapping anywhere on the row sets the activity's
 * showBottomSheet flag through OpenBottomSheetClick. The thumbnail reads activity.uploadedImage
 * during composition, so setting that state elsewhere redraws it. While that state is null, an add
 * icon is drawn centred over the empty slot.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import com.callazo.novel.ui.common.LoadImage

/**
 * Holds the activity whose state the row reads and whose flags its click handler sets.
 */
class CoverCardContent(private val activity: CreateNovelComposeActivity) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        // The whole row is the click target, so tapping the label opens the sheet as well. Because
        // clickable comes before padding in the chain, the padded area also responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(onClick = OpenBottomSheetClick(activity))
                .background(Color.White)
                .padding(horizontal = 16.dp, vertical = 12.dp)
        ) {
            // LoadImage gets the stored value's toString(), or null when no image is set.
            val currentUploadedImage = activity.uploadedImage.value
            Box(modifier = Modifier.width(100.dp).height(150.dp)) {
                LoadImage(
                    url = currentUploadedImage?.toString(),
                    modifier = Modifier.width(100.dp).height(150.dp).clip(RoundedCornerShape(3.dp))
                )

                // The icon shows only until an image is stored; Color.Unspecified keeps the
                // drawable's own colours.
                if (activity.uploadedImage.value == null) {
                    Icon(
                        painter = painterResource(
                            id =
                                R.drawable.ic_add_white_red_bg
                        ),
                        contentDescription = "Add cover",
                        modifier = Modifier.size(25.dp).align(Alignment.Center),
                        tint = Color.Unspecified
                    )
                }
            }

            Spacer(modifier = Modifier.width(16.dp))

            // weight(1f) gives the label all the width left after the 100 dp image and the 16 dp
            // spacer. The matching 150 dp height lets CenterStart centre the label vertically
            // beside the image.
            Box(modifier = Modifier.weight(1f).height(150.dp)) {
                CommonText(
                    text = stringResource(id = R.string.add_cover),
                    textColor = colorResource(id = R.color.black_3a3a3c),
                    textStyle = MaterialTheme.typography.titleMedium.copy(
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold,
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier.wrapContentWidth().align(Alignment.CenterStart)
                )
            }
        }
    }
}
