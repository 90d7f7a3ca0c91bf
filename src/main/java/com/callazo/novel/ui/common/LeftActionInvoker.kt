/*
 * Calls whatever function the shared reference holds at call time, so a later reassignment takes
 * effect.
 */
package com.callazo.novel.ui.common

import kotlin.jvm.internal.Ref

class LeftActionInvoker(
    private val leftAction: Ref.ObjectRef<*>
) : () -> Unit {
    override operator fun invoke() {
        (leftAction.element as () -> Unit)()
    }
}
