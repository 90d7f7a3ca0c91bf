/*
 * Calls the optional action and does nothing when it is null.
 */
package com.callazo.novel.ui.common

class LeftIconActionInvoker(
    private val leftIconAction: (() -> Unit)?
) : () -> Unit {
    override operator fun invoke() {
        leftIconAction?.invoke()
    }
}
