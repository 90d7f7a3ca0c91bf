/*
 * Decoration slot that overlays the placeholder string on the inner text field in a full-width Box
 * while the text is empty.
 */
package com.callazo.novel.ui.common

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text

/**
 * 사용자에게 입력 필드 플레이스홀더를 제공합니다.
 */
private class InputFieldHolderPlaceholderSlot(
    private val text: MutableState<String>,
    private val stringResource: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Reading text.value recomposes this slot on change, hiding the hint once any
            // character exists.
            if (text.value.isEmpty()) {
                Text(
                    text = stringResource,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            // Drawn last, so it sits above the hint.
            innerTextField()
        }
    }
}
