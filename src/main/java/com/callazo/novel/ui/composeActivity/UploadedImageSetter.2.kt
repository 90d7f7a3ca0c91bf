/*
 * Callback that stores the given bitmap in activity.uploadedImage; passing null clears it, and the
 * cover row shows its add icon again.
 */
package com.callazo.novel.ui.composeActivity

import android.graphics.Bitmap

class CreateNovelUploadedImageSetter (private val activity: CreateNovelComposeActivity): (Bitmap?)->Unit{
    override fun invoke(bitmap: Bitmap?) {
        activity.uploadedImage.value = bitmap
    }

}
