package com.callazo.novel.ui.common

/**
 * A shared public string callback that accepts a value and does nothing.
 */
object NoOpStringConsumer: (String) -> Unit {
        override fun invoke(ignoredInput: String) {
            // no-op
        }
    }
