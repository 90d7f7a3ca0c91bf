/*
 * Suspend invoke, usable inside any CoroutineScope, that hides the bottom sheet.
 */
package com.callazo.novel.ui.screen

import kotlinx.coroutines.CoroutineScope

object HideBottomSheetCoroutine {
    suspend operator fun CoroutineScope.invoke() {
        chapterEditViewModel.setShowBottomSheet(false)
    }
}
