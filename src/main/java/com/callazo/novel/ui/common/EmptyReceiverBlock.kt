package com.callazo.novel.ui.common

import androidx.compose.foundation.text.KeyboardActionScope

/**
 * 아무 동작도 하지 않는 수신자 블록입니다.
 */
private val DefaultTextFieldConfig: KeyboardActionScope.() -> Unit = {}
