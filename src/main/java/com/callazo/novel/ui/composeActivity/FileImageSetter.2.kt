/*
 * Callback that stores the multipart part it receives in activity.fileImage, replacing any earlier
 * one.
 */
package com.callazo.novel.ui.composeActivity

import okhttp3.MultipartBody

class CreateNovelFileImageSetter (private val activity: CreateNovelComposeActivity): (MultipartBody.Part) -> Unit {
    override fun invoke(returnedFile: MultipartBody.Part) {
        activity.fileImage.value = returnedFile
    }
}
