/*
 * Overwrites the shared collected flag with the inCollection value captured at construction,
 * whatever its current value.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class InCollectionUpdater(
    private val collected: Ref.ObjectRef<MutableState<Boolean>>,
    private val inCollection: Boolean
) {
    fun run() {
        collected.element.value = inCollection
    }
}
