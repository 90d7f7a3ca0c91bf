/*
 * Reusable Compose widgets for a novel-reading app: cover cards, grid and list rows, a tab bar
 * tied to a pager, collapsible text, dividers, a text field, a signed-out profile screen and a
 * chunked novel list. Several row widgets take one of several model types (TopRankedNovelInfo,
 * NovelInfo, SearchResults, SectionInfo) and copy their nullable fields into local strings through
 * a `when`, so missing values show as empty text. Taps usually start NovelDetailsComposeActivity
 * with the novel's encoded id under the "novel_id" extra. ListItem can instead open
 * EditNovelComposeActivity or hand the id to a callback. Cover sizes start from a fixed height,
 * and the width is two thirds of it. The top-level `expanded` state is read and toggled by every
 * ExpandableText.
 */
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
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabPosition
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.zIndex
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.layout.heightIn
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.text.font.FontWeight
import com.callazo.novel.data.model.NovelInfo
import com.callazo.novel.data.model.SearchResults
import com.callazo.novel.data.model.SectionInfo
import com.callazo.novel.data.model.TopRankedNovelInfo
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.material3.HorizontalDivider
import com.callazo.novel.data.model.ChapterContentInfo
import com.callazo.novel.data.model.MasterConfigObj
import com.callazo.novel.data.model.TagInfo
import com.callazo.novel.ui.composeActivity.EditNovelComposeActivity
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Person
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.pulltorefresh.PullToRefreshContainer
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.platform.LocalContext
import com.google.android.gms.ads.AdRequest
import kotlin.jvm.internal.Ref

/**
 * Vertical cover card with optional title, description and author lines. When isDeal is true it
 * also shows a discount badge, a price row and a chapter count. By default a tap logs a "My
 * Novels" select event and opens the details screen for encodedId. Callers can pass their own
 * clickAction, or pass null to leave the card without a tap action.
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
    // Dp division keeps fractions, so the 200.dp height gives a width of 200 / 3 * 2 = 133.33.dp.
    val imageHeight = 200.dp
    val imageWidth = imageHeight / 3 * 2

    val columnModifier = Modifier.width(imageWidth)
    if (isDeal) {
        // The returned modifier is not used, so the column keeps its own height
        columnModifier.height(IntrinsicSize.Min)
    }

    // The click goes through `clickAction?.invoke()`, so a null clickAction turns the tap into a
    // no-op instead of a crash.
    Column(
        modifier = columnModifier.customClickable { clickAction?.invoke() },
        verticalArrangement = Arrangement.Top,

        horizontalAlignment = if (isCenter) Alignment.CenterHorizontally else Alignment.Start
    ) {
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        // The Box layers the discount badge over the cover image. The badge is drawn second, so it
        // sits on top, aligned to the top end corner.
        Box(
            modifier = Modifier.wrapContentSize()
        ) {
            LoadImage(
                imageUrl = imageUrl,
                modifier = Modifier
                    .width(imageWidth)
                    .height(imageHeight)
                    .clip(RoundedCornerShape(8.dp))
            )
            if (isDeal) {
                // The badge text is built by plain concatenation, so a discountPercentage of "20"
                // shows as "-20%".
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
        // Each text line is emitted only when its value is neither null nor empty, so a card with
        // no description takes no space for it. isCenter switches both the alignment and the text
        // alignment.
        Column(modifier = Modifier.padding(top = 4.dp)) {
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

                        // The centred variant fills the column width, so TextAlign.Center has room
                        // to centre the text. The other variant only wraps its content.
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
        // Trailing 12.dp gap below the text block. It is emitted for every card, deal or not.
        Spacer(modifier = Modifier.height(12.dp).fillMaxWidth())
        if (isDeal) {
            // The weighted spacer claims whatever vertical space the column has left, so the
            // divider, price and chapter count are pushed below it.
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
                // dealDiscount is parsed as an Int before formatting. For example, "1500" becomes
                // 1500, while null or a non-numeric string such as "12.5" falls back to 0.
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
            // A null totalChapters is replaced with an empty string before it fills the
            // number_of_chapters format argument.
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
    // This spacer is emitted after the card's Column as a separate child of the caller's layout.
    // Inside a Row it adds a 16.dp gap after each card.
    Spacer(modifier = Modifier.width(16.dp))

}

/**
 * Thin divider wrapped in a Box that carries the caller's modifier. The default modifier fills the
 * width with 2.dp padding. Thickness is applied as a height modifier on the inner
 * HorizontalDivider.
 */
