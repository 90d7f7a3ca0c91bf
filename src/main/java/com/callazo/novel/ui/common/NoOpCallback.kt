/*
 * A single shared callback whose invocation has no effect.
 */
package com.callazo.novel.ui.common

object NoOpCallback : () -> Unit {
    override operator fun invoke() {}
}
