/*
 * Gathers the report form's current values and hands them to the activity. It passes the two text
 * inputs and the keys of the selected option, category and type.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import com.callazo.novel.data.model.KeyText

class SubmitReportAction(
    private val activity: ReportNovelComposeActivity,
    private val contactInput: MutableState<String>,
    private val informationInput: MutableState<String>,
    private val selectedOption: MutableState<KeyText>,
    private val selectedCategory: MutableState<KeyText>,
    private val selectedType: MutableState<KeyText>
) : () -> Unit {
    override fun invoke() {
        // Values are read at call time, not at construction, so edits made after this action was
        // built are included.
        activity.submitReport(
            contactInput.value,
            informationInput.value,
            selectedOption.value.key,
            selectedCategory.value.key,
            selectedType.value.key
        )
    }
}
