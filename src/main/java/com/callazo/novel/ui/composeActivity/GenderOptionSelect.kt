/*
 * Selection handler for one gender drop-down item. It stores the option's name and key, closes the
 * menu, and then calls updateGender.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyData

class GenderOptionSelect(
    private val activity: AccSettingsComposeActivity,
    private val option: KeyData
) : () -> Unit {
    override fun invoke() {
        activity.selectedOption.value = option.name ?: ""
        // A null key falls back to "m", so both states hold non-null strings before updateGender
        // runs.
        activity.selectedOptionKey.value = option.key ?: "m"
        activity.expanded.value = false
        activity.updateGender()
    }
}
