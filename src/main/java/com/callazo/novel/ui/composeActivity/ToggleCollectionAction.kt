/*
 * Sends the request that matches the current collected flag: remove when collected, add otherwise,
 * each with the novel id as a string under "titleId".
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import kotlin.jvm.internal.Ref

class ToggleCollectionAction(
    private val collected: Ref.ObjectRef<MutableState<Boolean>>,
    private val activity: NovelDetailsComposeActivity
) : Function0<Unit> {
    override fun invoke() {
        // The flag itself is not changed here.
        if (collected.element.value) {
            activity.mViewModel.removeFromCollection(mapOf("titleId" to activity.novelId.toString()))
        } else {
            activity.mViewModel.addNovelToCollection(mapOf("titleId" to activity.novelId.toString()))
        }
    }
}
