/*
 * Shows one status name as dropdown item text in the body medium style; a null name becomes the
 * text "null" through toString.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.KeyData
import com.callazo.novel.ui.common.CommonText

internal class StatusLabelContent(private val status: KeyData) {
    @Composable
    operator fun invoke() {
        CommonText(
            text = status.name.toString(),
            style = MaterialTheme.typography.bodyMedium
        )
    }

}
