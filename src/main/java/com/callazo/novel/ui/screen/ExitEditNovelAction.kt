/*
 * Leaves the chapter editor: hides the dialog, cancels chapterEditViewModel's scope to stop its
 * running work, then pops back to the "screen edit novel" route.
 */
package com.callazo.novel.ui.screen

import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import kotlinx.coroutines.cancel

class ExitEditNovelAction(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        chapterEditViewModel.setShowDialog(false)
        chapterEditViewModel.viewModelScope.cancel()
        // With inclusive false, that destination itself stays on the stack and becomes the top
        // screen.
        navController.popBackStack("screen edit novel", false)
    }
}
