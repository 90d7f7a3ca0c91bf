/*
 * Decoration slot for a password field: shows the hint over the inner field in a full-width Box
 * while the value is an empty string.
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
 * 비밀번호가 비어 있으면 힌트를 표시합니다.
 */
private class PasswordPlaceholderSlot(
    private val text: MutableState<String?>,
    private val hint: String
) {
    @Composable
    operator fun invoke(innerTextField: @Composable () -> Unit) {
        Box(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Only an empty string shows the hint; a null value counts as not empty, so no hint
            // appears.
            if (text.value?.isEmpty() == true) {
                Text(
                    text = hint,
                    style = MaterialTheme.typography.bodyLarge
                )
            }
            innerTextField()
        }
    }
}
