/*
 * Text-change callback that stores each new description in activity.descriptionInput.
 */
package com.callazo.novel.ui.composeActivity

class DescriptionInputSetter (private val activity: CreateNovelComposeActivity): (String) -> Unit {
    override fun invoke(it: String) {
        activity.descriptionInput.value = it
    }
}
