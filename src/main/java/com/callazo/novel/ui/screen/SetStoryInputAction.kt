package com.callazo.novel.ui.screen

// Passes the edited story text on to the view model
object SetStoryInputAction : (String) -> Unit {
    /**
     * A stateless singleton, so every recomposition can hand over the same callback instance.
     */
    override fun invoke(it: String) {
        chapterEditViewModel.setStoryInput(it)
    }
}
