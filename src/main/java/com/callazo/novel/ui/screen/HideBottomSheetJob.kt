package com.callazo.novel.ui.screen

import kotlinx.coroutines.CoroutineScope

/**
 * Same as HideBottomSheetCoroutine: clears showBottomSheet without suspending.
 */
private object HideBottomSheetJob {
    suspend operator fun CoroutineScope.invoke() {
        mViewModel.showBottomSheet = false
    }
}
