package com.callazo.novel.ui.common

/**
 * 텍스트를 받아 아무것도 하지 않는 람다입니다.
 */
private val EmptyTextListener: (String) -> Unit = { _ -> }
