/*
 * Click handler: selects the genre at index in shared selectedGenre and resets page to 0.
 */
package com.callazo.novel.ui.screen

import androidx.compose.runtime.MutableIntState

private class GenreSelectOnClick(private val index: Int, private val page: MutableIntState) : () -> Unit {
    override fun invoke() {
        selectedGenre.intValue = index
        page.intValue = 0
    }
}
