/*
 * Callback that stores the MultipartBody.Part it receives in the activity's fileImage value.
 */
package com.callazo.novel.ui.composeActivity

import okhttp3.MultipartBody

class FileImageSetter(private val activity: AccSettingsComposeActivity) : (MultipartBody.Part) -> Unit {
    override fun invoke(returnedFile: MultipartBody.Part) {
        activity.fileImage.value = returnedFile
    }
}
