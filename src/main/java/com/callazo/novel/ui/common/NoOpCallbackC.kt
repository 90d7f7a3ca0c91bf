package com.callazo.novel.ui.common

/**
 * One shared instance whose invoke returns at once with no effect.
 */
object NoOpCallbackC : () -> Unit {
    override operator fun invoke() {}
}
