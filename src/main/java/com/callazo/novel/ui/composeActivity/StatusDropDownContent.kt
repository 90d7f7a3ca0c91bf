/*
 * Fills the status dropdown with one item per entry in allStatus. Each item shows the status name
 * through StatusLabelContent and, when clicked, selects that status through StatusSelectAction.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.KeyData

internal class StatusDropDownContent(
    private val allStatus: List<KeyData>?,
    private val activity: EditNovelComposeActivity
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A null list leaves the menu without items.
        allStatus?.forEach {
            DropdownMenuItem(
                text = { StatusLabelContent(it)() },
                onClick = StatusSelectAction(activity, it),
                modifier = Modifier.wrapContentWidth()
            )
        }
    }
}
