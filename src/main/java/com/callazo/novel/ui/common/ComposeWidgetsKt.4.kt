package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents

@Composable
fun EmptyListView(text: String, modifier: Modifier = Modifier.fillMaxSize()) {
    Box(modifier = modifier) {
        CommonText(
            text = text,
            color = colorResource(R.color.grey_77),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            textAlign = TextAlign.Center,
            modifier = Modifier
                .align(Alignment.Center)
                .fillMaxWidth()
                .padding(top = 10.dp)
        )
    }
}

/**
 * Cover card for a grid. The default click action logs a select event and opens
 * NovelDetailsComposeActivity with encodedId under "novel_id". Passing null leaves the card
 * clickable, but a tap does nothing.
 */
@Composable
fun GridCompactView(
    imageUrl: String?,
    title: String?,
    authorName: String?,
    context: Context,
    encodedId: String?,
    clickAction: (() -> Unit)? =

        {
            AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
            context.startActivity(
                Intent(context, NovelDetailsComposeActivity::class.java)
                    .putExtras(bundleOf("novel_id" to encodedId))
            )
        },
    index: Int, isRanking: Boolean,
) {
    // 180.dp gives a width of 180 / 3 * 2 = 120.dp.
    val imageHeight = 180.dp
    // Cover width is two thirds of the cover height
    val imageWidth = (imageHeight / 3) * 2
    // The column is exactly as wide as the cover, so title and author wrap at the cover's edges.
    // Height is held between 240 and 300 dp whatever the title length.
    Column(
        modifier = Modifier
            .width(imageWidth).heightIn(240.dp, 300.dp)
            .clickable(onClick = { clickAction?.invoke() }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .wrapContentSize()
        ) {
            // Clipping after sizing rounds the corners of the 120 x 180 dp area.
            LoadImage(imageUrl, modifier = Modifier
                .width(imageWidth)
                .height(imageHeight)
                .clip(shape = RoundedCornerShape(8.dp)))
            // Box stacks its children, so the badge, drawn after the image, sits over the cover's
            // top-end corner. index is shown as given, with no offset added.
            if (isRanking) {
                // Modifier order matters here. The first padding keeps the badge 5.dp off the
                // corner, the background fills only what follows, and the inner 4.dp padding puts
                // colour around the number.
                CommonText(
                    text = index.toString(),
                    color = colorResource(R.color.white),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier
                        .padding(
                            top = 5.dp,
                            end = 5.dp
                        )
                        .wrapContentSize()
                        .background(
                            colorResource(R.color.default_color),
                            shape = RoundedCornerShape(6.dp)
                        )
                        .padding(4.dp)
                        .align(Alignment.TopEnd)

                )
            }
        }

        Spacer(modifier = Modifier.width(8.dp))
        // A null or empty title adds nothing, so the author line moves up under the cover.
        if (!title.isNullOrEmpty()) {
            CommonText(
                text = title,
                color = colorResource(R.color.black_3a3a3c),
                style = TextStyle(
                    fontSize = 14.sp,
                    fontFamily = FontFamily(
                        Font(R.font.roboto_bold)
                    ),
                ),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .padding(top = 0.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis
            )
        }
        if (!authorName.isNullOrEmpty()) {
            CommonText(
                text = authorName,
                color = colorResource(R.color.grey_77),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = FontFamily(
                        Font(R.font.roboto_regular)
                    )
                ),
                textAlign = TextAlign.Start,
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth()
                    .align(Alignment.Start),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        Spacer(modifier = Modifier.height(12.dp))
    }
}