@Composable
fun CommonHorizontalDivider(
    color: Color = Color.LightGray,
    thickness: Dp = 1.dp,
    modifier: Modifier = Modifier.fillMaxWidth().padding(2.dp)
) {
    Box(
        modifier = modifier
    ) {
        HorizontalDivider(Modifier.fillMaxWidth().height(thickness), color = color)
    }
}


/**
 * Tab bar stacked above a HorizontalPager, both driven by one PagerState. Swiping the pager
 * changes pagerState.currentPage, which re-selects the tab. Tapping a tab animates the pager to
 * that page. Each page renders the lambda at the same index in views.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun CommonShareTabLayout(
    pagerState: PagerState,
    tabs: List<String>,
    mViewModel: ViewModel?,
    views: List<@Composable () -> Unit>,
    tabRowView: List<@Composable () -> Unit>? =  ArrayList(),
    paddingValues: PaddingValues,
    containerColor: Color = Color.White,
    height: Dp = 48.dp,
    selectedContentColor: Color = colorResource(R.color.default_color),
    unselectedContentColor: Color = colorResource(R.color.black_3a3a3c),
) {
    Column(
        modifier = Modifier.fillMaxSize().padding(paddingValues)
    ) {
        // The selected tab is read from the pager, not from separate state, so the tab row and the
        // pages cannot disagree about which page is current.
        TabRow(
            selectedTabIndex = pagerState.currentPage,
            modifier = Modifier.height(height).fillMaxWidth().zIndex(5f),
            containerColor  = containerColor, // 整体背景色
            contentColor = colorResource(R.color.default_color),
            indicator = { tabPositions: List<TabPosition> ->
                if (tabRowView == null) {
                    // The bounds check skips the filled indicator while the current page index is
                    // at or beyond the number of tab positions, for example during a pager with
                    // more pages than tabs.
                    if (pagerState.currentPage < tabPositions.size) {
                        Box(
                            modifier = Modifier
                                .tabIndicatorOffset(tabPositions[pagerState.currentPage])
                                .height(height) // 背景高度
                                .fillMaxWidth() // 填充整个 Tab 宽度
                                .background(colorResource(R.color.default_color),
                                    shape = RoundedCornerShape(6.dp)
                                ) // 圆角背景
                                .padding(horizontal = 4.dp)
                        )
                    }
                }else{
                    // This branch indexes tabPositions with no bounds check, so the pager's page
                    // count must not exceed the number of tabs here.
                    TabRowDefaults.SecondaryIndicator(
                        Modifier.tabIndicatorOffset(tabPositions[pagerState.currentPage]),
                        color = colorResource(R.color.default_color)
                    )
                }
            }
        ) {
            // Tab positions follow list order, so the tab at index i scrolls to pager page i.
            tabs.forEachIndexed { index, title ->
                Tab(
                    selected = pagerState.currentPage == index,
                    onClick = {
                        mViewModel?.let {
                            // The page animation runs in the view model's coroutine scope on the
                            // Compose main dispatcher. With a null mViewModel, tapping a tab does
                            // nothing, although swiping still works.
                            it.viewModelScope.launch(AndroidUiDispatcher.Main) {
                                pagerState.animateScrollToPage(index)
                            }
                        }
                    },
                    modifier = Modifier
                        .height(height)
                        .zIndex(6f)
                    ,
                    selectedContentColor = selectedContentColor,
                    unselectedContentColor = unselectedContentColor,
                    content = {
                        TabTitleContent(title).invoke(this)
                    })
            }
        }
        // The page count comes from pagerState, which is built outside this function. getOrNull
        // leaves a page blank when views has no entry for it instead of throwing.
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f)
                .fillMaxSize(),
        ) { page ->
            views.getOrNull(page)?.invoke()
        }
    }
}

/**
 * Process-wide state, not remembered per composable. Every ExpandableText reads and toggles this
 * one flag, so expanding one expands all of them on screen, and the choice persists when they
 * leave and re-enter composition.
 */
var expanded: MutableState<Boolean> = mutableStateOf(false)

/**
 * Wraps a lazy-list item so it can be shown while dragged. It reads dragDropState on every
 * recomposition and picks one of three cases: the item being dragged, the item that was just
 * dropped, or an ordinary item.
 */
