/*
 * Applies a chosen language: stores its name and id in the activity, using empty strings for
 * nulls, closes the menu, sets type to 5 and finally calls saveEdit.
 */
package com.callazo.novel.ui.composeActivity

import com.callazo.novel.data.model.LangData

internal class LanguageSelectAction(
    private val activity: EditNovelComposeActivity,
    private val lang: LangData
) : () -> Unit {
    override fun invoke() {
        activity.selectedLang.value = lang.langName ?: ""
        activity.selectedLangId.value = lang.lang ?: ""
        activity.languageExpanded.value = false
        activity.type.intValue = 5
        activity.saveEdit()
    }

}
