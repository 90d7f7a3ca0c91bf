/*
 * Row click handler that sets the activity's genreExpanded state to true.
 */
package com.callazo.novel.ui.composeActivity

class GenreClickAction(private val activity: CreateNovelComposeActivity) : () -> Unit {
  override fun invoke() {
    activity.genreExpanded.value = true
  }
}
