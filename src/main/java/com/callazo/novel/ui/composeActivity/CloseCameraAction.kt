/*
 * Back handler that hides the camera by clearing openCamera.
 */
package com.callazo.novel.ui.composeActivity

class CloseCameraAction(private val activity: AccSettingsComposeActivity) : () -> Unit {
    override fun invoke() {
        activity.openCamera.value = false
    }
}
