/*
 * Suspend CoroutineScope extension invoke that closes the editor's bottom sheet.
 */
package com.callazo.novel.ui.screen

import kotlinx.coroutines.CoroutineScope

object HideBottomSheetTask {
    suspend operator fun CoroutineScope.invoke() {
        chapterEditViewModel.setShowBottomSheet(false)
    }
}
