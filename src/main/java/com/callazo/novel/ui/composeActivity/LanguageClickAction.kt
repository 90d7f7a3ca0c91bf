/*
 * Click handler for the language row; sets the activity's languageExpanded state to true.
 */
package com.callazo.novel.ui.composeActivity

class LanguageClickAction(private val activity: CreateNovelComposeActivity) : () -> Unit {
  override fun invoke() {
    activity.languageExpanded.value = true
  }
}
