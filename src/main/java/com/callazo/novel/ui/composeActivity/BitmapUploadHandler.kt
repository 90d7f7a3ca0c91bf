/*
 * Stores a picked bitmap in the view model; if the view model then holds a bitmap, converts it
 * under "profileImage" with both setters and refreshes the profile picture, otherwise does nothing
 * more.
 */
package com.callazo.novel.ui.composeActivity

import android.graphics.Bitmap
import com.callazo.novel.ui.common.ImageSaveHelper

class BitmapUploadHandler(private val activity: AccSettingsComposeActivity) : (Bitmap?) -> Unit {
    override fun invoke(it: Bitmap?) {
        activity.mViewModel.updateBitmap(it)
        activity.mViewModel.bitmap.value?.let { bmp ->
            ImageSaveHelper().convertBitmap(
                activity,
                bmp,
                "profileImage",
                UploadedImageSetter(activity),
                FileImageSetter(activity)
            )
            activity.updateProfilePicture()
        }
    }
}
