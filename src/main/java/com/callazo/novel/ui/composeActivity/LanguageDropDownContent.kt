/*
 * Fills the language dropdown with one item per entry in langData. Each item shows the language
 * name through LanguageLabelContent and, when clicked, selects that language through
 * LanguageSelectAction.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.LangData

internal class LanguageDropDownContent(
    private val langData: ArrayList<LangData>?,
    private val activity: EditNovelComposeActivity
) {

    @Composable
    operator fun invoke(scope: ColumnScope) {
        // A null list leaves the menu without items.
        langData?.forEach {
            DropdownMenuItem(
                text = { LanguageLabelContent(it)() },
                onClick = LanguageSelectAction(activity, it),
                modifier = Modifier.wrapContentWidth()
            )
        }
    }
}
