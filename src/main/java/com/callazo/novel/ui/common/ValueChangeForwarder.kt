/*
 * Passes each new value, empty strings included, straight to onValueChange.
 */
package com.callazo.novel.ui.common

/**
 * 값 변경을 onValueChange로 전달합니다.
 */
private class ValueChangeForwarder(
    private val onValueChange: (String) -> Unit
) : (String) -> Unit {
    override fun invoke(it: String) = onValueChange(it)
}
