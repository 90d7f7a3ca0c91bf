package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.os.bundleOf
import com.callazo.novel.R
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.SearchResults
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.TopRankedNovelInfo
import com.callazo.novel.ui.composeActivity.NovelDetailsComposeActivity
import com.callazo.novel.util.AnalyticsEvents

/**
 * The default clickAction reads the context and encodedId passed to this same call. It logs a
 * "btn_click" event tagged "My Novels", then opens the details screen with encodedId under
 * "novel_id", which may be null.
 */
@Composable
fun GridDetailView(
    imageUrl: String?,
    title: String?,
    authorName: String?,
    context: Context,
    encodedId: String?,
    clickAction: (() -> Unit)? = {
        AnalyticsEvents.sendSelectEvent(eventName = "btn_click", "My Novels")
        context?.startActivity(
            Intent(context, NovelDetailsComposeActivity::class.java)
                .putExtras(
                    bundleOf(
                        "novel_id" to encodedId
                    )
                )
        )
    },
    description: String? = null,
    index: Int,
    isRanking: Boolean
) {
    // The cover is 150dp high, which makes it 150 / 3 * 2 = 100dp wide.
    val height = 150.dp
    // The cover is two thirds as wide as it is high
    val imageWidth = height / 3 * 2
    // Integer division runs before the multiply, so the row is four fifths of the screen width
    // rounded down to a multiple of 4dp. For example, 360 gives 72 * 4 = 288dp, and 362 also gives
    // 288dp.
    val width = (LocalConfiguration.current.screenWidthDp / 5 * 4).dp

    Row(
        modifier = Modifier
            .width(width)
            .height(height)
            .clickable {
                // Passing null for clickAction keeps the row clickable, but a tap then does
                // nothing.
                clickAction?.invoke()
            },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Box(modifier = Modifier.wrapContentSize()) {
            LoadImage(
                imageUrl = imageUrl,
                modifier = Modifier
                    .width(imageWidth)
                    .height(height)
                    .clip(RoundedCornerShape(8.dp))
            )
            // The badge sits over the top-end corner of the cover and only appears for rankings.
            // The index is printed exactly as passed, so the caller decides whether counting
            // starts at 0 or 1.
            if (isRanking) {
                CommonText(
                    text = index.toString(),
                    color = colorResource(id = R.color.white),
                    style = TextStyle(
                        fontSize = 12.sp,
                        fontFamily = FontFamily(Font(R.font.roboto_bold))
                    ),
                    modifier = Modifier
                        .padding(top = 5.dp, end = 5.dp)
                        .wrapContentSize()
                        .background(colorResource(id = R.color.default_color), RoundedCornerShape(6.dp))
                        .padding(4.dp)
                        .align(Alignment.TopEnd)
                )
            }
        }
        Spacer(modifier = Modifier.width(8.dp))
        Column {
            // A null or empty title emits nothing, so it leaves no blank line. The author and
            // description below follow the same rule.
            title?.let {
                if (it.isNotEmpty()) {
                    CommonText(
                        text = title,
                        color = colorResource(id = R.color.black_3a3a3c),
                        style = TextStyle(
                            fontSize = 14.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 0.dp)
                            .fillMaxWidth()
                            .align(Alignment.CenterHorizontally),
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            authorName?.let {
                if (it.isNotEmpty()) {
                    CommonText(
                        text = authorName,
                        color = colorResource(id = R.color.grey_77),
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_regular))
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .fillMaxWidth()
                            .align(Alignment.Start),
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            description?.let {
                if (it.isNotEmpty()) {
                    CommonText(
                        text = description,
                        color = colorResource(id = R.color.grey_77),
                        style = TextStyle(
                            fontSize = 12.sp,
                            fontFamily = FontFamily(Font(R.font.roboto_bold))
                        ),
                        textAlign = TextAlign.Center,
                        modifier = Modifier
                            .padding(top = 4.dp)
                            .fillMaxWidth()
                            .align(Alignment.Start),
                        maxLines = 8,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
        }
    }
    // This spacer is emitted after the Row, in the caller's layout, not inside the item. So the
    // 12dp gap only separates items when the parent stacks them vertically.
    Spacer(modifier = Modifier.height(12.dp))
}

@Composable
fun GridItem(item: Any?, modifier: Modifier, context: Context) {
    // These start empty. A null item or a type not listed below leaves all three empty, and a tap
    // still opens the details screen with an empty "novel_id".
    var novelId: String = ""
    var coverPage: String = ""
    var title: String = ""
    when (item) {
        is TopRankedNovelInfo -> {
            novelId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            item.title?.let { title = it }
        }

        is SearchResults -> {
            // SearchResults gives no id here, so a tap on a search result always sends an empty
            // "novel_id".
            coverPage = item.coverPage ?: ""
            item.title?.let { title = it }
        }

        is NovelInfo -> {
            novelId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            item.title?.let { title = it }
        }

        is SectionInfo -> {
            novelId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            item.title?.let { title = it }
        }
    }
    Column(
        modifier = modifier.clickable {
            // The click uses the novelId captured when this item was composed. A change to item
            // only takes effect after recomposition.
            context.startActivity(
                Intent(context, NovelDetailsComposeActivity::class.java)
                    .putExtras(
                        bundleOf(
                            "novel_id" to novelId
                        )
                    )
            )
        },
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The cover is 180dp high, which makes it 180 / 3 * 2 = 120dp wide.
        val height = 180.dp
        // The cover is two thirds as wide as it is high
        val imageWidth = height / 3 * 2
        LoadImage(
            imageUrl = coverPage,
            modifier = Modifier
                .width(imageWidth)
                .height(height)
                .clip(RoundedCornerShape(8.dp))
        )

        // The title is limited to a single line and wraps no further.
        CommonText(
            text = title,
            color = colorResource(id = R.color.black_3a3a3c),
            style = TextStyle(
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.roboto_bold))
            ),
            modifier = Modifier
                .padding(top = 2.dp)
                .height(IntrinsicSize.Min),
            maxLines = 1
        )

    }
}

@Composable
fun ChapterListDetailView(
    chapterNumber: Int,
    totalChapters: Int,
    chapterName: String,
    modifier: Modifier,
    clickAction: ((MutableList<Content>) -> Unit)? = null,
) {
    Box(
        modifier = modifier.clickable {

        }
    ) {
        // For chapterNumber 3 and chapterName "Intro", the label reads "3. Intro" and is cut with
        // an ellipsis after two lines.
        CommonText(
            text = "${chapterNumber}. ${chapterName}",
            color = colorResource(id = R.color.black_FF000000),
            style = TextStyle(
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(R.font.roboto_regular))
            ),
            maxLines = 2,
            overflow = TextOverflow.Ellipsis
        )
    }
}

/**
 * When isDock5v is true, every size in the menu grows. The chevrons go from 40 to 65dp, home from
 * 35 to 56dp, the separator from 20 to 35dp, and the label from 15 to 24sp.
 */
@Composable
fun FlowchartMenu(isDock5v: Boolean = false) {
    // BottomCenter keeps the divider and buttons at the bottom when the parent gives this Box more
    // height than they need.
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DottedDividerLineView(isVisible = true)

            // The back, center and forward parts split the width 1:2:1. The center row then splits
            // its half into three equal cells.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.white)),
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Back Button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { },
                    contentAlignment = Alignment.Center
                ) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_chevron),
                        contentDescription = "Back",
                        modifier = Modifier.size(if (isDock5v) 65.dp else 40.dp)
                    )
                }

                // Center Content: Home + Chapters Indicator
                Row(
                    modifier = Modifier
                        .weight(2f),
                    horizontalArrangement = Arrangement.Center,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Home Button
                    Box(
                        modifier = Modifier
                            .weight(1f)
                            .clickable { },
                        contentAlignment = Alignment.Center
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.ic_home),
                            contentDescription = "Home",
                            modifier = Modifier.size(if (isDock5v) 56.dp else 35.dp)
                        )
                    }
                    Box(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        Image(
                            painter = painterResource(id = R.drawable.slanted_line),
                            contentDescription = "separator",
                            modifier = Modifier.size(if (isDock5v) 35.dp else 20.dp)
                        )
                    }
                    // Chapters Indicator
                    Box(
                        modifier = Modifier
                            .weight(1f)
                    ) {
                        Text(
                            text = "Chapters",
                            color = colorResource(id = R.color.color_9B9B9B),
                            style = TextStyle(
                                fontSize = if (isDock5v) 24.sp else 15.sp,
                                fontWeight = FontWeight.Bold
                            )
                        )
                    }
                }

                // Forward Button
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .clickable { },
                    contentAlignment = Alignment.Center
                ) {
                    // This reuses the back chevron drawable, and scaleX -1 mirrors it horizontally
                    // so it points forward.
                    Image(
                        painter = painterResource(id = R.drawable.ic_chevron),
                        contentDescription = "Forward",
                        modifier = Modifier
                            .size(if (isDock5v) 65.dp else 40.dp)
                            .graphicsLayer(scaleX = -1f)
                    )
                }
            }
        }
    }
}

@Composable
fun SectionHeader(
    sectionId: String,
    title: String,
    leftComposable: (@Composable () -> Unit)? = null,
    rightComposable: (@Composable () -> Unit)? = null
) {

    // Both rows sit in one Box, one aligned to the start and one to the end. A long title and a
    // wide right slot can overlap, with the right row drawn on top.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 6.dp)
    ) {
        Row(
            modifier = Modifier.align(
                Alignment.CenterStart
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Nothing is emitted when leftComposable is null, so the title starts at the edge,
            // plus its 4dp start padding.
            leftComposable?.let { leftComposable() }
            CommonText(
                text = title,
                color = colorResource(R.color.black_3a3a3c),
                style = TextStyle(
                    fontSize = 16.sp,
                    fontFamily = FontFamily(Font(R.font.roboto_bold))
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(start = 4.dp)
            )
        }
        Row(
            modifier = Modifier.align(
                Alignment.CenterEnd
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            rightComposable?.let { rightComposable() }
        }
    }
    // The divider follows the header in the parent's layout rather than inside the padded Box.
    DottedDividerLineView(isVisible = true, 2.dp)
}
