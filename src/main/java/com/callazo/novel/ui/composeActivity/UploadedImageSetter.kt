/*
 * Callback that stores the Bitmap it receives, which may be null, in the activity's uploadedImage.
 */
package com.callazo.novel.ui.composeActivity

import android.graphics.Bitmap

class UploadedImageSetter(private val activity: AccSettingsComposeActivity) : (Bitmap?) -> Unit {
    override fun invoke(p1: Bitmap?) {
        activity.uploadedImage.value = p1
    }
}
