/*
 * Fills a dropdown with one item per language entry. Choosing an item stores that entry's name and
 * id on the activity's state and closes the menu.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.callazo.novel.data.model.LangData

@Composable
fun ColumnScope.LanguageMenuContent(langData: ArrayList<LangData>?, activity: CreateNovelComposeActivity) {
    // A null list renders no items.
    langData?.forEach {
        // A null name or id is stored as an empty string.
        DropdownMenuItem(onClick = {
            activity.selectedLang.value = it.langName ?: ""
            activity.selectedLangId.value = it.lang ?: ""
            activity.languageExpanded.value = false
        }, modifier = Modifier.wrapContentSize(), text = { LanguageLabelContent(it)() })
    }
}
