/*
 * Draws a dialog field title as a single full-width text in bold 16sp, using the black_3a3a3c
 * color resource.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.callazo.novel.R
import com.callazo.novel.ui.common.CommonText
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import androidx.compose.ui.res.colorResource

class FieldDialogContent(
    private val title: String
) {
    @Composable
    operator fun invoke() {
        val paddingModifier = Modifier.fillMaxWidth()
        // The style is built inside the composable because colorResource can only be read during
        // composition.
        val commonTextStyle = TextStyle(
            color = colorResource(R.color.black_3a3a3c),
            fontSize = 16.sp,
            fontWeight = FontWeight.Bold
        )
        CommonText(this.title, style = commonTextStyle, modifier = paddingModifier)
    }
}
