/*
 * Shared Compose building blocks for the app's screens: dividers, an author avatar row, a dashed
 * line, an icon, a novel-list wrapper, click and scroll helpers, plus drag-to-reorder support for
 * a LazyColumn. For reordering, dragContainerForDragHandle turns pointer drags on a handle into
 * calls on DragDropState. DragDropState reports swaps through onMove and, near the viewport edges,
 * sends scroll amounts into its scrollChannel. The effect started in rememberDragDropState drains
 * that channel into lazyListState.scrollBy. The Compose state in DragDropState (the dragged index,
 * the finger delta and the drop animation) is what item composables read to draw the dragged and
 * settling items.
 */
package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.scrollBy
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.callazo.novel.R
import com.callazo.novel.ui.composeActivity.AuthorProfileComposeActivity
import com.callazo.novel.ui.composeActivity.LoginSelectionComposeActivity
import com.callazo.novel.util.AnalyticsEvents
import kotlinx.coroutines.launch
import androidx.compose.foundation.pager.PagerState
import android.app.Activity
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Icon
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import com.google.android.gms.ads.AdRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel

/**
 * Lays out a spacer, the line and a second spacer in a row. With spacerWidth 4dp and width 1dp the
 * content spans 9dp.
 */
@Composable
fun VerticalDividerWithSpacer(
    color: Color = Color.LightGray,
    width: Dp = 1.dp,
    spacerWidth: Dp = 0.dp,
    modifier: Modifier = Modifier.fillMaxHeight()
) {
    Row(modifier = modifier) {
        Spacer(Modifier.width(spacerWidth))
        Box(
            modifier
                .fillMaxHeight()
                .width(width)
                .background(color)
        )
        Spacer(Modifier.width(spacerWidth))
    }
}

/**
 * The default clickAction logs a select event and opens the author profile screen with encodedId
 * under the extra "id". Passing null makes the tap do nothing, because the click only runs
 * clickAction?.invoke(). The 12dp Spacer at the end is outside the Column, so it lands in
 * whichever layout calls ProfileRow.
 */
