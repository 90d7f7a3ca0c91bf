/*
 * Text field decoration slot for a Row: its Box fills the row's remaining width and shows a grey
 * placeholder while the text is null or empty.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.res.colorResource
import com.callazo.novel.R

/**
 * 사용자가 텍스트를 입력하지 않았을 때 플레이스홀더를 렌더링합니다.
 */
private class InputFieldPlaceholderSlot(
    private val thisRow: RowScope,
    private val text: MutableState<String>?,
    private val stringResource: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = thisRow.run {
                Modifier.weight(1f)
            }
        ) {
            // A missing state shows the hint as well.
            if (text?.value.isNullOrEmpty()) {
                Text(
                    text = stringResource,
                    style = MaterialTheme.typography.bodyLarge.copy(
                        color = colorResource(id = R.color.grey_99)
                    )
                )
            }
            // Drawn after the hint, so it sits on top.
            innerTextField()
        }
    }
}
