/*
 * Callback that stores the multipart image part it receives in the activity's fileImage state,
 * replacing any earlier part.
 */
package com.callazo.novel.ui.composeActivity

import okhttp3.MultipartBody

internal class EditNovelFileImageSetter(private val activity: EditNovelComposeActivity) :
    (MultipartBody.Part) -> Unit {
    override fun invoke(returnedFile: MultipartBody.Part) {
        activity.fileImage.value = returnedFile
    }
}
