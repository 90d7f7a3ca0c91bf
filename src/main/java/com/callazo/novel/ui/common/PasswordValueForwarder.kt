package com.callazo.novel.ui.common

/**
 * 비밀번호 값 변경을 onValueChange로 전달합니다.
 */
private class PasswordValueForwarder(
    private val onValueChange: (String) -> Unit
) : (String) -> Unit {
    /**
     * Every value, empty included, goes straight to onValueChange.
     */
    override fun invoke(it: String) = onValueChange(it)
}
