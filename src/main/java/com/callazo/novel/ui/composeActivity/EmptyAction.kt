/*
 * A stateless no-op callback for places that need a () -> Unit.
 */
package com.callazo.novel.ui.composeActivity

internal object EmptyAction : () -> Unit {
    override fun invoke() {}
}
