/*
 * Inverts the shared password-visibility state on each call, so a visible password becomes hidden
 * and back.
 */
package com.callazo.novel.ui.common

import androidx.compose.runtime.MutableState

/**
 * 비밀번호 표시 여부를 토글합니다.
 */
private class PasswordVisibilityToggle(
    private val isPasswordVisible: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        isPasswordVisible.value = !isPasswordVisible.value
    }
}
