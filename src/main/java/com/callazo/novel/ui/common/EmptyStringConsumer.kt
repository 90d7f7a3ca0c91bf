package com.callazo.novel.ui.common

/**
 * 문자열을 받아 아무것도 하지 않는 람다입니다.
 */
private val EmptyTextHandler: (String) -> Unit = { _ -> }
