/*
 * Suspend extension invoke on CoroutineScope that sets showBottomSheet to false.
 */
package com.callazo.novel.ui.screen

import kotlinx.coroutines.CoroutineScope

object HideBottomSheetScope {
    suspend operator fun CoroutineScope.invoke() {
        chapterEditViewModel.setShowBottomSheet(false)
    }
}
