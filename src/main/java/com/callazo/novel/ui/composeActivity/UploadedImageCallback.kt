/*
 * Stores a returned bitmap, or null, in the activity's uploadedImage state.
 */
package com.callazo.novel.ui.composeActivity

import android.graphics.Bitmap

class UploadedImageCallback(private val activity: AccSettingsComposeActivity) : (Bitmap?) -> Unit {
    override fun invoke(returnImg: Bitmap?) {
        activity.uploadedImage.value = returnImg
    }
}
