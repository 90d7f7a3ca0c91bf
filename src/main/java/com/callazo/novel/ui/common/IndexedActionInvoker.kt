/*
 * Calls the action stored at a fixed index of the given list.
 */
package com.callazo.novel.ui.common

class IndexedActionInvoker(
    private val rightIconActionList: List<() -> Unit>,
    private val index: Int
) : () -> Unit {
    override operator fun invoke() {
        // The lookup happens on every call, and an index outside the list throws.
        rightIconActionList[index]()
    }
}
