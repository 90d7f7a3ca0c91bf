package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import com.callazo.novel.util.FormatUtils

private var expanded: MutableState<Boolean> = mutableStateOf(false)

/**
 * Draws one novel card: the cover, then title, description and author, each shown only when
 * non-empty. The default clickAction logs a "My Novels" select event and opens the details screen
 * with encodedId under "novel_id". With isDeal, a discount badge, a price row and a chapter count
 * are added.
 */
@Composable
fun CollectionListView(
    imageUrl: String?,
    title: String?,
    authorName: String?,
    context: Context,
    encodedId: String?,
    isCenter: Boolean = false,
    clickAction: (() -> Unit)? = {
        AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
        context.startActivity(
            Intent(context, NovelDetailsComposeActivity::class.java)
                .putExtras(bundleOf("novel_id" to encodedId))
        )
    },
    description: String? = null,
    isDeal: Boolean = false,
    dealDiscount: String? = null,
    discountPercentage: String? = null,
    totalChapters: String? = null
) {
    val imageHeight = 200.dp
    // 200.dp / 3 * 2 gives about 133.33.dp, so the cover keeps a 2:3 portrait ratio. Change only
    // imageHeight to resize it.
    val imageWidth = imageHeight / 3 * 2

    val columnModifier = Modifier.width(imageWidth)
    if (isDeal) {
        // The returned modifier is not used, so the column keeps its own height
        columnModifier.height(IntrinsicSize.Min)
    }

    // The whole column is the touch target. A null clickAction is skipped, so the card reacts to
    // taps but does nothing.
    Column(
        modifier = columnModifier.customClickable { clickAction?.invoke() },
        verticalArrangement = Arrangement.Top,

        horizontalAlignment = if (isCenter) Alignment.CenterHorizontally else Alignment.Start
    ) {
        // 12.dp above the cover, matched by the 12.dp spacer below the text block.
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        Box(
            modifier = Modifier.wrapContentSize()
        ) {
            LoadImage(
                imgUrl = imageUrl,
                modifier = Modifier
                    .width(imageWidth)
                    .height(imageHeight)
                    .clip(RoundedCornerShape(8.dp))
            )
            // The badge is declared after the image in the same Box, so it draws on top of the
            // cover's top-end corner. The outer padding offsets it from the cover's edge, and the
            // inner padding sits inside the rounded background.
            if (isDeal) {
                CommonText(
                    text = "-" + discountPercentage + "%",
                    color = colorResource(id = R.color.white),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_bold)
                        )
                    ),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .wrapContentSize(Alignment.TopEnd)
                        .padding(4.dp)
                        .background(colorResource(id = R.color.default_color), RoundedCornerShape(6.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
        Column(modifier = Modifier.padding(top = 4.dp)) {
            // Titles are capped at two lines and the other fields at one. Longer text ends in an
            // ellipsis so cards in a row keep similar heights.
            if (!title.isNullOrEmpty()) {
                CommonText(
                    text = title,
                    color = colorResource(id = R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_bold)
                        )
                    ),
                    textAlign = if (isCenter) TextAlign.Center else TextAlign.Start,
                    modifier = if (isCenter) {

                        // fillMaxWidth gives centred text the full card width to centre across. A
                        // text that only wraps its content would have no room to centre within.
                        Modifier
                            .padding(top = 0.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)

                    } else {
                        Modifier.padding(top = 0.dp).wrapContentHeight()
                    },
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!description.isNullOrEmpty()) {
                CommonText(
                    text = description,
                    color = colorResource(id = R.color.black_3a3a3c),
                    style = TextStyle(
                        fontSize = 14.sp,
                        fontFamily = FontFamily(
                            Font(R.font.roboto_bold)
                        )
                    ),
                    modifier = if (isCenter) {

                        Modifier
                            .padding(top = 0.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)

                    } else {
                        Modifier.padding(top = 0.dp).wrapContentHeight()
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
            if (!authorName.isNullOrEmpty()) {
                CommonText(
                    text = authorName,
                    color = colorResource(id = R.color.grey_77),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_regular))
                    ),
                    modifier = if (isCenter) {

                        Modifier
                            .padding(top = 0.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally)

                    } else {
                        Modifier.padding(top = 0.dp).wrapContentHeight()
                    },
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        if (isDeal) {
            // This weighted spacer takes any height left in the column, pushing the divider, price
            // and chapter count to the bottom of the card.
            Spacer(modifier = Modifier.weight(1f))
            HorizontalDividerWithSpacer(
                modifier = Modifier
                    .wrapContentWidth()
                    .padding(horizontal = 16.dp), height = 6.dp
            )

            Row(
                modifier = Modifier.wrapContentSize(),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Image(
                    painter = painterResource(id = R.drawable.ic_coin),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 8.dp)
                        .size(16.dp)
                )
                // A missing or non-numeric dealDiscount falls back to 0. "abc" and null both
                // format the value 0.
                val formattedPrice =
                    FormatUtils().formatNumberToDecimal(dealDiscount?.toIntOrNull() ?: 0)
                CommonText(
                    text = formattedPrice,
                    color = colorResource(id = R.color.black),
                    style = TextStyle(
                        fontSize = 16.sp, fontFamily = FontFamily(
                            Font(R.font.roboto_regular)
                        )
                    ),
                    textAlign = TextAlign.End,
                    modifier = Modifier.wrapContentSize()
                )
            }
            // A null totalChapters fills the chapter format argument with an empty string.
            CommonText(
                text = stringResource(R.string.number_of_chapters, totalChapters ?: ""),
                color = colorResource(id = R.color.grey_77),
                style = TextStyle(
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_regular))
                ),
                textAlign = TextAlign.End,
                modifier = Modifier.wrapContentSize()
            )
        }

    }
    // This spacer is emitted beside the card in the caller's layout, not inside it. In a Row it
    // leaves a 16.dp gap after each card.
    Spacer(modifier = Modifier.width(16.dp))

}
