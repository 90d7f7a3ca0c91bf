// Stand-in for the dhaval2404 image picker (not served): builds the intent that picks an image, carrying the crop, size and compression asked for.
package com.github.dhaval2404.imagepicker

import android.app.Activity
import android.content.Intent

class ImagePicker {
    class Builder internal constructor() {
        private val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")

        fun galleryOnly() = apply { intent.putExtra(EXTRA_IMAGE_PROVIDER, "GALLERY") }
        fun provider(provider: com.github.dhaval2404.imagepicker.constant.ImageProvider) = apply { intent.putExtra(EXTRA_IMAGE_PROVIDER, provider.name) }

        fun crop(x: Float, y: Float) = apply { intent.putExtra(EXTRA_CROP, true).putExtra(EXTRA_CROP_X, x).putExtra(EXTRA_CROP_Y, y) }
        fun crop() = apply { intent.putExtra(EXTRA_CROP, true) }

        fun maxResultSize(width: Int, height: Int) = apply { intent.putExtra(EXTRA_MAX_WIDTH, width).putExtra(EXTRA_MAX_HEIGHT, height) }

        fun compress(maxSize: Int) = apply { intent.putExtra(EXTRA_IMAGE_MAX_SIZE, maxSize.toLong()) }

        /** Hands the picking intent to [onResult], which launches it; the picked image's Uri comes back as the result's data. */
        fun createIntent(onResult: (Intent) -> Unit) = onResult(Intent(intent))
    }

    companion object {
        const val RESULT_ERROR = 64
        const val EXTRA_ERROR = "extra.error"
        private const val EXTRA_IMAGE_PROVIDER = "extra.image_provider"
        private const val EXTRA_CROP = "extra.crop"
        private const val EXTRA_CROP_X = "extra.crop_x"
        private const val EXTRA_CROP_Y = "extra.crop_y"
        private const val EXTRA_MAX_WIDTH = "extra.max_width"
        private const val EXTRA_MAX_HEIGHT = "extra.max_height"
        private const val EXTRA_IMAGE_MAX_SIZE = "extra.image_max_size"

        @JvmStatic
        fun with(activity: Activity) = Builder()

        @JvmStatic
        fun getError(data: Intent?): String = data?.getStringExtra(EXTRA_ERROR) ?: "Unknown Error!"
    }
}
