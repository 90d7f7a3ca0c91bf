/*
 * Function object that runs the given button callback on every call.
 */
package com.callazo.novel.ui.common

/**
 * 버튼 액션을 호출합니다.
 */
private class TrailingButtonAction(
    private val onButtonAction: () -> Unit
) : () -> Unit {
    override fun invoke() = onButtonAction()
}
