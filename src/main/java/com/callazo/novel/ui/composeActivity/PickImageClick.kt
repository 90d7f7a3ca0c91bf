/*
 * Click handler that opens the system content picker for images and then hides the bottom sheet.
 */
package com.callazo.novel.ui.composeActivity

import android.net.Uri
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.activity.compose.ManagedActivityResultLauncher

class PickImageClick (private val getContent: ManagedActivityResultLauncher<String, Uri?>,
                      private val coroutineScope: CoroutineScope,
                      private val activity: CreateNovelComposeActivity)  : () -> Unit {
    override fun invoke() {
        // This MIME filter accepts any image type; the picked Uri, or null if the user cancels,
        // goes to the launcher's callback.
        getContent.launch("image/*")
        coroutineScope.launch {
            activity.showBottomSheet.value = false
        }
    }
}
