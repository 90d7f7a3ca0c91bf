/*
 * Function object forwarding every call to the wrapped no-argument callback.
 */
package com.callazo.novel.ui.composeActivity

internal class ActionClickLambda(
    private val actionClick: () -> Unit
) : () -> Unit {

    override fun invoke() = actionClick()
}
