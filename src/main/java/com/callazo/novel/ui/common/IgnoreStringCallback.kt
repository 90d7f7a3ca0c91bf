package com.callazo.novel.ui.common

/**
 * A private string callback that takes its argument and ignores it.
 */
private object IgnoreStringCallback : (String) -> Unit {
    override fun invoke(ignoredInput: String) {
        // no-op
    }
}
