package com.callazo.novel.ui.screen

internal object HideBottomSheet : () -> Unit {
    override fun invoke() {
        showPromotionSheet.value = false
    }
}
