/*
 * Draws one genre chip in a horizontal list. Tapping it stores its index in shared selectedGenre
 * and resets page to 0. The chip whose index equals selectedGenre.intValue gets a default_color
 * border, and all others get grey_99.
 */
package com.callazo.novel.ui.screen

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.callazo.novel.R
import com.callazo.novel.data.model.SubSectionInfo

private class SubSectionItemContent(private val items: List<SubSectionInfo>, private val page: MutableIntState) : @Composable (LazyItemScope, Int) -> Unit {

    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val item = items[index]
        Text(
            text = item.name ?: "",
            modifier = Modifier
                .padding(end = 16.dp)
                .padding(vertical = 16.dp)
                .border(1.dp, colorResource(if (selectedGenre.intValue == index) R.color.default_color else R.color.grey_99), RoundedCornerShape(16.dp))
                .background(androidx.compose.ui.graphics.Color.Transparent, RoundedCornerShape(16.dp))
                .clickable {
                    selectedGenre.intValue = index
                    page.intValue = 0
                }
                .padding(horizontal = 32.dp, vertical = 4.dp),
            color = colorResource(R.color.black_3a3a3c),
            fontSize = 12.sp,
            fontWeight = androidx.compose.ui.text.font.FontWeight.Medium
        )
    }
}
