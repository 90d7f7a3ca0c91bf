/*
 * Applies a chosen status: stores its name and key in the activity, using empty strings for nulls,
 * closes the menu, sets type to 6 and finally calls saveEdit.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.KeyData

internal class StatusSelectAction(
    private val activity: EditNovelComposeActivity,
    private val status: KeyData
) : () -> Unit {
    override fun invoke() {
        activity.selectedStatus.value = status.name ?: ""
        activity.selectedStatusId.value = status.key ?: ""
        activity.statusExpanded.value = false
        activity.type.intValue = 6
        activity.saveEdit()
    }

}
