package com.callazo.novel.ui.screen

private object HideBottomSheet : () -> Unit {
    override fun invoke() {
        showBottomSheet.value = false
    }
}
