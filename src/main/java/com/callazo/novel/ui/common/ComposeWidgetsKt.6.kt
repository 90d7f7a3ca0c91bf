package com.callazo.novel.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.callazo.novel.R
import h2.b

/**
 * Total height is 2 × spacerHeight + height, e.g. 8.dp spacers around a 1.dp line take 17.dp.
 */
@Composable
fun HorizontalDividerWithSpacer(
    color: Color = Color.d(),
    height: Dp = 1.dp,
    spacerHeight: Dp = 0.dp,
    modifier: Modifier = Modifier.fillMaxWidth()
) {
    Column(modifier = modifier) {
        Spacer(modifier = Modifier.height(spacerHeight))
        // divider line, its thickness left at the default
        b(modifier = Modifier
            .fillMaxWidth()
            .height(height), color = color)
        Spacer(modifier = Modifier.height(spacerHeight))
    }
}

/**
 * Controlled field: the caller must write each onInputChange value back into input, or typed text
 * is dropped. A caller-supplied modifier replaces the fixed 150.dp height and background entirely.
 */
@Composable
fun LargeAreaInputField(
    input: String,
    hint: String,
    onInputChange: (String) -> Unit,
    isSingleLine: Boolean = false,
    hintColor: Color = Color(0xFF9AA0A6),
    modifier: Modifier = Modifier.padding(vertical = 5.dp).fillMaxWidth()
        .height(150.dp)
        .background(Color.h(), RectangleShape),
    hintTextStyle: TextStyle = MaterialTheme.typography.e(),
    writeTextStyle: TextStyle = TextStyle(color = colorResource(R.color.black_3a3a3c)),
    keyboardEnabled: Boolean = true,
) {
    //text field
    BasicTextField(
        value = input,
        onValueChange = { onInputChange(it) },
        modifier = modifier,
        readOnly = !keyboardEnabled,
        textStyle = writeTextStyle,
        singleLine = isSingleLine
    ) {
        Box(modifier = Modifier.fillMaxWidth(), contentAlignment = Alignment.o()) {
            // 占位符
            if (input.isEmpty()) {
                // Hint shows only while input is empty and vanishes with the first character.
                CommonText(text = hint, color = hintColor, style = hintTextStyle, textAlign = TextAlign.f(), modifier = Modifier.fillMaxWidth())
            }
        }
        // Emitted after the hint, so typed text and cursor draw over it.
        it()
    }
}
