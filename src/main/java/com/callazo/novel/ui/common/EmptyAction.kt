package com.callazo.novel.ui.common

/**
 * 아무 동작도 하지 않는 기본 액션입니다.
 */
private val EmptyButtonAction: () -> Unit = {}
