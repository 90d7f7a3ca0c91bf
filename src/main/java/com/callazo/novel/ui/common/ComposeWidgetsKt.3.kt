package com.callazo.novel.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.zIndex
import com.callazo.novel.R

/**
 * Top-level state, so every ExpandableText shares it: tapping one button expands or collapses all
 * of them.
 */
val expanded: MutableState<Boolean> = mutableStateOf(false)

@Composable
fun LazyItemScope.DraggableItem(
    dragDropState: DragDropState,
    index: Int,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.(isDragging: Boolean) -> Unit
) {
    val dragging = index == dragDropState.draggingItemIndex
    val draggingModifier = if (dragging) {
        Modifier
            .zIndex(1f)
            .graphicsLayer {
                translationY = dragDropState.draggingItemOffset
            }
    } else if (index == dragDropState.previousIndexOfDraggedItem) {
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
        content(dragging)
    }
}

/**
 * Displays the text cut off after a maximum number of lines, with a button below it that toggles
 * between the shortened and the full text.
 *
 * @param text It defines the text that should be displayed on the screen
 * @param modifier Modifier which is applied to the layout
 * @param minimizedMaxLines It defines the maximum lines after which the text is cut off.
 */
@Composable
fun ExpandableText(
    text: String,
    modifier: Modifier = Modifier,
    minimizedMaxLines: Int = 1
) {
    var cutText by remember { mutableStateOf(text) }
    val textLayoutResultState = remember { mutableStateOf<TextLayoutResult?>(null) }
    val seeMoreSizeState = remember { mutableStateOf<IntSize?>(null) }
    val seeMoreOffsetState = remember { mutableStateOf<Offset?>(null) }
    val textLayoutResult = textLayoutResultState.value
    val seeMoreSize = seeMoreSizeState.value

    // Writing cutText triggers a new layout and callback, which reruns this effect until the
    // result is stable.
    LaunchedEffect(text, cutText, expanded.value, textLayoutResult, seeMoreSize) {
        with(textLayoutResult) {
            if (!expanded.value && this != null && seeMoreSize != null && minimizedMaxLines == this.lineCount && this.isLineEllipsized(minimizedMaxLines - 1)) {
                // getLineEnd with visibleEnd = true gives the end of the visible text. The +1
                // offsets the decrement at the top of the loop, so the first caret checked is that
                // end.
                var lastCharIndex = this.getLineEnd(minimizedMaxLines - 1, true) + 1
                var charRect: Rect
                // Steps back until the caret leaves room for the button on the right. With width
                // 300 and button width 80, it stops at the first caret whose left is at most 220.
                do {
                    lastCharIndex -= 1
                    charRect = getCursorRect(lastCharIndex)
                } while (charRect.left > size.width - seeMoreSize.width)
                seeMoreOffsetState.value = Offset(
                    charRect.left,
                    charRect.bottom - seeMoreSize.height
                )

                // endIndex is exclusive, so the text ends just before the found caret.
                val adjustedText = text.substring(startIndex = 0, endIndex = lastCharIndex)
                cutText = adjustedText
            } else {
                cutText = text
            }
        }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Remembered so the same callback instance is passed on every recomposition.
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
            // minimizedMaxLines + 1
            maxLines = if (expanded.value) Int.MAX_VALUE else minimizedMaxLines + 1,
            onTextLayout = textLayoutResultStateCallback
        )

        if (text.isNotEmpty()) {
            val buttonText =
                stringResource(
                    if (expanded.value) {
                        R.string.show_less
                    } else {
                        R.string.show_more
                    }
                )
            // This shadows the parameter, which applies only to the Column. Because clickable
            // comes after the inner padding, only the label area reacts to taps, not the padded
            // space inside the border.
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
            val seeMoreSizeCallback = remember(seeMoreSizeState) {
                // layout result for "See More / Show Less" button so that the position of the button can be
                // determined to make sure the text is wrapped with button
                { layoutResult: TextLayoutResult ->
                    seeMoreSizeState.value = layoutResult.size
                }
            }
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
