package com.callazo.novel.ui.composeActivity

import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher

internal class BackPressCallback(
private val activity: LoginComposeActivity,
private val currentOnBackPressedDispatcher: OnBackPressedDispatcher?
) : OnBackPressedCallback(true) {

// Back first closes an open dialog; otherwise it is passed on to the dispatcher.
override fun handleOnBackPressed() {
if (activity.loginDialogs.dialogVisibility().value) {
activity.loginDialogs.dialogVisibility().value = false
} else {
// Disabling first keeps onBackPressed from re-entering this callback, so other handlers or the
// default back action run.
isEnabled = false
currentOnBackPressedDispatcher?.onBackPressed()
}
}
}
