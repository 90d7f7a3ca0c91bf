package com.callazo.novel.ui.common

/**
 * 아무 동작도 하지 않는 콜백입니다.
 */
private val DetachAction: () -> Unit = {}
