/*
 * Shows one language's name as dropdown item text in the body medium style; a null name becomes
 * the text "null" through toString.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import com.callazo.novel.data.model.LangData
import com.callazo.novel.ui.common.CommonText

internal class LanguageLabelContent(private val lang: LangData) {
    @Composable
    operator fun invoke() {
        CommonText(
            text = lang.langName.toString(),
            style = MaterialTheme.typography.bodyMedium
        )
    }

}
