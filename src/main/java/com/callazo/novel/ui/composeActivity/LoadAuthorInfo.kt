/*
 * Copies the author details from the loaded novel details into the shared author state held in an
 * ObjectRef.
 */
package com.callazo.novel.ui.composeActivity

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.callazo.novel.data.model.AuthorDetails
import com.callazo.novel.data.model.NovelDetailsModel
import kotlin.jvm.internal.Ref

private suspend fun loadAuthorInfo(
    novelDetailsResponse: State<NovelDetailsModel?>,
    authorInfo: Ref.ObjectRef<MutableState<AuthorDetails?>>
) {
    // With no response yet, it returns early and keeps the previous author.
    val responseModel = novelDetailsResponse.value ?: return
    authorInfo.element.value = responseModel.data?.authorInfo
}
