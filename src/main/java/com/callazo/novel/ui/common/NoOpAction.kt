package com.callazo.novel.ui.common

/**
 * 아무 동작도 하지 않는 핸들러입니다.
 */
private val EmptyToggleAction: () -> Unit = {}

/**
 * One shared instance for a callback that does nothing when invoked.
 */
object NoOpAction : () -> Unit {
    override operator fun invoke() {}
}
