/*
 * Callback that sets the activity's statusExpanded state to true, recomposing anything reading it.
 */
package com.callazo.novel.ui.composeActivity

import kotlin.jvm.internal.Lambda

class StatusExpandAction(
    private val activity: EditNovelComposeActivity
) : Lambda<Unit>(0), Function0<Unit> {
    override fun invoke() {
        activity.statusExpanded.value = true
    }
}
