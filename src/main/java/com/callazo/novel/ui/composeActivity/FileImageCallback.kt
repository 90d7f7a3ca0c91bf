/*
 * Receives a multipart body part and stores it in the activity's fileImage state, where
 * composables can read it.
 */
package com.callazo.novel.ui.composeActivity

import okhttp3.MultipartBody

class FileImageCallback(private val activity: AccSettingsComposeActivity) : (MultipartBody.Part) -> Unit {
    override fun invoke(returnedFile: MultipartBody.Part) {
        activity.fileImage.value = returnedFile
    }
}
