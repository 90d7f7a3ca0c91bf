/*
 * Text-change callback that stores each new title in activity.titleInput.
 */
package com.callazo.novel.ui.composeActivity

class TitleInputSetter (private val activity: CreateNovelComposeActivity): (String) -> Unit {
    override fun invoke(it: String) {
        activity.titleInput.value = (it)
    }
}
