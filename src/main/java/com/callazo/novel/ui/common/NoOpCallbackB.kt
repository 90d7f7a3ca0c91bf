package com.callazo.novel.ui.common

/**
 * A single shared callback that does nothing when invoked.
 */
object NoOpCallbackB : () -> Unit {
    override operator fun invoke() {}
}
