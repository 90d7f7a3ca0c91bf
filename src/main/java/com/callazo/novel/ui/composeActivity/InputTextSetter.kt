/*
 * Writes each text change into the activity's inputField state, replacing the previous value.
 */
package com.callazo.novel.ui.composeActivity

class InputTextSetter(
    private val activity: EditNovelComposeActivity
) : Function1<String, Unit> {
    override fun invoke(text: String) {
        activity.inputField.value = text
    }
}
