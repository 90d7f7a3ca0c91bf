package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.f_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import com.callazo.novel.R
import com.callazo.novel.ui.common.InputFieldComposable
import androidx.compose.ui.text.font.FontWeight
import n4.y_2
import androidx.compose.ui.res.colorResource

class FieldDialogContent(
    private val title: String
) {
    /**
     * Draws only the title, in the black_3a3a3c color at size 16.
     */
    @Composable
    operator fun invoke() {
        // The same modifier and text style are rebuilt on every recomposition.
        val paddingModifier = f_2.h(Modifier, 0f, 1, null)
        val commonTextStyle = TextStyle(
            color = colorResource(R.color.black_3a3a3c),
            fontSize = y_2.e(16),
            fontWeight = FontWeight.c.b()
        )
        InputFieldComposable.CommonText(this.title, style = commonTextStyle, modifier = paddingModifier)
    }
}