@Composable
fun ProfileRow(imageUrl: String?, authorName: String?, context: Context, encodedId: String?, clickAction: (() -> Unit)? = {
    AnalyticsEvents.sendSelectEvent("btn_click", "Author Profile")
    context.startActivity(
        Intent(
            context, AuthorProfileComposeActivity::class.java
        ).putExtras(bundleOf("id" to encodedId))
    )
}) {

    Column(modifier = Modifier
        .wrapContentSize()
        .clickable(onClick = { clickAction?.invoke() }),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally) {

        Box(modifier = Modifier.wrapContentSize()) {

            LoadImage(
                imageUrl = imageUrl,
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape)
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        // The name is shown only when it is non-null and non-empty. It is kept to one line and
        // ellipsized.
        if (!authorName.isNullOrEmpty()) {
            CommonText(
                text = authorName,
                color = colorResource(id = R.color.black_3a3a3c),
                style = TextStyle(
                    fontFamily = FontFamily(Font(R.font.roboto_regular)),
                    fontSize = 14.sp
                ),
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(top = 8.dp)
                    .fillMaxWidth()
                    .align(Alignment.CenterHorizontally),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
    }
    Spacer(modifier = Modifier.height(12.dp))
}

/**
 * Returns the package-level holder itself, so every caller reads and writes the same MutableState.
 */
fun getExpanded() = expanded

/**
 * Swaps the holder rather than its value, so holders fetched earlier through getExpanded stop
 * following it.
 */
fun setExpanded(expanded: MutableState<Boolean>) {
    // The parameter shadows the top-level property, so the fully qualified name is needed to
    // assign the package-level state.
    com.callazo.novel.ui.common.expanded = expanded
}

/**
 * No extras or flags are set on the intent.
 */
fun navigateToLogin(context: Context) {
    context.startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
}

/**
 * The state is rebuilt only when lazyListState changes. The onMove captured at creation keeps
 * being used even if a different lambda is passed on a later recomposition.
 */
@Composable
fun rememberDragDropState(
    lazyListState: LazyListState,
    onMove: (Int, Int) -> Unit
): DragDropState {
    val scope = rememberCoroutineScope()
    val state = remember(lazyListState) {
        DragDropState(lazyListState, scope, onMove)
    }
    // Applies every scroll amount requested by the drag state to the list
    LaunchedEffect(state) {
        // The loop suspends in receive until onDrag sends an amount. It ends only when the effect
        // is cancelled, either when state changes or when it leaves composition.
        while (true) {
            val diff = state.scrollChannel.receive()
            lazyListState.scrollBy(diff)
        }
    }
    return state
}

@OptIn(ExperimentalFoundationApi::class)
fun  scrollToPage(pagerState: PagerState, index: Int, mViewModel: ViewModel) {
    // The jump runs in viewModelScope, so it belongs to the ViewModel and not to the calling
    // composable. Offset fraction 0 puts the page start at the pager start.
    mViewModel.viewModelScope.launch { pagerState.scrollToPage(index, 0f) }
}

/**
 * A click with no ripple or press highlight.
 */
fun Modifier.customClickable(onClick: () -> Unit): Modifier = composed {
    // composed gives each modified element its own remembered interaction source.
    clickable(
        interactionSource = remember { MutableInteractionSource() },
        indication = null,
        onClick = onClick
    )
}

/**
 * True while the list is scrolled towards its top (or not scrolled at all), false while it moves
 * down; compares each position with the one seen before.
 */
@Composable
fun LazyListState.isScrollingUp(): Boolean {
    // Both previous values start at the current position, so the first read compares equal offsets
    // and returns true.
    var previousIndex by remember(this) { mutableIntStateOf(firstVisibleItemIndex) }
    var previousScrollOffset by remember(this) { mutableIntStateOf(firstVisibleItemScrollOffset) }
    return remember(this) {
        derivedStateOf {
            // A change of first item decides on its own. For example, going from index 5 to 2
            // returns true, and going from 2 to 5 returns false.
            if (previousIndex != firstVisibleItemIndex) {
                previousIndex > firstVisibleItemIndex
            } else {
                // Within the same item a smaller or equal offset counts as up. For example, offset
                // 40 to 10 returns true, and a list at rest also returns true.
                previousScrollOffset >= firstVisibleItemScrollOffset
            }.also {
                // Storing the current position inside the derivation makes each evaluation compare
                // only against the previous one.
                previousIndex = firstVisibleItemIndex
                previousScrollOffset = firstVisibleItemScrollOffset
            }
        }
    }.value
}

/**
 * A grey dashed line across the width, drawn only when isVisible.
 */
@Composable
fun DottedDividerLineView(isVisible: Boolean, height: Dp = 1.dp) {
    // When not visible nothing is emitted, so the line takes no space.
    if (isVisible) {
        val color = colorResource(R.color.grey_99)
        Canvas(
            modifier = Modifier
                .fillMaxWidth()
                .height(height)
        ) {
            // The stroke is as thick as the canvas and centred on it, so it fills the height.
            // Dashes are 10px on and 10px off, in pixels rather than dp.
            drawLine(
                color = color,
                start = Offset(0f, size.height / 2),
                end = Offset(size.width, size.height / 2),
                strokeWidth = size.height,
                pathEffect = PathEffect.dashPathEffect(floatArrayOf(10f, 10f), 0f)
            )
        }
    }
}

/**
 * A 24dp icon drawn in the painter's own colours.
 */
@Composable
fun CommonIcon(painter: Painter, modifier: Modifier = Modifier) {
    // Color.Unspecified disables tinting.
    Icon(
        painter = painter,
        contentDescription = null,
        modifier = modifier.size(24.dp),
        tint = Color.Unspecified
    )
}

/**
 * The novel list of the list screens (exclusive, my novels, searched, sectioned): rowSize novels a
 * row, a tap opens the novel's details.
 */
@Composable
fun <T> NovelListView(
    paddingValues: PaddingValues,
    dataList: List<T>,
    rowSize: Int = 1,
    adsBuilder: AdRequest? = null,
    state: LazyListState = rememberLazyListState(),
    activity: Activity,
    listState: LazyListState = state,
) {
    // rowSize is passed on as viewType, and a null adsBuilder becomes a fresh empty AdRequest.
    // Only listState reaches the list; state matters only as listState's default.
    NovelListView(
        paddingValues, list = dataList, viewType = rowSize, adsBuilder = adsBuilder ?: AdRequest.Builder().build(), state = listState, context = activity
    )
}

/**
 * Drag-to-reorder state of a LazyColumn: the dragged item follows the finger, onMove is called
 * each time it passes over another item, and the list scrolls when the drag reaches its edges.
 */
class DragDropState(
    private val state: LazyListState,
    private val scope: CoroutineScope,
    private val onMove: (Int, Int) -> Unit
) {
    /**
     * Null while nothing is dragged. During a drag it follows the item to each slot it is moved
     * into.
     */
    var draggingItemIndex by mutableStateOf<Int?>(null)
        private set

    /**
     * At default capacity, trySend succeeds only while the collector waits in receive. A request
     * that arrives during a running scrollBy is dropped, and the next drag event sends again.
     */
    internal val scrollChannel = Channel<Float>()

    private var draggingItemDraggedDelta by mutableStateOf(0f)
    private var draggingItemInitialOffset by mutableStateOf(0)
    /**
     * Translation to draw the dragged item with: its start offset plus the finger movement, minus
     * where layout now places it. For example, start 200 and dragged 150, after a swap that puts
     * it at 300, gives 50. It is 0 when the item is not visible.
     */
    internal val draggingItemOffset: Float
        get() = draggingItemLayoutInfo?.let { item ->
            draggingItemInitialOffset + draggingItemDraggedDelta - item.offset
        } ?: 0f

    private val draggingItemLayoutInfo: LazyListItemInfo?
        get() = state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == draggingItemIndex }

    /**
     * Index and animated offset of the item that was just dropped while it glides back. They are
     * kept separate so a new drag can start meanwhile.
     */
    internal var previousIndexOfDraggedItem by mutableStateOf<Int?>(null)
        private set
    internal var previousItemOffset = Animatable(0f)
        private set

    /**
     * An index that is not visible is ignored, and then onDrag only accumulates delta.
     */
    internal fun onDragStart(index: Int) {
        state.layoutInfo.visibleItemsInfo.firstOrNull { it.index == index }?.also {
            draggingItemIndex = it.index
            draggingItemInitialOffset = it.offset
        }
    }

    /**
     * Called both on end and on cancel. The offset is read before the resets below, which would
     * otherwise make it 0.
     */
    internal fun onDragInterrupted() {
        if (draggingItemIndex != null) {
            previousIndexOfDraggedItem = draggingItemIndex
            val startOffset = draggingItemOffset
            // The dropped item glides from where it was let go back into its slot
            scope.launch {
                previousItemOffset.snapTo(startOffset)
                previousItemOffset.animateTo(0f)
                previousIndexOfDraggedItem = null
            }
        }
        draggingItemDraggedDelta = 0f
        draggingItemIndex = null
        draggingItemInitialOffset = 0
    }

    internal fun onDrag(offset: Offset) {
        // Accumulated before the visibility check, so movement still counts while the item is
        // scrolled out.
        draggingItemDraggedDelta += offset.y

        val draggingItem = draggingItemLayoutInfo ?: return
        // Layout offset plus translation gives the item's on-screen top.
        val startOffset = draggingItem.offset + draggingItemOffset
        val endOffset = startOffset + draggingItem.size
        // For example, a top of 300 and a size of 100 give a middle of 350.
        val middleOffset = startOffset + (endOffset - startOffset) / 2f

        // The target is the first other visible item whose span, bounds included, contains the
        // dragged item's middle.
        val targetItem = state.layoutInfo.visibleItemsInfo.find { item ->
            middleOffset.toInt() in item.offset..item.offset + item.size &&
                draggingItem.index != item.index
        }
        if (targetItem != null) {
            // Keeps the first visible item in place when it is the one moved
            if (draggingItem.index == state.firstVisibleItemIndex ||
                targetItem.index == state.firstVisibleItemIndex
            ) {
                scope.launch {
                    state.scrollToItem(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
                }
            }
            // After this the dragged item is looked up at the target slot, so it is found again
            // only once the list applies the move.
            onMove.invoke(draggingItem.index, targetItem.index)
            draggingItemIndex = targetItem.index
        } else {
            // Scrolling down needs the bottom past the viewport end: an end of 1050 against 1000
            // scrolls by 50. Scrolling up uses the top: -30 against a start of 0 scrolls by -30.
            // Inside the viewport both give 0.
            val overscroll = when {
                draggingItemDraggedDelta > 0 ->
                    (endOffset - state.layoutInfo.viewportEndOffset).coerceAtLeast(0f)
                draggingItemDraggedDelta < 0 ->
                    (startOffset - state.layoutInfo.viewportStartOffset).coerceAtMost(0f)
                else -> 0f
            }
            if (overscroll != 0f) {
                scrollChannel.trySend(overscroll)
            }
        }
    }
}

/**
 * Makes this element the drag handle of the list item at index: a drag that starts on it
 * moves that item through dragDropState.
 */
fun Modifier.dragContainerForDragHandle(dragDropState: DragDropState, index: Int): Modifier =
    pointerInput(dragDropState, index) {
        // Consuming each change keeps parent scrollables from taking the same movement. The drag
        // targets the handle's index rather than the touch position. Because index is a key, the
        // detector restarts when the item's index changes.
        detectDragGestures(
            onDrag = { change, offset ->
                change.consume()
                dragDropState.onDrag(offset)
            },
            onDragStart = { dragDropState.onDragStart(index) },
            onDragEnd = { dragDropState.onDragInterrupted() },
            onDragCancel = { dragDropState.onDragInterrupted() }
        )
    }
