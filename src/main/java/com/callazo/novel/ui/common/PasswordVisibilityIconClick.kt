/*
 * Click handler that flips the shared visibility flag; each call inverts it, so two calls restore
 * it.
 */
package com.callazo.novel.ui.common

import androidx.compose.runtime.MutableState

/**
 * 비밀번호 표시 여부를 토글합니다.
 */
private class PasswordVisibilityIconClick(
    private val isPasswordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isPasswordVisible.value = !isPasswordVisible.value
    }
}