@Composable
fun LazyItemScope.DraggableItem(
    dragDropState: DragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(isDragging: Boolean) -> Unit
) {
    // An item counts as dragged only while its index equals the state's draggingItemIndex.
    val dragging = index == dragDropState.draggingItemIndex
    val draggingModifier = if (dragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                // The offset is applied in the graphics layer, so the item moves on screen without
                // re-measuring the list. zIndex 1 keeps it drawn above the rows it passes over.
                translationY = dragDropState.draggingItemOffset
            }
    } else if (index == dragDropState.previousIndexOfDraggedItem) {
        // The item that was dragged last keeps the raised z-index and follows previousItemOffset
        // while it settles back, so it does not disappear beneath its neighbours.
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = dragDropState.previousItemOffset.value
            }
    } else {
        Modifier
    }
    Column(
        modifier = modifier.then(draggingModifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The content lambda receives the dragging flag, so callers can restyle the row, for
        // example with elevation, only while it is held.
        content(dragging)
    }
}

/**
 * Displays the text cut off after a maximum number of lines, with a button below it that toggles
 * between the shortened and the full text.
 *
 * @param text It defines the text that should be displayed on the screen
 * @param modifier Modifier which is applied to the layout
 * @param collapsedMaxLine It defines the maximum lines after which the text is cut off.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    collapsedMaxLine: Int = 1
) {
    // remember has no key here, so when text changes cutText briefly keeps the old string. The
    // LaunchedEffect, which is keyed on text, then resets or re-cuts it.
    var cutText by remember { mutableStateOf(text) }
    // Filled by the main Text's onTextLayout. The effect needs it to find where the collapsed text
    // ends.
    val textLayoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }
    // Measured size of the show more/less label. The cut point is chosen so the remaining text
    // leaves room for a label of this width.
    val seeMoreSizeState = remember { mutableStateOf<IntSize?>(null) }
    // Written by the effect with the position where the label would sit beside the cut text.
    val seeMoreOffsetState = remember { mutableStateOf<Offset?>(null) }
    val textLayoutResult = textLayoutResultState.value
    val seeMoreSize = seeMoreSizeState.value

    // The effect restarts whenever the text, the cut text, the shared expanded flag, a new layout
    // or the label size changes. Assigning cutText inside it therefore triggers one more pass
    // against the new layout.
    LaunchedEffect(text, cutText, expanded.value, textLayoutResult, seeMoreSize) {
        with(textLayoutResult) {
            // Cutting happens only when the text is collapsed, both measurements exist, the layout
            // has exactly collapsedMaxLine lines and the last of them is ellipsized. Otherwise the
            // else branch restores the full text.
            if (!expanded.value && this != null && seeMoreSize != null && collapsedMaxLine == this.lineCount && this.isLineEllipsized(collapsedMaxLine - 1)) {
                // Starts one past the visible end of the last allowed line. The loop decrements
                // before its first check, so the first index tested is the line end itself.
                var lastCharIndex = this.getLineEnd(collapsedMaxLine - 1, true) + 1
                var charRect: Rect
                // Walks back one character at a time until the caret's left edge leaves room for
                // the label. For example, with a 300px wide layout and a 80px wide label, the loop
                // stops at the first character whose left is at or below 220px.
                do {
                    lastCharIndex -= 1
                    charRect = getCursorRect(lastCharIndex)
                } while (charRect.left > size.width - seeMoreSize.width)
                // The label's top-left is set so its bottom lines up with the bottom of the last
                // kept character.
                seeMoreOffsetState.value = Offset(
                    charRect.left,
                    charRect.bottom - seeMoreSize.height
                )

                // Keeps the characters before lastCharIndex, so the shown text ends just before
                // the label's slot.
                val adjustedText = text.substring(startIndex = 0, endIndex = lastCharIndex)
                cutText = adjustedText
            } else {
                // Expanded, unmeasured or non-ellipsized text is shown in full.
                cutText = text
            }
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Keyed on the state holder, so the same callback instance survives recompositions and
        // Text does not see a new onTextLayout lambda each time.
        val textLayoutResultStateCallback = remember(textLayoutResultState) {
            // stores the layout of the main text so that it can be cut to fit
            { layoutResult: TextLayoutResult ->
                textLayoutResultState.value = layoutResult
            }
        }
        Text(
            text = cutText,
            overflow = TextOverflow.Ellipsis,
            // To make sure that the minimized text has not fully shown. When it fully shown, it is showing
            // collapsedMaxLine + 1
            maxLines = if (expanded.value) Int.MAX_VALUE else collapsedMaxLine + 1,
            onTextLayout = textLayoutResultStateCallback
        )

        // For empty text only the empty Text is emitted, without a toggle button.
        if (text.isNotEmpty()) {
            val buttonText =
                stringResource(
                    if (expanded.value) {
                        R.string.show_less
                    } else {
                        R.string.show_more
                    }
                )
            // Modifier order matters here. The outer padding sits outside the border, the inner
            // padding sets the pill's size inside it, and clickable comes last, so only the inner
            // area responds to taps.
            val modifier = Modifier
                .padding(vertical = 16.dp)
                .border(1.dp, colorResource(id = R.color.default_color), RoundedCornerShape(16.dp))
                .background(
                    Color.Transparent,
                    RoundedCornerShape(16.dp)
                )
                .padding(horizontal = 32.dp, vertical = 4.dp)
                .clickable(
                    onClick = { expanded.value = !expanded.value }
                )
            // Keyed on seeMoreSizeState for the same reason as the text callback. It stores only
            // the label's pixel size.
            val seeMoreSizeCallback = remember(seeMoreSizeState) {
                // layout result for "See More / Show Less" button so that the position of the button can be
                // determined to make sure the text is wrapped with button
                { layoutResult: TextLayoutResult ->
                    seeMoreSizeState.value = layoutResult.size
                }
            }
            // The label switches between show_less and show_more from the shared flag. Its
            // measured size feeds the cutting effect above.
            Text(
                text = buttonText,
                modifier = modifier,
                color = colorResource(id = R.color.default_color),
                fontSize = 12.sp,
                onTextLayout = seeMoreSizeCallback
            )
        }
    }
}

/**
 * Centred grey message for empty lists. It fills the whole space by default, so the text sits in
 * the middle of the screen area it is given.
 */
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
 * Compact vertical grid cell with a cover, an optional rank badge, a title of up to two lines and
 * a single-line author. The default tap logs an event and opens the details screen for encodedId.
 * A null clickAction disables the tap.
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
    // 180.dp tall gives a cover 120.dp wide.
    val imageHeight = 180.dp
    // Cover width is two thirds of the cover height
    val imageWidth = (imageHeight / 3) * 2
    // The cell is 120.dp wide, and its height is clamped between 240.dp and 300.dp. Long titles
    // therefore cannot stretch grid rows past 300.dp.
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
            LoadImage(imageUrl, modifier = Modifier
                .width(imageWidth)
                .height(imageHeight)
                .clip(shape = RoundedCornerShape(8.dp)))
            // The badge prints index as given, with no offset applied, so callers decide whether
            // ranks start at 0 or 1.
            if (isRanking) {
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
        // Title and author are skipped when null or empty, so the cell's height can drop to its
        // 240.dp minimum.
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

/**
 * Horizontal row with a 100.dp wide cover on the left and centred title, author and description
 * text on the right. A rank badge is added when isRanking is true. The default tap logs an event
 * and opens the details screen for encodedId.
 */
@Composable
fun GridDetailView(
    imageUrl: String?,
    title: String?,
    authorName: String?,
    context: Context,
    encodedId: String?,
    clickAction: (() -> Unit)? = {
        AnalyticsEvents.sendSelectEvent("btn_click", "My Novels")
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
    // A 150.dp height gives a cover width of 100.dp.
    val height = 150.dp
    // The cover is two thirds as wide as it is high
    val imageWidth = height / 3 * 2
    // screenWidthDp is an Int, so the division truncates. For example, a 393dp screen gives 393 /
    // 5 = 78, then 78 * 4 = 312.dp.
    val width = (LocalConfiguration.current.screenWidthDp / 5 * 4).dp

    // The whole row is one tap target that runs clickAction when it is not null.
    Row(
        modifier = Modifier
            .width(width)
            .height(height)
            .clickable {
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
            // Title, author and description are each emitted only when non-null and non-empty. The
            // description may take up to 8 lines within the 150.dp row height.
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
    // Emitted after the Row as a sibling in the caller's layout, adding a 12.dp gap below each
    // row.
    Spacer(modifier = Modifier.height(12.dp))
}

/**
 * Cover-and-title grid cell for any of the four supported model types. Fields are copied into
 * local strings first, so null model values show as an empty cover URL or empty title.
 */
@Composable
fun GridItem(item: Any?, modifier: Modifier, context: Context) {
    var novelId: String = ""
    var coverPage: String = ""
    var title: String = ""
    // A type outside the four branches, or null, matches no branch. The cell still renders with
    // empty fields and opens the details screen with an empty "novel_id".
    when (item) {
        is TopRankedNovelInfo -> {
            novelId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            item.title?.let { title = it }
        }

        is SearchResults -> {
            // A search result without an id sends an empty "novel_id".
            novelId = item.encodedId ?: ""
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
    // The whole column is clickable and passes novelId as resolved by the when block above.
    Column(
        modifier = modifier.clickable {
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

        // The title is limited to one line, with no ellipsis overflow set.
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

/**
 * Single chapter row that shows the chapter number and name.
 */
@Composable
fun ChapterListDetailView(
    chapterNumber: Int,
    totalChapters: Int,
    chapterName: String,
    modifier: Modifier,
    clickAction: ((MutableList<ChapterContentInfo>) -> Unit)? = null,
) {
    Box(
        modifier = modifier.clickable {

        }
    ) {
        // The text has the form "number. name", for example "3. The Return", and is clipped with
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
 * Bottom navigation strip for chapters: a dotted divider, then back, home, a slanted separator, a
 * "Chapters" label and forward. isDock5v switches every icon and font to a larger size.
 */
@Composable
fun FlowchartMenu(isDock5v: Boolean = false) {
    Box(
        modifier = Modifier.fillMaxWidth(),
        contentAlignment = Alignment.BottomCenter
    ) {
        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            DottedDividerLineView(isVisible = true)

            // The weights split the width 1:2:1 between back, the centre group and forward. The
            // centre group splits its share equally among home, the separator and the label.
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
                    // Uses the same chevron as the back button, mirrored horizontally by scaleX =
                    // -1 so that it points the other way.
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

/**
 * Section title row with optional leading and trailing slots, followed by a 2.dp dotted divider.
 * The two rows are aligned to opposite ends of one Box.
 */
@Composable
fun SectionHeader(
    sectionId: String,
    title: String,
    leftComposable: (@Composable () -> Unit)? = null,
    rightComposable: (@Composable () -> Unit)? = null
) {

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
            // The leading slot sits before the title in the same row and shares its vertical
            // centring.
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
        // The trailing slot has its own row pinned to the end. It is laid out independently of the
        // title row.
        Row(
            modifier = Modifier.align(
                Alignment.CenterEnd
            ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            rightComposable?.let { rightComposable() }
        }
    }
    // Emitted after the Box, so the divider appears below the header in the caller's column.
    DottedDividerLineView(isVisible = true, 2.dp)
}

/**
 * Column with a spacer, a line and a second spacer. The default parameter chain means one value
 * can drive several of them.
 */
@Composable
fun HorizontalDividerWithSpacer(
    color: Color = Color.LightGray,
    height: Dp = 1.dp,
    spacerHeight: Dp = 0.dp,
    modifier: Modifier = Modifier.fillMaxWidth(),
    // Other names callers use: spacing for the spacers, thickness for the line, and a bottom
    // spacer of its own
    spacing: Dp = spacerHeight,
    thickness: Dp = height,
    bottomSpacerHeight: Dp = spacing
) {
    // Calling with spacerHeight = 4.dp alone gives 4.dp above and 4.dp below a 1.dp line, since
    // spacing and bottomSpacerHeight both default through spacerHeight.
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(spacing))
        // divider line, its thickness left at the default
        HorizontalDivider(modifier = Modifier
            .fillMaxWidth()
            .height(thickness), color = color)
        Spacer(modifier = Modifier.height(bottomSpacerHeight))
    }
}

/**
 * Controlled field: the caller must write each onValueChange value back into value, or typed text
 * is dropped. A caller-supplied modifier replaces the fixed 150.dp height and background entirely.
 */
@Composable
fun LargeAreaInputField(
    value: String,
    hint: String = "",
    onValueChange: (String) -> Unit,
    singleLine: Boolean = false,
    hintColor: Color = Color(0xFF9AA0A6),
    modifier: Modifier = Modifier.padding(vertical = 5.dp).fillMaxWidth()
        .height(150.dp)
        .background(Color.White, RectangleShape),
    hintTextStyle: TextStyle = MaterialTheme.typography.bodyMedium,
    textStyle: TextStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
    keyboardEnabled: Boolean = true,
    // The hint under the names other callers give it
    placeholder: String = hint,
    placeholderStyle: TextStyle = hintTextStyle,
    placeholderColor: Color = hintColor,
) {
    //text field
    BasicTextField(
        value = value,
        onValueChange = { onValueChange(it) },
        modifier = modifier,
        readOnly = !keyboardEnabled,
        textStyle = textStyle,
        singleLine = singleLine
    ) {
        // The placeholder is drawn only while value is empty, anchored at the top start of the
        // field.
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.TopStart) {
            // 占位符
            if (value.isEmpty()) {
                CommonText(text = placeholder, color = placeholderColor, style = placeholderStyle, textAlign = TextAlign.Start, modifier = Modifier.fillMaxWidth())
            }
        }
        // The inner text field is placed after the placeholder Box. It is what actually receives
        // the typed text and the cursor.
        it()
    }
}

// List-item composable, which picks its text, cover and badges from the
// kind of item it receives.
@Composable
fun ListItem(
    item: Any?,
    modifier: Modifier = Modifier.padding(horizontal = 16.dp, vertical = 12.dp).height(IntrinsicSize.Min),
    context: Context,
    pageType: Int,
    actionClick: (String) -> Unit = {},
) {
    // Local copies of the item's fields. They start empty, so any field a model type does not
    // provide shows as blank text.
    var encodedId: String = ""
    var coverPage: String= ""
    var title: String= ""
    var authorName: String= ""
    var description: String= ""
    var totalHits: String= ""
    var totalComments: String= ""
    var publishStatus: String= ""
    // Tags are collected from the ranked and novel models only. A null tag list adds nothing.
    var tagInfo = mutableListOf<TagInfo>()
    var chapterCount: String= ""
    var salePrice: String= ""
    var discountPercent: String= ""

    // Only TopRankedNovelInfo and NovelInfo supply view and comment counts and publish status.
    // Only SectionInfo supplies the price, chapter count and discount used by the pageType 3
    // layout.
    when(item) {
        is TopRankedNovelInfo->{
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            totalHits = item.totalHits ?: ""
            totalComments = item.totalComments ?: ""
            publishStatus = item.publishStatus ?: ""
            tagInfo.addAll(item.tag ?: mutableListOf())

        }
        is NovelInfo->{

            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            totalHits = item.totalHits ?: ""
            totalComments = item.totalComments ?: ""
            publishStatus = item.publishStatus ?: ""
            tagInfo.addAll(item.tag ?: mutableListOf())

        }
        is SearchResults ->{
            // Search results fill only id, cover, title, author and description.
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""

        }
        is SectionInfo -> {
            // SectionInfo maps discountedCost to the sale price and chaptersCount to the chapter
            // count, which feed the deal row further down.
            encodedId = item.encodedId ?: ""
            coverPage = item.coverPage ?: ""
            title = item.title ?: ""
            authorName = item.authorName ?: ""
            description = item.description ?: ""
            salePrice = item.discountedCost ?: ""
            chapterCount = item.chaptersCount ?: ""
            discountPercent = item.discountPercent ?: ""

        }
        // Items of any other type render nothing.
        else -> return
    }

    // The tap action depends on pageType. pageType 0 and 3 open the details screen, 1 opens the
    // editor, and 2 calls actionClick. Any other value leaves the row without a tap action.
    Row (
        modifier = modifier.clickable {
            when (pageType) {
                0 -> {
                    context.startActivity(
                        Intent(context, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_id", encodedId))
                        )
                    )
                }
                // The whole item is put into the Bundle, so bundleOf accepts it only if its
                // runtime type is one a Bundle can hold, such as Parcelable or Serializable.
                // Otherwise bundleOf throws.
                1 -> {
                    context.startActivity(
                        Intent(context, EditNovelComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_data", item))
                        )
                    )
                }
                2 -> {
                     // The row itself does not navigate here. The caller receives the encoded id
                     // and decides what happens.
                     actionClick(encodedId)
                }
                3 -> {
                    context.startActivity(
                        Intent(context, NovelDetailsComposeActivity::class.java).putExtras(
                            bundleOf(Pair("novel_id", encodedId))
                        )
                    )
                }
            }
        },
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top){

        // From the 180.dp height, the cover is 120.dp wide and the text column is 150.dp wide. The
        // text column is weighted as well, so it can take the remaining row width.
        val imageHeight = 180.dp
        val imageWidth = imageHeight / 3 * 2
        val textWidth = imageHeight / 6 * 5

        Box(modifier = Modifier.width(imageWidth).height(imageHeight)) {
            LoadImage(
                url = coverPage,
                modifier = Modifier.width(imageWidth).height(imageHeight).clip(RoundedCornerShape(8.dp))
                )

            // Only pageType 3 shows the discount badge on the cover. Its text follows the same "-"
            // + value + "%" form as the card badge.
            if (pageType==3){
                CommonText(
                    text = "-"+discountPercent+"%",
                    color = colorResource(R.color.white),
                    style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_bold))),
                    textAlign = TextAlign.Start,
                    modifier = Modifier
                        .wrapContentSize(Alignment.TopEnd)
                        .padding(4.dp)
                        .background(colorResource(R.color.default_color), RoundedCornerShape(6.dp))
                        .padding(horizontal = 10.dp, vertical = 4.dp)
                        .align(Alignment.TopEnd))

            }
        }
        // The text column matches the cover's height, so the weighted description and spacers
        // below share that fixed 180.dp.
        Column (modifier = Modifier.padding(start = 12.dp).width(textWidth).height(imageHeight).weight(1f)){
            CommonText(
                text = title,
                color = colorResource(R.color.black_3a3a3c),
                style = TextStyle(fontSize = 16.sp, fontFamily = FontFamily(Font(R.font.roboto_bold))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 2.dp),
                maxLines = 2)
            CommonText(
                text = authorName,
                color = colorResource(R.color.grey_99),
                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 2.dp),
                maxLines = 1,
                )
            // The weighted description takes the leftover height, so the stats or deal row below
            // it sits at the bottom of the column.
            CommonText(
                text = description,
                color = colorResource(R.color.grey_77),
                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                textAlign = TextAlign.Start,
                modifier = Modifier.padding(top = 5.dp).fillMaxWidth().weight(1f),
                maxLines = 8)
            // Bottom row by pageType: 1 shows views, comments and publish status, and 3 shows the
            // chapter count and sale price. Other page types show no bottom row.
            when(pageType){
                1-> {
                    Spacer(modifier = Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Image(
                            painter = painterResource(R.drawable.ic_eye_18),
                            contentDescription = "View",
                            modifier = Modifier.size(15.dp))
                        Spacer(modifier = Modifier.width(16.dp))
                        CommonText(
                            text = totalHits,
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                        Spacer(modifier = Modifier.width(16.dp))
                        Image(
                            painter = painterResource(R.drawable.ic_comments_grey_15),
                            contentDescription = "Comment",
                            modifier = Modifier.size(15.dp))
                        Spacer(modifier = Modifier.width(16.dp))
                        CommonText(
                            text = totalComments,
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                        Spacer(modifier = Modifier.weight(1f))
                        // The stored status code is turned into a display name through
                        // MasterConfigObj. A null name shows as empty text.
                        CommonText(
                            text = MasterConfigObj.getPublishStatus(publishStatus).name ?: "",
                            color = colorResource(R.color.grey_77),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier.wrapContentSize(),
                            maxLines = 1)
                    }
                }
                3 ->{
                    Spacer(modifier = Modifier.weight(1f))
                    Row(modifier = Modifier.fillMaxWidth()) {
                        CommonText(
                            text = stringResource(R.string.number_of_chapters, chapterCount),
                            color = colorResource(R.color.black_3a3a3c),
                            style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                            textAlign = TextAlign.Start,
                            modifier = Modifier
                                .wrapContentSize()
                                .background(colorResource(R.color.grey_e5e5eaff), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            maxLines = 1)
                        Spacer(modifier = Modifier.weight(1f))

                        Row(
                            modifier = Modifier
                                .background(colorResource(R.color.green_custom1), RoundedCornerShape(10.dp))
                                .padding(horizontal = 8.dp, vertical = 4.dp),
                            horizontalArrangement = Arrangement.Center,
                            verticalAlignment = Alignment.CenterVertically) {
                            Image(
                                painter = painterResource(R.drawable.ic_coin),
                                contentDescription = null,
                                modifier = Modifier
                                    .wrapContentHeight(Alignment.CenterVertically)
                                    .padding(horizontal = 2.dp, vertical = 0.dp))
                            // A sale price that does not parse as an Int, such as "" or "9.99", is
                            // formatted as 0.
                            CommonText(
                                text = FormatUtils().formatNumberToDecimal(
                                    (salePrice.toIntOrNull() ?: 0)
                                ),
                                color = colorResource(R.color.white),
                                style = TextStyle(fontSize = 12.sp, fontFamily = FontFamily(Font(R.font.roboto_regular))),
                                textAlign = TextAlign.Start,
                                modifier = Modifier.wrapContentHeight(Alignment.CenterVertically),
                                maxLines = 1)
                        }
                    }
                }
            }
        }
    }
}

/**
 * Full-height grey placeholder screen for signed-out users: an 80.dp circular person avatar near
 * the top, followed by the greeting and the login prompt.
 */
@Composable
fun NonLoginScreen() {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .fillMaxHeight()
            .background(colorResource(R.color.grey_f0f0f3)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Spacer(
            modifier = Modifier
                .height(80.dp)
                .fillMaxWidth()
        )
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            Card(
                modifier = Modifier
                    .size(80.dp)
                    .align(Alignment.Center)
                    .clickable { },
                shape = CircleShape,
                colors = CardDefaults.cardColors(
                    containerColor = colorResource(R.color.grey_f0f0f3)
                ),
                elevation = CardDefaults.cardElevation(defaultElevation = 10.dp)
            ) {
                Icon(
                    imageVector = Icons.Filled.Person,
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
        // The profile lines are emitted straight into this Column, since NonLoginUserProfile has
        // no container of its own.
        NonLoginUserProfile()
    }
}

/**
 * Emits a spacer, a greeting and a tappable login prompt with no wrapping layout, so the caller's
 * Column decides how they stack.
 */
@Composable
fun NonLoginUserProfile() {
    val context = LocalContext.current
    Spacer(modifier = Modifier
        .height(12.dp)
        .fillMaxWidth())

    CommonText(text = stringResource(R.string.hello), style = MaterialTheme.typography.titleMedium.copy(
        fontSize = 14.sp,
        fontWeight = FontWeight.Bold
    ))

    Box(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        // Only the prompt text is clickable. It hands the current Context to navigateToLogin.
        CommonText(
            text = stringResource(R.string.tap_to_login),
            modifier = Modifier
                .wrapContentSize()
                .padding(vertical = 2.dp)
                .align(Alignment.Center)
                .clickable { navigateToLogin(context) }
        )
    }
}

/**
 * Lazy list that groups items into rows of viewType entries and renders each row through
 * GridItemsContent. It shows one placeholder item when the list is empty. When a
 * PullToRefreshState is given, the list also supports pull-to-refresh with an indicator at the
 * top.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> NovelListView(
    paddingValues: PaddingValues, list: List<T>, viewType: Int = 1,
    adsBuilder: AdRequest = AdRequest.Builder().build(), state: LazyListState = rememberLazyListState(), context: Context,
    currentTabPosition: Int = 0, callRetrieveBookmark1: (String) -> Unit = {},
    pullToRefreshState: PullToRefreshState? = null
) {
    // Created on every composition of NovelListView rather than remembered. Every row of one
    // composition receives the same flag object.
    val adsShown = Ref.BooleanRef()

    // The nested scroll connection is attached only when a refresh state exists, so without one,
    // list scrolling cannot trigger a refresh gesture.
    Box(modifier = if (pullToRefreshState != null) {
        Modifier
            .padding(paddingValues = paddingValues)
            .fillMaxWidth()
            .nestedScroll(pullToRefreshState.nestedScrollConnection)

    } else {
        Modifier
            .padding(paddingValues = paddingValues)
            .fillMaxWidth()
    }) {
        LazyColumn(modifier = Modifier.fillMaxSize(), state = state) {
            if (list.isNotEmpty()) {

                // viewType must be positive or chunked throws; the last chunk may be
                // shorter.
                val gridViewList: List<List<T>> = list.chunked(viewType)

                // There is one lazy item per chunk. For example, 7 items with viewType 3 give 3
                // rows holding 3, 3 and 1 items. Both the chunks and the full list are passed on.
                items(
                    gridViewList.size, itemContent = { GridItemsContent(
                        gridViewList, list, adsBuilder, adsShown, viewType, context, currentTabPosition,
                        callRetrieveBookmark1
                    ).invoke(this, it) }
                )
            } else {
                // An empty list still renders one item, the "no result found" surface.
                item(content = ComposeWidgetsSingletons.lambda3)
            }
        }

        // The refresh indicator is drawn after the list inside the Box, so it overlays the list's
        // top centre.
        if (pullToRefreshState != null) {
            PullToRefreshContainer(state = pullToRefreshState, modifier = Modifier.align(Alignment.TopCenter))
        }

    }
}
