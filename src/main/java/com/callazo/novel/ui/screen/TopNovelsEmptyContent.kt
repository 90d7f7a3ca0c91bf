/*
 * Adds one full-width, centered, grey placeholder text row to a lazy list. It uses the same
 * message the two list builders show when they have no novels.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.callazo.novel.R

class TopNovelsEmptyContent : Function1<LazyListScope, Unit> {
    /**
     * Each call adds exactly one item to the given scope, so invoking it twice on the same scope
     * shows the message twice.
     */
    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.item {
            Text(
                text = "You haven't proceeded with any novel yet.",
                modifier = Modifier.fillMaxWidth(),
                textAlign = TextAlign.Center,
                style = TextStyle(
                    fontSize = 16.sp,
                    color = colorResource(R.color.grey_8b8b8b)
                )
            )
        }
    }
}
