/*
 * Flips the shared collected flag from server responses: while collected, a remove response with
 * status "1000" clears it; otherwise an add response with "1000" sets it.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.BaseModel
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlin.jvm.internal.Ref

class CollectionStateSync(
    private val collected: Ref.ObjectRef<MutableState<Boolean>>,
    private val removeState: State<BaseModel<*>?>,
    private val collectionState: State<BaseModel<*>?>
) {
    fun run() {
        // Only the response for the opposite action is read in each branch; the other state is
        // ignored.
        if (collected.element.value) {
            if (removeState.value?.statusCode == "1000") {
                collected.element.value = false
            }
        } else {
            if (collectionState.value?.statusCode == "1000") {
                collected.element.value = true
            }
        }
    }
}
