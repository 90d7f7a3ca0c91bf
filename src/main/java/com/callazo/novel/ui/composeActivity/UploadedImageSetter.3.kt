/*
 * Callback that stores the bitmap it receives in the activity's uploadedImage state; a null bitmap
 * clears it.
 */
package com.callazo.novel.ui.composeActivity

import android.graphics.Bitmap

internal class EditNovelUploadedImageSetter(private val activity: EditNovelComposeActivity) :
    (Bitmap?) -> Unit {
    override fun invoke(bitmap: Bitmap?) {
        activity.uploadedImage.value = bitmap
    }
}
