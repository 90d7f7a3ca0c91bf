package com.callazo.novel.ui.screen

// Passes the edited title text on to the view model
object SetTitleInputAction : (String) -> Unit {
    /**
     * A stateless singleton, so every recomposition can hand over the same callback instance.
     */
    override fun invoke(it: String) {
        chapterEditViewModel.setTitleInput(it)
    }
}
