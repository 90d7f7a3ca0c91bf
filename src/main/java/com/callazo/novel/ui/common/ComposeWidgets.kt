package com.callazo.novel.ui.common

import android.content.Context
import android.content.Intent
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

/**
 * One state object shared by every caller of getExpanded; setExpanded swaps the object itself, so
 * references fetched earlier keep pointing at the old one.
 */
private var expanded: MutableState<Boolean> = mutableStateOf(false)

@Composable
fun VerticalDividerWithSpacer(
    color: Color = Color.d(),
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
 * With the default action, a click opens the author profile and passes encodedId under "id". A
 * null clickAction leaves the column clickable but doing nothing.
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
                imageModel = imageUrl,
                modifier = Modifier
                    .size(80.dp)
                    .clip(CircleShape),
                placeholder = null
            )
        }
        Spacer(modifier = Modifier.width(8.dp))

        // The name is omitted for both null and empty values, leaving only the image.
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
    // Sits outside the Column, so the gap is laid out by the caller's parent layout.
    Spacer(modifier = Modifier.height(12.dp))
}

fun getExpanded() = expanded

fun setExpanded(expanded: MutableState<Boolean>) {
    // The parameter shadows the top-level property, so the fully qualified name is needed to
    // assign the file-level state.
    com.callazo.novel.ui.common.expanded = expanded
}

fun navigateToLogin(context: Context) {
    context.startActivity(Intent(context, LoginSelectionComposeActivity::class.java))
}

@Composable
fun rememberDragDropState(
    lazyListState: LazyListState,
    onMove: (Int, Int) -> Unit
): DragDropState {
    val scope = rememberCoroutineScope()
    // Keyed only on lazyListState, so an onMove passed on a later recomposition is ignored until
    // the list state changes.
    val state = remember(lazyListState) {
        DragDropState(lazyListState, scope, onMove)
    }
    // Applies every scroll amount requested by the drag state to the list
    LaunchedEffect(state) {
        // receive suspends until the drag state sends a scroll amount; the loop ends only when the
        // effect is cancelled by leaving composition or by a new state.
        while (true) {
            val diff = state.scrollChannel.receive()
            lazyListState.scrollBy(diff)
        }
    }
    return state
}

fun  scrollToPage(pagerState: PagerState, index: Int, mViewModel: ViewModel) {
    // Runs in the ViewModel's scope, so the jump still completes if the calling composable leaves
    // composition. Offset 0f lands on the start of the page, with no animation.
    mViewModel.viewModelScope.launch { pagerState.scrollToPage(index, 0f) }
}
