/*
 * Calls the function the shared reference holds when invoked, picking up later reassignments.
 */
package com.callazo.novel.ui.common

import kotlin.jvm.internal.Ref

class TopBarLeftActionInvoker(
    private val leftAction: Ref.ObjectRef<*>
) : () -> Unit {
    override operator fun invoke() {
        (leftAction.element as () -> Unit)()
    }
}
