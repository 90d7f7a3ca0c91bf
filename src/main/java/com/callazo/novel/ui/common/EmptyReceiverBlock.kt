package com.callazo.novel.ui.common

import actions.ActionScope

/**
 * 아무 동작도 하지 않는 수신자 블록입니다.
 */
private val DefaultTextFieldConfig: ActionScope.() -> Unit = {}
